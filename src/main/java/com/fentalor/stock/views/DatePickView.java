/*
 * Shows three vertical wheels for year, month and day, and keeps the day wheel's range matched to
 * the chosen month. Each wheel's adapter holds a minimum value. A wheel's value is that minimum
 * plus its current item index, and the setters subtract the minimum to go back. When the year or
 * month wheel changes, the day range is rebuilt first, which moves the day wheel back to day 1.
 * The three values are then reported to the optional OnDateChangedListener; a day change only
 * reports.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import app.util.DateUtil;

import wheel.WheelAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.views.adapter.CustomTextArrayAdapter;

import java.util.Calendar;
import java.util.Date;

public class DatePickView extends FrameLayout {

    public WheelVerticalView wheelYear;
    public WheelVerticalView wheelMonth;
    public WheelVerticalView wheelDay;

    public CustomTextArrayAdapter dayAdapter;
    public CustomTextArrayAdapter yearAdapter;
    public CustomTextArrayAdapter monthAdapter;

    public OnDateChangedListener onDateChangedListener;

    public DatePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this, true);

        wheelYear = findViewById(R.id.wheel_date);
        wheelMonth = findViewById(R.id.wheel_month);
        wheelDay = findViewById(R.id.wheel_day);

        wheelYear.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        wheelMonth.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));
        wheelDay.setSelectionDivider(new ColorDrawable(Color.parseColor("#129FB0CA")));

        // Years run from 2019 through 2099 inclusive, so item 0 is 2019 and item 80 is 2099.
        yearAdapter =
                new CustomTextArrayAdapter(
                        context,
                        2019,
                        2099,
                        DatePickView::formatYear);
        wheelYear.setViewAdapter(yearAdapter);

        monthAdapter =
                new CustomTextArrayAdapter(
                        context,
                        1,
                        12,
                        DatePickView::formatMonth);
        wheelMonth.setViewAdapter(monthAdapter);

        // The year and month adapters must already be installed, because updateDayAdapter reads
        // both values to size the day wheel. The listeners are bound only afterwards, so this
        // first setup reports nothing.
        updateDayAdapter();
        bindWheelListeners();
    }

    private static String formatYear(int year){
        return year + "年";
    }

    private static String formatMonth(int month){
        return month + "月";
    }

    private static String formatDay(int day){
        return day + "日";
    }

    private void bindWheelListeners(){
        wheelYear.addChangingListener((wheel, oldValue, newValue) -> onYearChanged(wheel, oldValue, newValue));
        wheelMonth.addChangingListener((wheel, oldValue, newValue) -> onMonthChanged(wheel, oldValue, newValue));
        wheelDay.addChangingListener((wheel, oldValue, newValue) -> onDayChanged(wheel, oldValue, newValue));
    }

    private void onDayChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if(onDateChangedListener != null){
            onDateChangedListener.onDateChanged(getWheelValue(wheelYear), getWheelValue(wheelMonth), getWheelValue(wheelDay));
        }
    }

    private void onMonthChanged(AbstractWheel wheel, int oldValue, int newValue) {
        updateDayAdapter();
        if(onDateChangedListener != null){
            onDateChangedListener.onDateChanged(getWheelValue(wheelYear), getWheelValue(wheelMonth), getWheelValue(wheelDay));
        }
    }

    private void onYearChanged(AbstractWheel wheel, int oldValue, int newValue) {
        updateDayAdapter();
        if(onDateChangedListener != null){
            onDateChangedListener.onDateChanged(getWheelValue(wheelYear), getWheelValue(wheelMonth), getWheelValue(wheelDay));
        }
    }

    /**
     * Turns the wheel's item index back into the value it shows: the year adapter starts at 2019,
     * so item 5 gives 2024.
     */
    private int getWheelValue(WheelVerticalView verticalView){
        WheelAdapter adapter = (WheelAdapter) verticalView.getViewAdapter();
        return adapter.getMinValue()+verticalView.getCurrentItem();
    }

    /**
     * Sizes the day wheel from 1 to the last day of the selected month. Setting day 1 and rolling
     * DAY_OF_MONTH back by one wraps to the month's last day without changing the month or year:
     * for 2024 and month 2, MONTH is set to 1 and the roll gives 29.
     */
    private void updateDayAdapter(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, getWheelValue(wheelYear));
        calendar.set(Calendar.MONTH, getWheelValue(wheelMonth) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        // The day wheel goes back to its first item before its range changes, so a day past the
        // new month's end, such as 31 after switching to April, is not kept.
        wheelDay.setCurrentItem(0);
        // The adapter is created once. After that its bounds are changed and it is installed on
        // the wheel again.
        if(dayAdapter == null){
            dayAdapter = new CustomTextArrayAdapter(getContext(), 1, calendar.get(Calendar.DAY_OF_MONTH), DatePickView::formatDay);
        }else {
            dayAdapter.setMinValue(1);
            dayAdapter.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
        wheelDay.setViewAdapter(dayAdapter);
    }

    /**
     * @return the date
     */
    public Date getCurrentDate() {
        // Calendar.getInstance starts from the present moment, so the returned Date keeps the
        // current time of day; only the year, month and day come from the wheels. Calendar months
        // start at 0, so wheels showing 2024, 3, 15 set MONTH to 2.
        int curYear = getWheelValue(wheelYear);
        int curMonth = getWheelValue(wheelMonth);
        int curDay = getWheelValue(wheelDay);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, curYear);
        calendar.set(Calendar.MONTH, curMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, curDay);
        return calendar.getTime();
    }

    public String getCurrentDateString() {
        return DateUtil.formatDateLocalized(getCurrentDate(), "yyyy-MM-dd");
    }

    public WheelVerticalView getWheelDay() {
        return wheelDay;
    }

    public WheelVerticalView getWheelMonth() {
        return wheelMonth;
    }

    public WheelVerticalView getWheelYear() {
        return wheelYear;
    }

    /**
     * Sets the current date
     *
     * @param year
     *            The new year
     * @param month
     *            The new month, starting at 1
     * @param day
     *            The new day of month
     */
    public void setCurrentYearMonthDay(int year, int month, int day) {
        // The day is set last. If setting the year or month triggers a change, updateDayAdapter
        // resizes the day wheel and returns it to its first item.
        setCurrentYear(year);
        setCurrentMonth(month);
        setCurrentDay(day);
    }

    public void setCurrentDate(Date date){
        if(date != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // One is added because Calendar months start at 0 and the wheels start at 1; a null
            // date leaves the wheels unchanged.
            setCurrentYearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setCurrentDay(int day) {
        // Subtracts the adapter's minimum to get the item index; with the built-in day adapter the
        // minimum is 1, so day 15 becomes item 14.
        wheelDay.setCurrentItem(day-(((WheelAdapter)wheelDay.getViewAdapter()).getMinValue()));
    }

    public void setCurrentMonth(int month) {
        wheelMonth.setCurrentItem(month-(((WheelAdapter) wheelMonth.getViewAdapter()).getMinValue()));
    }

    public void setCurrentYear(int year) {
        wheelYear.setCurrentItem(year-(((WheelAdapter) wheelYear.getViewAdapter()).getMinValue()));
    }

    /**
     * Set true if user should be able to scroll the wheel cyclically
     *
     * @param isCyclic
     */
    public void setCyclic(boolean isCyclic) {
        wheelYear.setCyclic(isCyclic);
        wheelMonth.setCyclic(isCyclic);
        wheelDay.setCyclic(isCyclic);
    }

    /**
     * Sets the {@link WheelAdapter} for day wheel
     *
     * @param dayAdapter
     *            the {@link WheelAdapter} for day wheel
     */
    public void setDayAdapter(WheelAdapter dayAdapter) {
        // Only the wheel gets the new adapter. The dayAdapter field is left as it was, so the next
        // year or month change makes updateDayAdapter install the field's adapter again.
        this.wheelDay.setViewAdapter(dayAdapter);
    }

    /**
     * Sets the {@link WheelAdapter} for month wheel
     *
     * @param monthAdapter
     *            the {@link WheelAdapter} for month wheel
     */
    public void setMonthAdapter(WheelAdapter monthAdapter) {
        this.wheelMonth.setViewAdapter(monthAdapter);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    public void setSelectionDivider(Drawable drawable){
        wheelYear.setSelectionDivider(drawable);
        wheelMonth.setSelectionDivider(drawable);
        wheelDay.setSelectionDivider(drawable);
    }

    /**
     * Sets the {@link WheelAdapter} for year wheel
     *
     * @param dateAdapter
     *            the {@link WheelAdapter} for year wheel
     */
    public void setYearAdapter(WheelAdapter dateAdapter) {
        this.wheelYear.setViewAdapter(dateAdapter);
    }

    /**
     * Receives the year, the month from 1 to 12 and the day as the wheels show them, after any
     * change to the day range.
     */
    public interface OnDateChangedListener{
        void onDateChanged(int year, int month, int day);
    }
}
