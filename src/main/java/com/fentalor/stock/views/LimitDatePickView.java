/*
 * Presents a three-wheel year, month and day picker limited to a date range held in two calendars,
 * which starts as 1 January 2019 up to the moment of construction. Each wheel shows a run of
 * consecutive integers from its adapter, and a wheel's value is the adapter minimum plus the
 * selected index. Changing the range or the year rebuilds the month wheel and then the day wheel,
 * because each range depends on the units above it. Changing the month rebuilds only the day
 * wheel. After a wheel change, the optional listener receives the three selected values.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;

import app.util.DateUtil;

import wheel.WheelAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.adapter.CustomTextArrayAdapter;
import com.yx.basic.common.AppGlobal;

import java.util.Calendar;
import java.util.Date;

/**
 * 定制范围年 月 日（滑动）
 */
public class LimitDatePickView extends FrameLayout {
    /**
     * Receives the selected year, the month as 1 to 12 and the day of month, after any dependent
     * wheels have been rebuilt.
     */
    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    public WheelVerticalView yearWheel;
    public WheelVerticalView monthWheel;
    public WheelVerticalView dayWheel;
    public CustomTextArrayAdapter yearAdapter;
    public CustomTextArrayAdapter monthAdapter;
    public CustomTextArrayAdapter dayAdapter;
    /**
     * Working calendar reused to count the days in the selected month and to build
     * getCurrentDate's result. Only its date fields are ever set, so its time of day stays that of
     * construction.
     */
    public Calendar scratchCalendar;
    /**
     * Bounds of the selectable range. The wheels read only their year, month and day, while
     * clampDate and setDateRange compare the full instants.
     */
    public Calendar minCalendar;
    public Calendar maxCalendar;
    public OnDateChangedListener dateChangedListener;

    public LimitDatePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitDatePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scratchCalendar = Calendar.getInstance();
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // The steps run in this order for three reasons: the adapters read the bound calendars,
        // setDateRange inside initAdapters needs the bound wheels, and listeners come last so the
        // initial setup notifies no one.
        inflateLayout(context);
        bindViews();
        configureDefaultDividerColor();
        initDefaultRange();
        initAdapters();
        attachWheelListeners();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this, true);
    }

    private void bindViews() {
        yearWheel = findViewById(R.id.wheel_date);
        monthWheel = findViewById(R.id.wheel_month);
        dayWheel = findViewById(R.id.wheel_day);
    }

    private void configureDefaultDividerColor() {
        int dividerColor = Color.parseColor("#129FB0CA");
        yearWheel.setSelectionDivider(new ColorDrawable(dividerColor));
        monthWheel.setSelectionDivider(new ColorDrawable(dividerColor));
        dayWheel.setSelectionDivider(new ColorDrawable(dividerColor));
    }

    private void initDefaultRange() {
        // Only year, month and day are set, so the lower bound keeps the time of day of
        // construction, and maxCalendar stays at the construction instant.
        minCalendar.set(2019, 0, 1);
    }

    private void initAdapters() {
        // These spans are provisional: setDateRange below narrows each adapter to the actual range
        // and attaches it to its wheel.
        yearAdapter = new CustomTextArrayAdapter(getContext(), minCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.YEAR), this::yearLabel);
        monthAdapter = new CustomTextArrayAdapter(getContext(), 1, 12, this::monthLabel);
        dayAdapter = new CustomTextArrayAdapter(getContext(), 1, 31, this::dayLabel);
        setDateRange(minCalendar.getTime(), maxCalendar.getTime());
    }

    private void attachWheelListeners() {
        yearWheel.addChangingListener(this::onYearWheelChanged);
        monthWheel.addChangingListener(this::onMonthWheelChanged);
        dayWheel.addChangingListener(this::onDayWheelChanged);
    }

    private void onYearWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Month is rebuilt before day because getDayRange reads the month wheel's value.
        refreshMonthWheel();
        refreshDayWheel();
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(currentValue(yearWheel), currentValue(monthWheel), currentValue(dayWheel));
        }
    }

    private void onMonthWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        refreshDayWheel();
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(currentValue(yearWheel), currentValue(monthWheel), currentValue(dayWheel));
        }
    }

    private void onDayWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(currentValue(yearWheel), currentValue(monthWheel), currentValue(dayWheel));
        }
    }

    /**
     * Keeps the selected index rather than the value, and moves it to the last item when the new
     * range is shorter. For example, with months 3 to 12 shown and index 0 (March), moving to a
     * middle year shows 1 to 12, and index 0 then means January.
     */
    public void refreshMonthWheel() {
        int previousIndex = monthWheel.getCurrentItem();
        applyRange(monthAdapter, getMonthRange());
        monthWheel.setViewAdapter(monthAdapter);
        if (previousIndex >= monthAdapter.getItemsCount()) {
            monthWheel.setCurrentItem(monthAdapter.getItemsCount() - 1);
        }
    }

    private void refreshDayWheel() {
        int previousIndex = dayWheel.getCurrentItem();
        applyRange(dayAdapter, getDayRange());
        dayWheel.setViewAdapter(dayAdapter);
        if (previousIndex >= dayAdapter.getItemsCount()) {
            dayWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
        }
    }

    /**
     * Puts the smaller end first, so a reversed pair still gives the adapter min <= max.
     */
    private void applyRange(CustomTextArrayAdapter adapter, int[] range) {
        adapter.setMinValue(Math.min(range[0], range[1]));
        adapter.setMaxValue(Math.max(range[0], range[1]));
    }

    /**
     * Months are 1-based here, so Calendar.MONTH gets +1. Example: the range 15 March 2019 to 20
     * June 2021 gives 3 to 12 in 2019, 1 to 12 in 2020 and 1 to 6 in 2021. When both bounds share
     * a year, both ends are narrowed.
     */
    private int[] getMonthRange() {
        int[] range = new int[]{1, 12};
        if (isAtMinYear() && isAtMaxYear()) {
            range[0] = minCalendar.get(Calendar.MONTH) + 1;
            range[1] = maxCalendar.get(Calendar.MONTH) + 1;
        } else if (isAtMinYear() && !isAtMaxYear()) {
            range[0] = minCalendar.get(Calendar.MONTH) + 1;
        } else if (!isAtMinYear() && isAtMaxYear()) {
            range[1] = maxCalendar.get(Calendar.MONTH) + 1;
        }
        return range;
    }

    /**
     * Each branch yields the first and last valid day. Example: with 15 March 2019 to 20 June
     * 2021, March 2019 gives 15 to 31 and June 2021 gives 1 to 20. February 2020 reaches the last
     * branch and gives 1 to 29.
     */
    private int[] getDayRange() {
        int[] range = new int[]{1, 1};
        if (isAtMinMonth() && isAtMaxMonth()) {
            range[0] = minCalendar.get(Calendar.DAY_OF_MONTH);
            range[1] = maxCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (isAtMinMonth() && !isAtMaxMonth()) {
            range[0] = minCalendar.get(Calendar.DAY_OF_MONTH);
            // Being at the minimum month means minCalendar's month is the selected one, so its own
            // month length is the end.
            range[1] = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (!isAtMinMonth() && isAtMaxMonth()) {
            range[0] = 1;
            range[1] = maxCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            range[0] = 1;
            // Day is set to 1 so that setting the year and month cannot carry into the next month
            // before the length is read.
            scratchCalendar.set(currentValue(yearWheel), currentValue(monthWheel) - 1, 1);
            range[1] = scratchCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return range;
    }

    /**
     * The selected color is the list's color for the empty state set, falling back to its default.
     * The same text size is used for selected and unselected items, and the divider replaces the
     * construction-time one.
     */
    public void setColors(@NonNull ColorStateList colors, int textSize, @ColorInt int dividerColor) {
        int defaultColor = colors.getDefaultColor();
        int selectedColor = colors.getColorForState(new int[0], defaultColor);
        yearAdapter.setSelectedTextColor(selectedColor);
        yearAdapter.setTextColor(ResUtils.getDefaultStateColor(colors));
        yearAdapter.setTextSize(textSize);
        yearAdapter.setSelectedTextSize(textSize);
        monthAdapter.setSelectedTextColor(selectedColor);
        monthAdapter.setTextColor(ResUtils.getDefaultStateColor(colors));
        monthAdapter.setTextSize(textSize);
        monthAdapter.setSelectedTextSize(textSize);
        dayAdapter.setSelectedTextColor(selectedColor);
        dayAdapter.setTextColor(ResUtils.getDefaultStateColor(colors));
        dayAdapter.setTextSize(textSize);
        dayAdapter.setSelectedTextSize(textSize);
        yearWheel.setSelectionDivider(new ColorDrawable(dividerColor));
        monthWheel.setSelectionDivider(new ColorDrawable(dividerColor));
        dayWheel.setSelectionDivider(new ColorDrawable(dividerColor));
    }

    public void setToToday() {
        setCurrentDate(new Date());
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public void setSelectionDivider(Drawable drawable) {
        yearWheel.setSelectionDivider(drawable);
        monthWheel.setSelectionDivider(drawable);
        dayWheel.setSelectionDivider(drawable);
    }

    /**
     * A null bound keeps the existing one, and both null does nothing. A single new bound is taken
     * only if it keeps min <= max; otherwise nothing is rebuilt. If both are given and minDate is
     * after maxDate, the calendars stay unchanged but the wheels are still rebuilt from them.
     */
    public void setDateRange(Date minDate, Date maxDate) {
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
            // The year wheel is rebuilt first and its index moved to the last item if needed.
            // Month and day follow, since their ranges depend on it.
            applyRange(yearAdapter, new int[]{minCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.YEAR)});
            yearWheel.setViewAdapter(yearAdapter);
            if (yearWheel.getCurrentItem() >= yearAdapter.getItemsCount()) {
                yearWheel.setCurrentItem(yearAdapter.getItemsCount() - 1);
            }
            refreshMonthWheel();
            refreshDayWheel();
        }
    }

    public void setMaxDate(Date maxDate) {
        setDateRange(null, maxDate);
    }

    public void setMinDate(Date minDate) {
        setDateRange(minDate, null);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /**
     * A date outside the range is first moved to the nearer bound, then split into year, 1-based
     * month and day.
     */
    public void setCurrentDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(clampDate(date));
            setYearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Set from year down because the month and day indexes are relative to adapter minimums that
     * depend on the units above.
     */
    public void setYearMonthDay(int year, int month, int day) {
        setCurrentYear(year);
        setCurrentMonth(month);
        setCurrentDay(day);
    }

    public void setCurrentYear(int year) {
        // Turns a value into an index: with a year adapter starting at 2019, year 2021 becomes
        // item 2.
        yearWheel.setCurrentItem(year - ((WheelAdapter) yearWheel.getViewAdapter()).getMinValue());
    }

    public void setCurrentMonth(int month) {
        monthWheel.setCurrentItem(month - ((WheelAdapter) monthWheel.getViewAdapter()).getMinValue());
    }

    public void setCurrentDay(int day) {
        dayWheel.setCurrentItem(day - ((WheelAdapter) dayWheel.getViewAdapter()).getMinValue());
    }

    public Date getCurrentDate() {
        int year = currentValue(yearWheel);
        int month = currentValue(monthWheel);
        int day = currentValue(dayWheel);
        // Setting the fields one by one leaves the time of day untouched, and getDayRange sized
        // the day wheel to this month.
        scratchCalendar.set(Calendar.YEAR, year);
        scratchCalendar.set(Calendar.MONTH, month - 1);
        scratchCalendar.set(Calendar.DAY_OF_MONTH, day);
        return scratchCalendar.getTime();
    }

    public String getCurrentDateString() {
        return DateUtil.formatDateLocalized(getCurrentDate(), "yyyy-MM-dd");
    }

    public Date getMaxDate() {
        // Built from the largest value each adapter offers now, so the month and day ends follow
        // the selected year and month, not only maxCalendar.
        return DateUtil.buildDate(yearAdapter.getMaxValue(), monthAdapter.getMaxValue(), dayAdapter.getMaxValue());
    }

    public Date getMinDate() {
        return DateUtil.buildDate(yearAdapter.getMinValue(), monthAdapter.getMinValue(), dayAdapter.getMinValue());
    }

    /**
     * Compares full instants, time of day included, and returns the bound's time when the date
     * falls outside.
     */
    private Date clampDate(Date date) {
        if (date.before(minCalendar.getTime())) {
            return minCalendar.getTime();
        }
        if (date.after(maxCalendar.getTime())) {
            return maxCalendar.getTime();
        }
        return date;
    }

    private boolean isAtMinYear() {
        return currentValue(yearWheel) == minCalendar.get(Calendar.YEAR);
    }

    private boolean isAtMaxYear() {
        return currentValue(yearWheel) == maxCalendar.get(Calendar.YEAR);
    }

    /**
     * A month bound also requires the year to match, so the same month number in another year does
     * not count.
     */
    private boolean isAtMinMonth() {
        return currentValue(yearWheel) == minCalendar.get(Calendar.YEAR) && currentValue(monthWheel) == minCalendar.get(Calendar.MONTH) + 1;
    }

    private boolean isAtMaxMonth() {
        return currentValue(yearWheel) == maxCalendar.get(Calendar.YEAR) && currentValue(monthWheel) == maxCalendar.get(Calendar.MONTH) + 1;
    }

    private int currentValue(WheelVerticalView wheel) {
        // Maps the index back to a value: adapter minimum 2019 plus index 3 gives 2022.
        return ((WheelAdapter) wheel.getViewAdapter()).getMinValue() + wheel.getCurrentItem();
    }

    private String yearLabel(int value) {
        return formatYear(value);
    }

    private String monthLabel(int value) {
        return formatMonth(value);
    }

    private String dayLabel(int value) {
        return formatDay(value);
    }

    private String formatYear(int value) {
        // At language type 3 (English), labels are plain numbers and English month names; otherwise they carry
        // 年, 月 or 日 suffixes.
        return AppGlobal.getLanguageType() == 3 ? value + "" : value + "年";
    }

    private String formatMonth(int value) {
        if (AppGlobal.getLanguageType() != 3) {
            return value + "月";
        }
        switch (value) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
            // A value outside 1 to 12 keeps the suffixed number even under language type 3.
            default:
                return value + "月";
        }
    }

    private String formatDay(int value) {
        return AppGlobal.getLanguageType() == 3 ? value + "" : value + "日";
    }
}
