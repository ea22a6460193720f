/*
 * A drop-down form for choosing warrant filter conditions, held in a WarrantRequest.FilterBean.
 * Four option grids pick either nothing at index 0 or one of four fixed ranges, and four pairs of
 * text inputs give numeric ranges. Every range is stored as longs scaled by 10000.
 * populateFromFilter writes the bean into the views, and confirm reads every view back into the
 * same bean, dismisses, and passes it to FilterCallback. showWith swaps in the caller's bean and
 * fills the views, while reset clears the bean and notifies the callback at once.
 */
package app.warrant;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.dialog.DialogUtils;
import app.grid.OptionAdapter;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantRequest;
import com.fentalor.stock.module.quote.warrant.view.NumberInputView;
import com.fentalor.stock.utils.ThrottleUtil;
import com.yx.basic.utils.log.Logger2;

import java.util.Arrays;
import java.util.List;

public class WarrantFilterPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context context;
    private ConstraintLayout rootLayout;
    private NumberInputView strikeMin;
    private NumberInputView strikeMax;
    private NumberInputView exchangeMin;
    private NumberInputView exchangeMax;
    private NumberInputView callPriceMin;
    private NumberInputView callPriceMax;
    private NumberInputView volatilityMin;
    private NumberInputView volatilityMax;
    private TextView resetButton;
    private TextView confirmButton;
    private FilterCallback callback;
    private GridView leverageGrid;
    private GridView moneynessGrid;
    private GridView premiumGrid;
    private GridView outstandingGrid;
    /**
     * Starts empty so hasFilter and confirm work before showWith. showWith replaces it with the
     * caller's object, which confirm and reset then modify in place.
     */
    private WarrantRequest.FilterBean filter = new WarrantRequest.FilterBean();

    public WarrantFilterPopup(Context context, FilterCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        initViews();
        configureWindow();
        setOnDismissListener(this);
    }

    /**
     * Scaled down by 10000 for display, so a low of 12345 shows as "1.2345". A null bean clears
     * both fields, so the pair reads back as no condition.
     */
    private void setStrikePrice(WarrantRequest.FilterBean.ConditionBean bean) {
        long l = 10000;
        if (bean == null) {
            strikeMin.setText("");
            strikeMax.setText("");
        } else {
            strikeMin.setText(String.valueOf(bean.low * 1.0 / l));
            strikeMax.setText(String.valueOf(bean.up * 1.0 / l));
        }
    }

    /**
     * Each grid gets its options from a string array resource. The read methods treat index 0, and
     * any index past 4, as no condition.
     */
    private void setupGrids() {
        // Moneyness
        moneynessGrid = rootLayout.findViewById(R.id.gw_);
        List<String> moneyness = Arrays.asList(context.getResources().getStringArray(R.array.q9));
        moneynessGrid.setAdapter(new OptionAdapter(context, moneyness));

        // Leverage
        leverageGrid = rootLayout.findViewById(R.id.gda);
        List<String> leverage = Arrays.asList(context.getResources().getStringArray(R.array.q6));
        leverageGrid.setAdapter(new OptionAdapter(context, leverage));

        // Premium
        premiumGrid = rootLayout.findViewById(R.id.gw8);
        List<String> premium = Arrays.asList(context.getResources().getStringArray(R.array.q8));
        premiumGrid.setAdapter(new OptionAdapter(context, premium));

        // Outstanding ratio
        outstandingGrid = rootLayout.findViewById(R.id.gw4);
        List<String> outstanding = Arrays.asList(context.getResources().getStringArray(R.array.q7));
        outstandingGrid.setAdapter(new OptionAdapter(context, outstanding));
    }

    private void setCallPrice(WarrantRequest.FilterBean.ConditionBean bean) {
        long l = 10000;
        if (bean == null) {
            callPriceMin.setText("");
            callPriceMax.setText("");
        } else {
            callPriceMin.setText(String.valueOf(bean.low * 1.0 / l));
            callPriceMax.setText(String.valueOf(bean.up * 1.0 / l));
        }
    }

    /**
     * Reverses readLeverageRatio by matching the stored lower bound, so low 10000 selects option
     * 2. A null bean selects option 0. A lower bound matching no case leaves the previous
     * selection in place.
     */
    private void setLeverageSelection(WarrantRequest.FilterBean.ConditionBean bean) {
        OptionAdapter optionAdapter = (OptionAdapter) leverageGrid.getAdapter();
        if (bean == null) {
            optionAdapter.setSelected(0);
        } else {
            switch ((int) bean.low) {
                case 0:
                    optionAdapter.setSelected(1);
                    break;
                case 10000:
                    optionAdapter.setSelected(2);
                    break;
                case 50000:
                    optionAdapter.setSelected(3);
                    break;
                case 100000:
                    optionAdapter.setSelected(4);
                    break;
            }
        }
    }

    /**
     * Same mapping as setLeverageSelection, for premium lower bounds 0, 300, 600 and 900.
     */
    private void setPremiumSelection(WarrantRequest.FilterBean.ConditionBean bean) {
        OptionAdapter optionAdapter = (OptionAdapter) premiumGrid.getAdapter();
        if (bean == null) {
            optionAdapter.setSelected(0);
        } else {
            switch ((int) bean.low) {
                case 0:
                    optionAdapter.setSelected(1);
                    break;
                case 300:
                    optionAdapter.setSelected(2);
                    break;
                case 600:
                    optionAdapter.setSelected(3);
                    break;
                case 900:
                    optionAdapter.setSelected(4);
                    break;
            }
        }
    }

    /**
     * Reset acts at once. Any other click goes to confirm only when ThrottleUtil.shouldTrigger()
     * returns true.
     */
    private void handleClick(View v) {
        if (v == resetButton) {
            reset();
        } else if (ThrottleUtil.shouldTrigger()) {
            confirm();
        }
    }

    /**
     * Option 2, for example, yields (10000, 50000), and option 4 stores 0 as its upper bound.
     * Index 0 or any unlisted index yields null.
     */
    private WarrantRequest.FilterBean.ConditionBean readLeverageRatio() {
        int pos = ((OptionAdapter) leverageGrid.getAdapter()).getSelected();
        switch (pos) {
            case 1:
                return new WarrantRequest.FilterBean.ConditionBean(0, 10000L);
            case 2:
                return new WarrantRequest.FilterBean.ConditionBean(10000L, 50000L);
            case 3:
                return new WarrantRequest.FilterBean.ConditionBean(50000L, 100000L);
            case 4:
                return new WarrantRequest.FilterBean.ConditionBean(100000L, 0L);
            default:
                return null;
        }
    }

    private WarrantRequest.FilterBean.ConditionBean readPremium() {
        int pos = ((OptionAdapter) premiumGrid.getAdapter()).getSelected();
        switch (pos) {
            case 1:
                return new WarrantRequest.FilterBean.ConditionBean(0, 300L);
            case 2:
                return new WarrantRequest.FilterBean.ConditionBean(300L, 600L);
            case 3:
                return new WarrantRequest.FilterBean.ConditionBean(600L, 900L);
            case 4:
                return new WarrantRequest.FilterBean.ConditionBean(900L, 0L);
            default:
                return null;
        }
    }

    /**
     * Grid setters cast the adapters installed by setupGrids, so this runs only after initViews.
     */
    private void populateFromFilter() {
        setCallPrice(filter.call_price);
        setExchangeRatio(filter.exchange_ratio);
        setImpliedVolatility(filter.implied_volatility);
        setLeverageSelection(filter.leverage_ratio);
        setMoneyness(filter.moneyness);
        setOutstandingRatio(filter.outstanding_ratio);
        setPremiumSelection(filter.premium);
        setStrikePrice(filter.strike_price);
    }

    /**
     * An empty field on either side means no condition. When min exceeds max, an error toast is
     * shown and IllegalArgumentException aborts confirm before it dismisses. Equal bounds pass.
     */
    private WarrantRequest.FilterBean.ConditionBean readStrikePrice() {
        if (TextUtils.isEmpty(strikeMin.getText().toString()) || TextUtils.isEmpty(strikeMax.getText().toString())) {
            return null;
        }
        // Text that is not a number throws NumberFormatException, which confirm catches. The value
        // is rounded to the nearest 1/10000. For example, "1.23456" stores 12346.
        double min = Math.round(Double.valueOf(strikeMin.getText().toString()) * 10000);
        double max = Math.round(Double.valueOf(strikeMax.getText().toString()) * 10000);
        if (min > max) {
            String describe = context.getString(R.string.cnh);
            DialogUtils.showErrorToast(describe);
            throw new IllegalArgumentException(describe);
        } else {
            return new WarrantRequest.FilterBean.ConditionBean((long) min, (long) max);
        }
    }

    /**
     * Same reading and checks as readStrikePrice, with its own error string.
     */
    private WarrantRequest.FilterBean.ConditionBean readImpliedVolatility() {
        if (TextUtils.isEmpty(volatilityMin.getText().toString()) || TextUtils.isEmpty(volatilityMax.getText().toString())) {
            return null;
        }
        double min = Math.round(Double.valueOf(volatilityMin.getText().toString()) * 10000);
        double max = Math.round(Double.valueOf(volatilityMax.getText().toString()) * 10000);
        if (min > max) {
            String describe = context.getString(R.string.cnj);
            DialogUtils.showErrorToast(describe);
            throw new IllegalArgumentException(describe);
        } else {
            return new WarrantRequest.FilterBean.ConditionBean((long) min, (long) max);
        }
    }

    /**
     * Moneyness is kept as the raw grid index rather than a range, with 0 meaning none.
     */
    private int readMoneyness() {
        return ((OptionAdapter) moneynessGrid.getAdapter()).getSelected();
    }

    /**
     * Maps lower bounds 0, 300000, 500000 and 700000 back to options 1 to 4, mirroring
     * readOutstandingRatio.
     */
    private void setOutstandingRatio(WarrantRequest.FilterBean.ConditionBean bean) {
        OptionAdapter optionAdapter = (OptionAdapter) outstandingGrid.getAdapter();
        if (bean == null) {
            optionAdapter.setSelected(0);
        } else {
            switch ((int) bean.low) {
                case 0:
                    optionAdapter.setSelected(1);
                    break;
                case 300000:
                    optionAdapter.setSelected(2);
                    break;
                case 500000:
                    optionAdapter.setSelected(3);
                    break;
                case 700000:
                    optionAdapter.setSelected(4);
                    break;
            }
        }
    }

    private WarrantRequest.FilterBean.ConditionBean readCallPrice() {
        if (TextUtils.isEmpty(callPriceMin.getText().toString()) || TextUtils.isEmpty(callPriceMax.getText().toString())) {
            return null;
        }
        double min = Math.round(Double.valueOf(callPriceMin.getText().toString()) * 10000);
        double max = Math.round(Double.valueOf(callPriceMax.getText().toString()) * 10000);

        if (min > max) {
            String describe = context.getString(R.string.cnw);
            DialogUtils.showErrorToast(describe);
            throw new IllegalArgumentException(describe);
        } else {
            return new WarrantRequest.FilterBean.ConditionBean((long) min, (long) max);
        }
    }

    private void setImpliedVolatility(WarrantRequest.FilterBean.ConditionBean bean) {
        long l = 10000;
        if (bean == null) {
            volatilityMin.setText("");
            volatilityMax.setText("");
        } else {
            volatilityMin.setText(String.valueOf(bean.low * 1.0 / l));
            volatilityMax.setText(String.valueOf(bean.up * 1.0 / l));
        }
    }

    private void configureWindow() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // Focusable lets the text inputs take keyboard input inside the popup.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.j7)));
    }

    private void initViews() {
        // Inflated without a parent; the popup's size comes from configureWindow instead.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.u7, null);
        View padding = new View(context);
        // A blank full-size view is inserted at index 0, beneath the other children in drawing
        // order.
        rootLayout.addView(padding, 0, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Finds its grids inside rootLayout, so it must follow the inflation.
        setupGrids();

        strikeMin = rootLayout.findViewById(R.id.xr);
        strikeMax = rootLayout.findViewById(R.id.xu);
        exchangeMin = rootLayout.findViewById(R.id.xj);
        exchangeMax = rootLayout.findViewById(R.id.xm);
        callPriceMin = rootLayout.findViewById(R.id.xd);
        callPriceMax = rootLayout.findViewById(R.id.xo);
        volatilityMin = rootLayout.findViewById(R.id.xe);
        volatilityMax = rootLayout.findViewById(R.id.xz);
        resetButton = rootLayout.findViewById(R.id.ccq);
        confirmButton = rootLayout.findViewById(com.zaldavex.draw.R.id.tv_confirm);

        resetButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        setContentView(rootLayout);
    }

    private void setExchangeRatio(WarrantRequest.FilterBean.ConditionBean bean) {
        long l = 10000;
        if (bean == null) {
            exchangeMin.setText("");
            exchangeMax.setText("");
        } else {
            exchangeMin.setText(String.valueOf(bean.low * 1.0 / l));
            exchangeMax.setText(String.valueOf(bean.up * 1.0 / l));
        }

    }

    /**
     * Sets the text as given, without the 10000 scaling used by setCallPrice.
     */
    public void setCallPriceRange(String min, String max) {
        callPriceMin.setText(min);
        callPriceMax.setText(max);
    }

    public void confirm() {
        // Grids are read first, then the text ranges. If a range throws, the fields already read
        // keep their new values, the popup stays open, the callback is not called, and the
        // exception is only logged. On success the popup is dismissed before the callback gets the
        // same filter object.
        try {
            filter.moneyness = readMoneyness();
            filter.leverage_ratio = readLeverageRatio();
            filter.premium = readPremium();
            filter.outstanding_ratio = readOutstandingRatio();
            filter.strike_price = readStrikePrice();
            filter.exchange_ratio = readExchangeRatio();
            filter.call_price = readCallPrice();
            filter.implied_volatility = readImpliedVolatility();

            this.dismiss();

            if (callback != null) {
                callback.onFilterConfirmed(filter);
            }
        } catch (Exception e) {
            Logger2.error("MultiFilterPop", e);
        }
    }

    private WarrantRequest.FilterBean.ConditionBean readExchangeRatio() {
        if (TextUtils.isEmpty(exchangeMin.getText().toString()) || TextUtils.isEmpty(exchangeMax.getText().toString())) {
            return null;
        }
        double min = Math.round(Double.valueOf(exchangeMin.getText().toString()) * 10000);
        double max = Math.round(Double.valueOf(exchangeMax.getText().toString()) * 10000);

        if (min > max) {
            String describe = context.getString(R.string.cn6);
            DialogUtils.showErrorToast(describe);
            throw new IllegalArgumentException(describe);
        } else {
            return new WarrantRequest.FilterBean.ConditionBean((long) min, (long) max);
        }
    }

    /**
     * Clears filter in place, so a bean passed to showWith is cleared too. It then refreshes the
     * views and notifies the callback without dismissing the popup.
     */
    public void reset() {
        this.filter.moneyness = 0;
        this.filter.leverage_ratio = null;
        this.filter.premium = null;
        this.filter.outstanding_ratio = null;
        this.filter.strike_price = null;
        this.filter.exchange_ratio = null;
        this.filter.call_price = null;
        this.filter.implied_volatility = null;

        populateFromFilter();
        if (callback != null) {
            callback.onFilterConfirmed(this.filter);
        }
    }

    /**
     * Keeps the passed bean itself rather than a copy. A null filterBean makes populateFromFilter
     * throw.
     */
    public void showWith(View parent, WarrantRequest.FilterBean filterBean) {
        this.showAsDropDown(parent);
        this.filter = filterBean;
        populateFromFilter();
    }

    /**
     * Any non-null range or a nonzero moneyness index counts, the same fields reset clears.
     */
    public boolean hasFilter() {
        return this.filter.moneyness != 0 ||
                this.filter.leverage_ratio != null ||
                this.filter.premium != null ||
                this.filter.outstanding_ratio != null ||
                this.filter.strike_price != null ||
                this.filter.exchange_ratio != null ||
                this.filter.call_price != null ||
                this.filter.implied_volatility != null;
    }

    /**
     * Selects the index directly, with no range mapping.
     */
    public void setMoneyness(int index) {
        ((OptionAdapter) moneynessGrid.getAdapter()).setSelected(index);
    }

    /**
     * Option 1 is (0, 300000), each later option starts at the previous upper bound, and option 4
     * stores 0 as its upper bound. Any other index returns null.
     */
    private WarrantRequest.FilterBean.ConditionBean readOutstandingRatio() {
        int pos = ((OptionAdapter) outstandingGrid.getAdapter()).getSelected();
        switch (pos) {
            case 1:
                return new WarrantRequest.FilterBean.ConditionBean(0, 300000L);
            case 2:
                return new WarrantRequest.FilterBean.ConditionBean(300000L, 500000L);
            case 3:
                return new WarrantRequest.FilterBean.ConditionBean(500000L, 700000L);
            case 4:
                return new WarrantRequest.FilterBean.ConditionBean(700000L, 0L);
            default:
                return null;
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Field initializers run before the constructor body, so initViews can already attach this to
     * both buttons.
     */
    private View.OnClickListener clickListener = this::handleClick;

    /**
     * Receives the popup's own filter object, on confirm and on reset alike.
     */
    public interface FilterCallback {

        void onFilterConfirmed(WarrantRequest.FilterBean filter);
    }
}
