/*
 * Shows a full-width popup where the user either taps one of a grid of quick filter options or
 * enters a custom start/end range with a date wheel, then confirms. DateFilterBuilder gathers
 * styling and behavior values, and its build call runs the builder constructor, which first runs
 * the plain constructor to inflate the layout and wire a shared click handler, then applies each
 * value through the public setters. The fields quickMode and activeRange are shared state: a tap
 * on the quick grid switches to quick mode, while a tap on a range field switches to date mode and
 * binds the wheel to that field's text. Confirm reads that state, validates a custom range and
 * reports the result to the OnDateFilterListener before dismissing.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.LimitDatePickView;

import app.util.DateUtil;
import draw.DensityUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Date filter popup: the user either picks one of the quick options or
 * chooses a custom start/end range with the date wheel.
 */
public class DateFilterPopup extends PopupWindow {
    static String TAG = DateFilterPopup.class.getSimpleName();

    private TextView quickNameView;
    private GridLayout quickGrid;
    private TextView diyNameView;
    private TextView rangeFromView, rangeToView;
    private TextView tipView;
    /**
     * Holds the date wheel; it is shown only while a range field is active, that is, in date mode.
     */
    private View datePickerLayout;
    private LimitDatePickView datePicker;
    /**
     * Fallback dates for empty range fields; defaultStart is used only if not earlier than the
     * wheel's minimum, defaultEnd only if not later than its maximum.
     */
    private Date defaultStart, defaultEnd;
    /**
     * Plain and highlighted text colors for the range fields, taken from the state list given to
     * setRangeStyle.
     */
    private int normalTextColor;
    protected int selectedTextColor;
    /**
     * Range-field backgrounds for getStateBg states 0, 1 and 2; when one is null, getStateBg loads
     * a built-in drawable instead.
     */
    private Drawable unselectedBg, onBg, selectedBg;
    /**
     * hasDefaults only gates showing defaultEnd in selectQuick; diyEnabled makes a missing range
     * date reopen that field instead of showing a toast.
     */
    private boolean hasDefaults, diyEnabled;
    /**
     * Largest allowed span in days for a custom range; zero or a negative value turns the check
     * off.
     */
    private long maxDays;
    /**
     * When set, the start-after-end message depends on which range field was last active.
     */
    private boolean reverseTip;
    private Button cancelButton, confirmButton;
    /**
     * Inserted into the start and end placeholder strings shown while a range field has no date.
     */
    private String unitLabel;
    private View dividerTop, dividerBottom;
    private Context context;
    /**
     * True while the quick grid decides the confirm result; false once a range field has been
     * tapped.
     */
    private boolean quickMode = true;
    /**
     * Which range field the wheel is editing: 0 for start, 1 for end.
     */
    private int activeRange = 0;
    private View contentView;
    private View container;

    /**
     * Receives the result: a quick choice gives its grid index and text with null dates, and a
     * custom range gives -1, null and the two dates. With no quick option selected in quick mode
     * it gets -1 and null text.
     */
    public interface OnDateFilterListener {
        void onSelected(int quickIndex, String quickTxt, Date start, Date end);
    }

    /**
     * Applies every builder value through the same public setters a caller could use later; the
     * confirm listener is attached through setConfirmButton.
     */
    public DateFilterPopup(Context context, DateFilterBuilder builder) {
        this(context);
        container.setBackground(builder.background);
        setQuickName(builder.quickName, builder.quickColor, builder.quickSize, builder.quickBold);
        setQuickOptions(builder.quickCount, builder.quickOptions, builder.quickTextColor, builder.quickTextSize, builder.quickBg);
        setDiyName(builder.diyName, builder.diyColor, builder.diySize, builder.diyBold);
        setTip(builder.tipText, builder.tipColor, builder.tipSize);
        setDateBounds(builder.defaultStart, builder.defaultEnd, builder.defaultsEnabled);
        setDateRange(builder.minDate, builder.maxDate, builder.cyclic);
        setMaxDays(builder.maxDays);
        setDiyEnabled(builder.diyEnabled);
        setReverseTip(builder.reverseTip);
        setRangeStyle(builder.rangeColor, builder.rangeSize, builder.rangeBg, builder.unitLabel);
        setPickerStyle(builder.pickerColorState, builder.pickerSize, builder.pickerMode, builder.pickerColor);
        setCancelButton(builder.cancelText, builder.cancelSize, builder.cancelColor, builder.cancelBg);
        setConfirmButton(builder.confirmText, builder.confirmSize, builder.confirmColor, builder.confirmBg, builder.listener);
    }

    /**
     * Builds an unstyled popup: inflates the layout, adds a dismissing backdrop and wires the
     * range fields. The cancel and confirm buttons get no click handlers until their setters run.
     */
    public DateFilterPopup(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_date_filter, null);
        ViewGroup root = contentView.findViewById(R.id.fragment_container);
        // A full-size tinted view added at index 0 so it is drawn beneath the other children;
        // tapping it dismisses the popup.
        View backView = new View(context);
        backView.setBackgroundResource(R.color.half_transparent_dark);
        backView.setOnClickListener(this::onOutsideClick);
        root.addView(backView, 0, new ViewGroup.MarginLayoutParams(-1, -1));
        container = contentView.findViewById(R.id.container);
        quickNameView = contentView.findViewById(R.id.quick_name);
        quickGrid = contentView.findViewById(R.id.quick_select);
        diyNameView = contentView.findViewById(R.id.diy_name);
        tipView = contentView.findViewById(R.id.tips_name);
        datePickerLayout = contentView.findViewById(R.id.layout_date_picker);
        dividerTop = contentView.findViewById(R.id.view_divider_t);
        dividerBottom = contentView.findViewById(R.id.view_divider_b);
        datePicker = contentView.findViewById(R.id.wheelview);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        rangeFromView = contentView.findViewById(R.id.range_from);
        // rangeClickListener is an instance field initializer, which runs before this constructor
        // body even though it is declared below, so it is non-null here.
        rangeFromView.setOnClickListener(rangeClickListener);
        rangeToView = contentView.findViewById(R.id.range_to);
        rangeToView.setOnClickListener(rangeClickListener);
        setContentView(contentView);
        setupWindow();
    }
    /**
     * One handler for both range fields and every quick option; onRangeClick tells them apart by
     * identity and view id.
     */
    private View.OnClickListener rangeClickListener = this::onRangeClick;

    private void setupWindow() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        setWidth(-1);
        setHeight(-2);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent_dark)));
        // setOutsideTouchable above lets the window receive ACTION_OUTSIDE events, which onTouch
        // turns into a dismiss.
        setFocusable(true);
        setTouchInterceptor(this::onTouch);
    }

    /**
     * Consumes only touches outside the window; returning false for the rest lets them reach the
     * views normally.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    private void onOutsideClick(View backView) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Same as setDateRange, but takes the bounds as compact eight-digit year-month-day strings.
     */
    public void setDefaultRange(String start, String end, boolean cyclic) {
        datePicker.setDateRange(DateUtil.parseLocalizedDate(start, "yyyyMMdd"), DateUtil.parseLocalizedDate(end, "yyyyMMdd"));
        datePicker.setCyclic(cyclic);
    }

    /**
     * Sets the wheel's allowed bounds, which later decide whether defaultStart and defaultEnd may
     * be used.
     */
    public void setDateRange(Date start, Date end, boolean cyclic) {
        datePicker.setDateRange(start, end);
        datePicker.setCyclic(cyclic);
    }

    /**
     * Quick mode reports the selected option. Date mode checks the two fields in order (start
     * present, end present, start not after end, span within maxDays) and stops at the first
     * failure without dismissing.
     */
    private void onConfirmClick(OnDateFilterListener dateFilterListener, View view) {
        if (quickMode) {
            String value = getSelectedQuick();
            int quickIndex = -1;
            if (!TextUtils.isEmpty(value)) {
                // getSelectedQuick returns index and label joined by a bar, so the part before the
                // bar is the grid index and the part after it the label.
                quickIndex = Integer.parseInt(value.split("\\|")[0]);
                value = value.split("\\|")[1];
            }
            if (dateFilterListener != null) {
                dateFilterListener.onSelected(quickIndex, value, null, null);
            }
            dismiss();
        } else {
            Date start = parseDate(rangeFromView);
            Date end = parseDate(rangeToView);
            if (start == null) {
                if (diyEnabled) {
                    // clickRange reopens the field first and markRangeError then replaces the
                    // selected background it set; in the other order the error styling would be
                    // overwritten.
                    clickRange(0);
                    markRangeError(0);
                } else {
                    DialogUtils.showSimpleToastRes(R.string.choose_start_date);
                }
            } else if (end == null) {
                if (diyEnabled) {
                    clickRange(1);
                    markRangeError(1);
                } else {
                    DialogUtils.showSimpleToastRes(R.string.choose_end_date);
                }
            } else if (start.getTime() - end.getTime() > 0) {
                if (reverseTip) {
                    DialogUtils.showSimpleToastRes(activeRange == 0 ? R.string.tip_start_gt_end : R.string.tip_end_lt_start);
                } else {
                    DialogUtils.showSimpleToastRes(R.string.tip_start_gt_end);
                }
            } else if (maxDays > 0 && Math.round((end.getTime() - start.getTime()) / 86400000d) > maxDays) {
                StringBuilder errorMsg = new StringBuilder();
                // Whole years decide the message form: maxDays 400 gives years 1 and the year
                // prefix filled with 1; maxDays 90 gives years 0 and the day prefix filled with
                // 90.
                long years = maxDays / 365L;
                if (years > 0) {
                    errorMsg.append(String.format(context.getString(R.string.prefix_year), years));
                } else if (maxDays > 0) {
                    errorMsg.append(String.format(context.getString(R.string.prefix_day), maxDays));
                }
                DialogUtils.showErrorToast(String.format(context.getString(R.string.tip_date_range_over_pl), errorMsg.toString()));
            } else {
                // Widens the range to cover both whole days: start at 00:00:00, end at 23:59:59.
                start.setHours(0);
                start.setMinutes(0);
                start.setSeconds(0);
                end.setHours(23);
                end.setMinutes(59);
                end.setSeconds(59);
                if (dateFilterListener != null) {
                    dateFilterListener.onSelected(-1, null, start, end);
                }
                dismiss();
            }
        }
    }

    /**
     * Marks one field with the error border and warning color; index 0 is start, any other value
     * is end.
     */
    private void markRangeError(int rangeIndex) {
        if (rangeIndex == 0) {
            rangeFromView.setBackground(ResUtils.getDrawable(context, R.drawable.shape_border_date_error));
            rangeFromView.setTextColor(ResUtils.getColor(context, R.color.textColorWarring));
        } else {
            rangeToView.setBackground(ResUtils.getDrawable(context, R.drawable.shape_border_date_error));
            rangeToView.setTextColor(ResUtils.getColor(context, R.color.textColorWarring));
        }
    }

    /**
     * Returns index and label joined by a bar for the first selected grid child, or null when none
     * is selected; each child is cast to TextView, which setQuickOptions creates.
     */
    public String getSelectedQuick() {
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            TextView child = (TextView) quickGrid.getChildAt(i);
            if (child.isSelected()) {
                return i + "|" + child.getText();
            }
        }
        return null;
    }

    /**
     * Selects the tapped quick option and clears the others; a range field never matches a grid
     * child, so tapping one clears every quick selection.
     */
    private void onRangeClick(View view) {
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            View child = quickGrid.getChildAt(i);
            if (child != view) {
                child.setSelected(false);
            } else {
                child.setSelected(true);
            }
        }
        // Tapping a field enters date mode, highlights it with state 2 over the other field's
        // state 1, and rebinds the wheel so its changes write into this field.
        if (view.getId() == R.id.range_from) {
            activeRange = 0;
            setDateMode(true);
            rangeFromView.setTextColor(selectedTextColor);
            rangeFromView.setBackground(getStateBg(2));
            rangeToView.setBackground(getStateBg(1));
            rangeToView.setTextColor(normalTextColor);
            datePicker.setOnDateChangedListener(this::onStartDateChanged);
            datePickerLayout.setVisibility(View.VISIBLE);
            // When the field's text yields no date, the wheel starts at defaultStart if that is
            // within the wheel's minimum, otherwise today, and that value is written back into the
            // field.
            Date selectedStartDate = DateUtil.parseLocalizedDate(rangeFromView.getText().toString(), "yyyy-MM-dd");
            if (selectedStartDate != null) {
                datePicker.setCurrentDate(selectedStartDate);
            } else {
                if (defaultStart != null && defaultStart.getTime() >= datePicker.getMinDate().getTime()) {
                    datePicker.setCurrentDate(defaultStart);
                } else {
                    datePicker.setToToday();
                }
                rangeFromView.setText(datePicker.getCurrentDateString());
            }
        } else if (view.getId() == R.id.range_to) {
            activeRange = 1;
            setDateMode(true);
            rangeToView.setBackground(getStateBg(2));
            rangeToView.setTextColor(selectedTextColor);
            rangeFromView.setBackground(getStateBg(1));
            rangeFromView.setTextColor(normalTextColor);
            datePicker.setOnDateChangedListener(this::onEndDateChanged);
            Date selectedEndDate = DateUtil.parseLocalizedDate(rangeToView.getText().toString(), "yyyy-MM-dd");
            if (selectedEndDate != null) {
                datePicker.setCurrentDate(selectedEndDate);
            } else {
                if (defaultEnd != null && defaultEnd.getTime() <= datePicker.getMaxDate().getTime()) {
                    datePicker.setCurrentDate(defaultEnd);
                } else {
                    datePicker.setToToday();
                }
                rangeToView.setText(datePicker.getCurrentDateString());
            }
        } else {
            setDateMode(false);
        }
    }

    /**
     * true enters date mode with both fields in the on state and the wheel shown; false returns to
     * quick mode with both fields unselected, plain-colored and the wheel hidden. A caller that
     * highlights one field must do so after this call, which overwrites both backgrounds.
     */
    private void setDateMode(boolean isShow) {
        if (isShow) {
            quickMode = false;
            rangeFromView.setBackground(getStateBg(1));
            rangeToView.setBackground(getStateBg(1));
            datePickerLayout.setVisibility(View.VISIBLE);
        } else {
            quickMode = true;
            rangeFromView.setBackground(getStateBg(0));
            rangeFromView.setTextColor(normalTextColor);
            rangeToView.setBackground(getStateBg(0));
            rangeToView.setTextColor(normalTextColor);
            datePickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps 0 to unselected, 1 to on and 2 to selected, falling back to built-in drawables when
     * setRangeStyle supplied none; other values give null.
     */
    private Drawable getStateBg(int state) {
        if (state == 0) {
            return unselectedBg == null ? ResUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_un) : unselectedBg;
        } else if (state == 1) {
            return onBg == null ? ResUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_on) : onBg;
        } else if (state == 2) {
            return selectedBg == null ? ResUtils.getDrawable(getContentView().getContext(), R.drawable.shape_border_date_filter_selected) : selectedBg;
        } else {
            return null;
        }
    }

    /**
     * The wheel callbacks ignore their arguments and copy the wheel's formatted date into the
     * field being edited.
     */
    private void onEndDateChanged(int year, int monthOfYear, int dayOfMonth) {
        rangeToView.setText(datePicker.getCurrentDateString());
    }

    private void onStartDateChanged(int year, int monthOfYear, int dayOfMonth) {
        rangeFromView.setText(datePicker.getCurrentDateString());
    }

    /**
     * Goes through performClick so the full onRangeClick path runs, exactly as a user tap would.
     */
    private void clickRange(int rangeIndex) {
        if (rangeIndex == 0) {
            rangeFromView.performClick();
        } else {
            rangeToView.performClick();
        }
    }

    /**
     * Returns null for a null view or empty text; otherwise the result of parsing with the same
     * yyyy-MM-dd pattern the fields are written in.
     */
    private Date parseDate(TextView rangePart) {
        if (rangePart == null) {
            return null;
        }
        String dateStr = rangePart.getText().toString();
        if (!TextUtils.isEmpty(dateStr)) {
            return DateUtil.parseLocalizedDate(dateStr, "yyyy-MM-dd");
        } else {
            return null;
        }
    }

    // ============================================================
    // Setters
    // ============================================================

    public DateFilterPopup selectQuick(int quickStart, Date start, Date end) {
        // Restores a previous state. An index outside the grid means a custom range: with both
        // dates it fills the fields and reopens the last active field; with either date missing it
        // clears the grid and shows placeholders. A valid index selects that option and shows
        // placeholders, except that the end field shows defaultEnd when hasDefaults is on and it
        // fits the wheel's maximum. The grid and unitLabel come from setQuickOptions and
        // setRangeStyle, so those must have run first.
        if (quickStart < 0 || quickStart >= quickGrid.getChildCount()) {
            if (start != null && end != null) {
                rangeFromView.setText(DateUtil.formatDateLocalized(start, "yyyy-MM-dd"));
                rangeToView.setText(DateUtil.formatDateLocalized(end, "yyyy-MM-dd"));
                // With activeRange 0 this clicks the start field, whose text now holds the given
                // start date, so the wheel opens on it.
                clickRange(activeRange);
            } else {
                selectQuickChild(-1);
                setDateMode(false);
                rangeFromView.setText(String.format(context.getString(R.string.start_time_pl), unitLabel));
                rangeToView.setText(String.format(context.getString(R.string.end_time_pl), unitLabel));
            }
        } else {
            selectQuickChild(quickStart);
            setDateMode(false);
            if (hasDefaults && defaultEnd != null && defaultEnd.getTime() <= datePicker.getMaxDate().getTime()) {
                rangeToView.setText(DateUtil.formatDateLocalized(defaultEnd, "yyyy-MM-dd"));
            } else {
                rangeToView.setText(String.format(context.getString(R.string.end_time_pl), unitLabel));
            }
            rangeFromView.setText(String.format(context.getString(R.string.start_time_pl), unitLabel));
        }
        return this;
    }

    public void setDiyEnabled(boolean diyEnabled) {
        this.diyEnabled = diyEnabled;
    }

    /**
     * Selects only the child at selectIndex; -1 or any index outside the grid clears them all.
     */
    private void selectQuickChild(int selectIndex) {
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            View child = quickGrid.getChildAt(i);
            if (i != selectIndex) {
                child.setSelected(false);
            } else {
                child.setSelected(true);
            }
        }
    }

    public void setReverseTip(boolean reverseTip) {
        this.reverseTip = reverseTip;
    }

    /**
     * The size is in TextView's default unit, sp; bold chooses between the default bold and normal
     * typefaces.
     */
    public void setQuickName(String quickName, @ColorInt int color, float size, boolean bold) {
        quickNameView.setText(quickName);
        quickNameView.setTextColor(color);
        quickNameView.setTextSize(size);
        quickNameView.setTypeface(bold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Appends one text view per option to the grid, filled row by row; columnCount must be
     * positive, since it divides the index. Example with 4 columns: option 5 lands in row 1,
     * column 1 and gets both the 16dp left margin (not the first column) and the 16dp top margin
     * (not the first row).
     */
    public void setQuickOptions(int columnCount, List<String> quickOptions, ColorStateList colorStateList, float quickTextSize, @DrawableRes int background) {
        quickGrid.requestLayout();
        quickGrid.setColumnCount(columnCount);
        for (int quickIndex = 0; quickIndex < quickOptions.size(); quickIndex++) {
            String name = quickOptions.get(quickIndex);
            AppCompatTextView textView = new AppCompatTextView(context);
            GridLayout.Spec rowSpec = GridLayout.spec(quickIndex / columnCount, 1.0f);
            int columnIndex = quickIndex % columnCount;
            GridLayout.Spec columnSpec = GridLayout.spec(columnIndex, 1.0f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            layoutParams.height = DensityUtils.dpToPx(32.0f);
            // Width 0 with column weight 1.0 makes the columns share the grid width equally.
            layoutParams.width = 0;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            if (columnIndex != 0) {
                layoutParams.leftMargin = DensityUtils.dpToPx(16.0f);
            }
            if (quickIndex >= columnCount) {
                layoutParams.topMargin = DensityUtils.dpToPx(16.0f);
            }
            textView.setText(name);
            textView.setTextColor(colorStateList);
            textView.setLines(1);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // Text shrinks uniformly in 1sp steps from quickTextSize down to 8sp so the label fits
            // one line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, (int) quickTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(ResUtils.getDrawable(context, background));
            quickGrid.addView(textView, layoutParams);
        }
        // Wires every child, including any added by an earlier call, to the shared handler.
        for (int i = 0; i < quickGrid.getChildCount(); i++) {
            View child = quickGrid.getChildAt(i);
            child.setOnClickListener(rangeClickListener);
        }
    }

    public void setDiyName(String diyName, @ColorInt int color, float size, boolean bold) {
        diyNameView.setText(diyName);
        diyNameView.setTextColor(color);
        diyNameView.setTextSize(size);
        diyNameView.setTypeface(bold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * normalTextColor is the list's default color; onRangeClick and setDateMode later set these
     * int colors directly, replacing the state list on the fields. The three split drawables feed
     * getStateBg states 0, 1 and 2.
     */
    public void setRangeStyle(@NonNull ColorStateList colorStateList, float rangeTextSize, @NonNull StateListDrawable backgrounds, String unitLabel) {
        normalTextColor = colorStateList.getDefaultColor();
        selectedTextColor = ResUtils.getDefaultStateColor(colorStateList);
        rangeFromView.setTextSize(rangeTextSize);
        rangeFromView.setTextColor(colorStateList);
        rangeToView.setTextSize(rangeTextSize);
        rangeToView.setTextColor(colorStateList);
        Drawable[] drawables = ResUtils.splitStateDrawables(backgrounds);
        unselectedBg = drawables[0];
        onBg = drawables[1];
        selectedBg = drawables[2];
        this.unitLabel = unitLabel;
    }

    /**
     * dividerType 0 hides both dividers and forces the color to transparent, which also reaches
     * the wheel; 1 shows only the top, 2 only the bottom, any other value both. The text size is
     * truncated to int for the wheel.
     */
    public void setPickerStyle(@NonNull ColorStateList colorStateList, float rangeTextSize, int dividerType, @ColorInt int color) {
        if (dividerType == 0) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
            color = Color.TRANSPARENT;
        } else if (dividerType == 1) {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.GONE);
        } else if (dividerType == 2) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.VISIBLE);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
        }
        dividerTop.setBackgroundColor(color);
        dividerBottom.setBackgroundColor(color);
        datePicker.setColors(colorStateList, (int) rangeTextSize, color);
    }

    /**
     * Also attaches the handler that dismisses without reporting anything.
     */
    public void setCancelButton(String name, float cancelTextSize, @ColorInt int color, Drawable background) {
        cancelButton.setText(name);
        cancelButton.setTextSize(cancelTextSize);
        cancelButton.setTextColor(color);
        cancelButton.setBackground(background);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    /**
     * The listener is captured by the click lambda, so calling this again replaces both the
     * styling and the listener.
     */
    public void setConfirmButton(String name, float confirmTextSize, @ColorInt int color, Drawable background, OnDateFilterListener confirmListener) {
        confirmButton.setText(name);
        confirmButton.setTextSize(confirmTextSize);
        confirmButton.setTextColor(color);
        confirmButton.setBackground(background);
        confirmButton.setOnClickListener(view -> onConfirmClick(confirmListener, view));
    }

    public void setTip(String tipText, @ColorInt int color, float tipSize) {
        tipView.setText(tipText);
        tipView.setTextColor(color);
        tipView.setTextSize(tipSize);
    }

    /**
     * Stores the fallbacks read by onRangeClick and selectQuick; hasDefaults affects selectQuick
     * only.
     */
    public void setDateBounds(Date defaultStart, Date defaultEnd, boolean hasDefaults) {
        this.defaultStart = defaultStart;
        this.defaultEnd = defaultEnd;
        this.hasDefaults = hasDefaults;
    }

    /**
     * Values of zero or below disable the span check in onConfirmClick.
     */
    public void setMaxDays(long maxDays) {
        this.maxDays = maxDays;
    }

    /**
     * Chain-style builder for DateFilterPopup.
     */
    public static class DateFilterBuilder {
        /**
         * Color and drawable resource ids passed to the setters are resolved immediately against
         * this context.
         */
        private Context context;

        private String quickName;
        private float quickSize;
        private int quickColor;

        private String diyName;
        private float diySize;
        private int diyColor;

        private ColorStateList rangeColor, pickerColorState;
        private float rangeSize, pickerSize;
        private int pickerMode;
        private StateListDrawable rangeBg;

        private String cancelText, confirmText;
        private float cancelSize, confirmSize;
        private int cancelColor, confirmColor;
        private Drawable cancelBg, confirmBg;

        private String tipText;
        private int tipColor;
        private float tipSize;
        private boolean reverseTip, defaultsEnabled;
        private Date defaultStart, defaultEnd;
        private boolean diyEnabled;
        private boolean cyclic;
        private Date minDate, maxDate;
        private long maxDays;
        private String unitLabel;

        private Drawable background;
        @ColorInt
        private int pickerColor;

        private int quickCount;
        private List<String> quickOptions;

        private ColorStateList quickTextColor;
        @DrawableRes
        private int quickBg;
        private float quickTextSize;
        private OnDateFilterListener listener;
        private boolean quickBold, diyBold;

        /**
         * Fills every value with a default so build works without any setter: a four-column grid
         * from a string array, divider mode 3 (both dividers shown), no day limit (maxDays -1),
         * and the reopen and reverse-tip options off. The default dates and wheel bounds stay null
         * and cyclic stays false.
         */
        public DateFilterBuilder(Context context) {
            this.context = context;
            background = ResUtils.getDrawable(context, R.color.white);

            quickName = context.getString(R.string.filter);
            quickSize = 16;
            quickColor = ResUtils.getColor(context, R.color.informationTextColor);

            quickCount = 4;
            quickOptions = Arrays.asList(context.getResources().getStringArray(R.array.type_filter));
            quickTextColor = ResUtils.getColorStateList(context, R.color.selector_textcolor_inverse_feedback);
            quickBg = R.drawable.selector_bg_range_filter;
            quickTextSize = 14;

            diyName = context.getString(R.string.diy);
            diySize = 16;
            diyColor = ResUtils.getColor(context, R.color.informationTextColor);

            tipText = "";

            // The cast requires the resource to be a state-list drawable; the popup's
            // setRangeStyle splits it into three backgrounds.
            rangeBg = (StateListDrawable) ResUtils.getDrawable(context, R.drawable.selector_bg_pick_filter);
            pickerSize = 14;
            pickerColorState = ContextCompat.getColorStateList(context, R.color.selector_textcolor_pickview);
            rangeColor = ContextCompat.getColorStateList(context, R.color.selector_textcolor_date_filter);
            rangeSize = 14;
            pickerMode = 3;
            pickerColor = Color.parseColor("#109FB0CA");

            cancelText = context.getString(R.string.cancel);
            cancelSize = 16;
            cancelColor = ResUtils.getColor(context, R.color.informationTextColor);
            cancelBg = ResUtils.getDrawable(context, R.drawable.shape_border_btn_un);

            confirmText = context.getString(R.string.confirm);
            confirmSize = 16;
            confirmColor = ResUtils.getColor(context, R.color.white);
            confirmBg = ResUtils.getDrawable(context, R.drawable.shape_bg_order_confirm);

            unitLabel = context.getString(R.string.date);
            maxDays = -1;


            diyEnabled = false;
            reverseTip = false;
            defaultsEnabled = false;
        }

        /**
         * Converts through TimeUnit.toDays, which truncates: 48 hours gives 2, 36 hours gives 1,
         * and anything under a day gives 0, which turns the limit off.
         */
        public DateFilterBuilder setMaxDays(long maxDate, TimeUnit timeUnit) {
            maxDays = timeUnit.toDays(maxDate);
            return this;
        }

        /**
         * Takes a color resource and stores it as the drawable for the popup's container.
         */
        public DateFilterBuilder setBackground(@ColorRes int color) {
            background = ResUtils.getDrawable(context, color);
            return this;
        }

        public DateFilterBuilder setCancelButton(String cancelText, float size, @ColorRes int color, @DrawableRes int bg) {
            this.cancelText = cancelText;
            this.cancelSize = size;
            this.cancelColor = ResUtils.getColor(context, color);
            this.cancelBg = ResUtils.getDrawable(context, bg);
            return this;
        }

        public DateFilterBuilder setConfirmButton(String name, float size, @ColorRes int color, @DrawableRes int bg, OnDateFilterListener listener) {
            this.confirmText = name;
            this.confirmSize = size;
            this.confirmColor = ResUtils.getColor(context, color);
            this.confirmBg = ResUtils.getDrawable(context, bg);
            this.listener = listener;
            return this;
        }

        public DateFilterBuilder setUnitLabel(String unitLabel) {
            this.unitLabel = unitLabel;
            return this;
        }

        /**
         * quickBg stays a resource id; setQuickOptions loads a separate drawable from it for each
         * option.
         */
        public DateFilterBuilder setQuickStyle(@ColorRes int textColor, float textSize, @DrawableRes int background) {
            this.quickTextColor = ResUtils.getColorStateList(context, textColor);
            this.quickTextSize = textSize;
            this.quickBg = background;
            return this;
        }

        public DateFilterBuilder setQuickOptions(int count, List<String> quickOptions) {
            this.quickCount = count;
            this.quickOptions = quickOptions;
            return this;
        }

        /**
         * mode becomes dividerType in the popup's setPickerStyle; dividerColor is an already
         * resolved color, unlike the resource id given for the text colors.
         */
        public DateFilterBuilder setPickerStyle(float unitTextSize, @ColorRes int color, int mode, @ColorInt int dividerColor) {
            this.pickerColorState = ResUtils.getColorStateList(context, color);
            this.pickerSize = unitTextSize;
            this.pickerMode = mode;
            this.pickerColor = dividerColor;
            return this;
        }

        public DateFilterBuilder setTip(String tipText, float textSize, @ColorRes int textColor) {
            this.tipText = tipText;
            this.tipSize = textSize;
            this.tipColor = ResUtils.getColor(context, textColor);
            return this;
        }

        public DateFilterBuilder setDiyEnabled(boolean diyEnabled) {
            this.diyEnabled = diyEnabled;
            return this;
        }

        public DateFilterBuilder setReverseTip(boolean reverseTip) {
            this.reverseTip = reverseTip;
            return this;
        }

        public DateFilterBuilder setQuickName(String name, float textSize, @ColorRes int textColor, boolean bold) {
            this.quickName = name;
            this.quickSize = textSize;
            this.quickColor = ResUtils.getColor(context, textColor);
            this.quickBold = bold;
            return this;
        }

        public DateFilterBuilder setDiyName(String name, float textSize, @ColorRes int textColor, boolean bold) {
            this.diyName = name;
            this.diySize = textSize;
            this.diyColor = ResUtils.getColor(context, textColor);
            this.diyBold = bold;
            return this;
        }

        /**
         * Same cast rule as the default: bg must be a state-list drawable resource.
         */
        public DateFilterBuilder setRangeStyle(float textSize, @ColorRes int textColor, @DrawableRes int bg) {
            this.rangeSize = textSize;
            this.rangeColor = ResUtils.getColorStateList(context, textColor);
            this.rangeBg = (StateListDrawable) ResUtils.getDrawable(context, bg);
            return this;
        }

        /**
         * Each call creates a new popup from the current values.
         */
        public DateFilterPopup build() {
            return new DateFilterPopup(context, this);
        }
    }
}
