/*
 * Presents an hour and minute picker limited to a range held in two calendars, which starts as
 * midnight of 1 January 2019 up to the construction instant. Hours span the bounds' hours of day.
 * Minutes span 0 to 59, except at a bound hour, where they are cut at that bound's minute.
 * Changing the range or the hour rebuilds the minute wheel, and each wheel change reports the
 * selected hour and minute to the optional listener.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import app.trade.DateFormatKt;

import wheel.WheelAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.views.adapter.CustomTextArrayAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Restricted-range time picker view for hour and minute selection.
 */
public class LimitTimePickView extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    public WheelVerticalView hourWheel;
    public WheelVerticalView minuteWheel;
    public CustomTextArrayAdapter hourAdapter;
    public CustomTextArrayAdapter minuteAdapter;
    /**
     * Working calendar for getCurrentDate. Only hour and minute are ever set, so its date and
     * seconds stay those of construction.
     */
    public Calendar selectedCalendar;
    /**
     * Range bounds. The wheels read only hour of day and minute from them, ignoring the date,
     * while clampDate compares full instants.
     */
    public Calendar minCalendar;
    public Calendar maxCalendar;
    public OnTimeChangedListener timeChangedListener;

    public LimitTimePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitTimePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedCalendar = Calendar.getInstance();
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        inflateLayout(context);
        bindViews();
        configureDefaultDividerColor();
        initDefaultRange();
        initAdapters();
        // Listeners are attached after the adapters so the initial range setup reports nothing.
        attachWheelListeners();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_time_picker, this, true);
    }

    private void bindViews() {
        hourWheel = findViewById(R.id.wheel_hour);
        minuteWheel = findViewById(R.id.wheel_minute);
    }

    private void configureDefaultDividerColor() {
        int dividerColor = Color.parseColor("#129FB0CA");
        hourWheel.setSelectionDivider(new ColorDrawable(dividerColor));
        minuteWheel.setSelectionDivider(new ColorDrawable(dividerColor));
    }

    private void initDefaultRange() {
        // Seconds keep their construction values. With the default bounds, the hour wheel runs
        // from 0 to the current hour.
        minCalendar.set(2019, 0, 1, 0, 0);
    }

    private void initAdapters() {
        // These spans are provisional: setTimeRange below narrows them from both bounds and
        // attaches them to the wheels.
        hourAdapter = new CustomTextArrayAdapter(getContext(), minCalendar.get(Calendar.HOUR_OF_DAY), maxCalendar.get(Calendar.HOUR_OF_DAY), this::hourLabel);
        minuteAdapter = new CustomTextArrayAdapter(getContext(), minCalendar.get(Calendar.MINUTE), maxCalendar.get(Calendar.MINUTE), this::minuteLabel);
        setTimeRange(minCalendar.getTime(), maxCalendar.getTime());
    }

    private void attachWheelListeners() {
        hourWheel.addChangingListener(this::onHourWheelChanged);
        minuteWheel.addChangingListener(this::onMinuteWheelChanged);
    }

    private void onHourWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Minutes are refreshed before notifying, so the reported minute lies in the new hour's
        // range.
        refreshMinuteWheel();
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(currentValue(hourWheel), currentValue(minuteWheel));
        }
    }

    private void onMinuteWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(currentValue(hourWheel), currentValue(minuteWheel));
        }
    }

    /**
     * Keeps the selected index and moves it to the last item if the new range is shorter, so the
     * shown minute can change value when the range start moves.
     */
    public void refreshMinuteWheel() {
        int previousIndex = minuteWheel.getCurrentItem();
        applyRange(minuteAdapter, getMinuteRange());
        minuteWheel.setViewAdapter(minuteAdapter);
        if (previousIndex >= minuteAdapter.getItemsCount()) {
            minuteWheel.setCurrentItem(minuteAdapter.getItemsCount() - 1);
        }
    }

    /**
     * Puts the smaller end first. When the bounds cross midnight, say 22:00 one day and 02:00 the
     * next, hours become 2 to 22.
     */
    private void applyRange(CustomTextArrayAdapter adapter, int[] range) {
        adapter.setMinValue(Math.min(range[0], range[1]));
        adapter.setMaxValue(Math.max(range[0], range[1]));
    }

    /**
     * Example: bounds of 09:15 and 15:40 give 15 to 59 at hour 9, 0 to 40 at hour 15 and 0 to 59
     * in between. When both bounds share an hour, both ends apply.
     */
    private int[] getMinuteRange() {
        int[] range = new int[]{0, 59};
        if (isSingleHour()) {
            range[0] = minCalendar.get(Calendar.MINUTE);
            range[1] = maxCalendar.get(Calendar.MINUTE);
        } else if (isAtMinHour()) {
            range[0] = minCalendar.get(Calendar.MINUTE);
        } else if (isAtMaxHour()) {
            range[1] = maxCalendar.get(Calendar.MINUTE);
        }
        return range;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }

    /**
     * A null bound keeps the existing one, and both null does nothing. A single bound is taken
     * only if it keeps min <= max. After an accepted change, the hour range is rebuilt from the
     * bounds' hours, then the minutes.
     */
    public void setTimeRange(Date minDate, Date maxDate) {
        if (minDate == null && maxDate == null) {
            return;
        }
        boolean changed = true;
        if (minDate != null && maxDate != null) {
            if (minDate.compareTo(maxDate) <= 0) {
                minCalendar.setTime(minDate);
                maxCalendar.setTime(maxDate);
            }
        } else if (minDate != null) {
            if (minDate.compareTo(maxCalendar.getTime()) <= 0) {
                minCalendar.setTime(minDate);
            } else {
                changed = false;
            }
        } else if (maxDate != null) {
            if (minCalendar.getTime().compareTo(maxDate) <= 0) {
                maxCalendar.setTime(maxDate);
            } else {
                changed = false;
            }
        }
        if (changed) {
            applyRange(hourAdapter, new int[]{minCalendar.get(Calendar.HOUR_OF_DAY), maxCalendar.get(Calendar.HOUR_OF_DAY)});
            hourWheel.setViewAdapter(hourAdapter);
            refreshMinuteWheel();
        }
    }

    public void setCyclic(boolean cyclic) {
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public void setCurrentDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(clampDate(date));
            // A date outside the range is first moved to the nearer bound, and only its hour and
            // minute are then used.
            setCurrentTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
    }

    public void setCurrentHour(int hour) {
        // Hour 10 on a wheel starting at hour 8 selects item 2.
        hourWheel.setCurrentItem(hour - ((WheelAdapter) hourWheel.getViewAdapter()).getMinValue());
    }

    public void setCurrentMinute(int minute) {
        minuteWheel.setCurrentItem(minute - ((WheelAdapter) minuteWheel.getViewAdapter()).getMinValue());
    }

    public void setCurrentTime(int hour, int minute) {
        // Hour comes first because the minute index is relative to a minute minimum that depends
        // on the selected hour.
        setCurrentHour(hour);
        setCurrentMinute(minute);
    }

    public Date getCurrentDate() {
        int hour = currentValue(hourWheel);
        int minute = currentValue(minuteWheel);
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
        selectedCalendar.set(Calendar.MINUTE, minute);
        return selectedCalendar.getTime();
    }

    public String getCurrentTimeString() {
        return DateFormatKt.formatDate(getCurrentDate(), "HH:mm");
    }

    public Date getMaxDate() {
        // Today's date at call time, with the largest hour and the largest minute currently
        // offered. The minute end follows the selected hour.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourAdapter.getMaxValue());
        calendar.set(Calendar.MINUTE, minuteAdapter.getMaxValue());
        return calendar.getTime();
    }

    public Date getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourAdapter.getMinValue());
        calendar.set(Calendar.MINUTE, minuteAdapter.getMinValue());
        return calendar.getTime();
    }

    private Date clampDate(Date date) {
        // Compares full instants, the date included.
        if (date.before(minCalendar.getTime())) {
            return minCalendar.getTime();
        }
        if (date.after(maxCalendar.getTime())) {
            return maxCalendar.getTime();
        }
        return date;
    }

    private boolean isSingleHour() {
        return isAtMinHour() && isAtMaxHour();
    }

    private boolean isAtMinHour() {
        return currentValue(hourWheel) == minCalendar.get(Calendar.HOUR_OF_DAY);
    }

    private boolean isAtMaxHour() {
        return currentValue(hourWheel) == maxCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Adapter minimum plus index: minimum 15 and index 4 give minute 19.
     */
    private int currentValue(WheelVerticalView wheel) {
        return ((WheelAdapter) wheel.getViewAdapter()).getMinValue() + wheel.getCurrentItem();
    }

    private String hourLabel(int value) {
        return padTwoDigits(value);
    }

    private String minuteLabel(int value) {
        return formatTwoDigits(value);
    }

    /**
     * Pads single digits: 5 becomes 05, while 12 stays 12.
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? String.format("0%s", value) : String.valueOf(value);
    }

    private String padTwoDigits(int value) {
        return value < 10 ? String.format("0%s", value) : String.valueOf(value);
    }
}
