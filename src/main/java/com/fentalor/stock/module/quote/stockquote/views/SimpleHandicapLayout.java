/*
 * Shows the secondary-session quote from a QuoteInfo in a LinearLayout: price, change, rate of
 * change and time, plus the session's high, low and volume. Construction inflates the layout,
 * looks up the child views and wires the clicks. setSimpleHandicap then fills the views and
 * decides whether the panel shows. It keeps the last accepted QuoteInfo and the main quote's now
 * price in fields, which bindSimpleQuote reads to color high and low against that price. Tapping
 * the quote row toggles a chart container, and tapping the session label opens a market web page.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.CommonUtils;
import app.util.DateUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.ServerUrls;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData;

import quote.QuoteRefreshListener;

import quote.QuoteDataUtils;

public class SimpleHandicapLayout extends LinearLayout  implements StockQuoteView, QuoteRefreshListener {
    private TextView t_sharesTypeTv;

    private TextView t_priceTv;

    private TextView t_changeTv;

    private TextView t_rocTv;

    private TextView t_stateTv;

    private TextView t_timeTv;

    private TextView highestPriceTv;

    private TextView lowestPriceTv;

    private TextView volumeTv;

    private ImageView arrowImage;
    private View chartViewContainer;

    /**
     * Each shorter constructor chains to the four-argument one, so initLayout runs once whichever
     * constructor the inflater calls.
     */
    public SimpleHandicapLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHandicapLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SimpleHandicapLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    /**
     * Initialize and inflate the layout.
     */
    private void initLayout(Context context) {
        // attachToRoot true adds the inflated children straight into this layout, so the lookups
        // in initViews and bindClickListeners, which must run after this call, can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_handicap, this, true);
        initViews();
        bindClickListeners();
    }

    /**
     * Initialize the views in the layout.
     */
    private void initViews() {
        t_sharesTypeTv = findViewById(R.id.us_shares_type);
        t_priceTv = findViewById(R.id.us_price_tv);
        t_changeTv = findViewById(R.id.us_change_tv);
        t_rocTv = findViewById(R.id.us_roc_tv);
        t_stateTv = findViewById(R.id.us_state_tv);
        t_timeTv = findViewById(R.id.us_time_tv);
        highestPriceTv = findViewById(R.id.simple_highest_price_tv);
        lowestPriceTv = findViewById(R.id.simple_lowest_price_tv);
        volumeTv = findViewById(R.id.simple_volume_tv);
        t_sharesTypeTv.setOnClickListener(v->openMarketPage(v));
        arrowImage = findViewById(R.id.arrow_right);
        chartViewContainer = findViewById(R.id.chart_view_container);
    }

    /**
     * Toggle the visibility of the chart view and change the arrow image.
     */
    private void toggleChartVisibility(View view) {
        // The arrow is chosen from the state before the flip: visible gives more_down and hides
        // the chart; INVISIBLE or GONE gives more_up and shows it.
        int visibility = chartViewContainer.getVisibility();
        arrowImage.setImageResource(visibility == VISIBLE ? R.drawable.more_down : R.drawable.more_up);
        chartViewContainer.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Open the market generator page.
     */
    private void openMarketPage(View view) {
        // The page opens with an empty title.
        CommonWebViewActivity.openWithTitle(
                getContext(),
                "",
                ServerUrls.buildApiUrl("/webapp/market/generator.html?key=us-panqianpanhou&intel_source=1"));
    }

    /**
     * Bind click listeners to the views.
     */
    private void bindClickListeners() {
        findViewById(R.id.simple_quote_container).setOnClickListener(this::toggleChartVisibility);

    }

    /**
     * Set only by setSimpleHandicap once a quote passes its null and level checks; bindSimpleQuote
     * reads it.
     */
    private QuoteInfo quoteInfo;

    /**
     * Boxed so it can be null; bindSimpleQuote then colors high and low as no difference.
     */
    private Double nowPrice;

    /**
     * Bind the simple handicap data to the views.
     */
    public void setSimpleHandicap(QuoteInfo quoteInfo) {
        // A null quote or missing quote_data leaves the views, the visibility and the stored quote
        // as they were.
        if (quoteInfo == null || quoteInfo.getQuote_data() == null) {
            return;
        }

        // Level 0 hides the panel before the fields are assigned, so the previous quoteInfo stays
        // stored.
        if (quoteInfo.getQuote_level() == 0) {
            setVisibility(GONE);
            return;
        }
        this.quoteInfo = quoteInfo;
        nowPrice = quoteInfo.getQuote_data().getNow();

        // The label is set only in this case; otherwise it keeps whatever text it had.
        if (quoteInfo.isSimpleHours()) {
            if (quoteInfo.isSimpleAfterHours()) {
                t_sharesTypeTv.setText(R.string.after_hours);
            } else {
                t_sharesTypeTv.setText(R.string.pre_hours);
            }
        }


        // With simple-quote data, all values are bound and the panel shown. Without it but in a
        // simple session, only the state text is revealed. Otherwise the panel is hidden.
        if (quoteInfo.isSimpleQuoteHours()) {
            SimpleQuoteData simpleQuote = quoteInfo.getSimple_quote();
            t_priceTv.setText(
                    CommonUtils.formatFixed(quoteInfo.getPrice_base(), simpleQuote.getNow()));
            t_changeTv.setText(CommonUtils
                    .formatSignedFixed(quoteInfo.getPrice_base(), simpleQuote.getChange()));
            // The "%s%%" pattern appends a literal percent sign to the signed two-decimal rate.
            t_rocTv.setText(String.format("%s%%", CommonUtils.formatSignedFixed(2, simpleQuote.getRoc())));
            // All three texts take their color from the change value, so price, change and rate
            // always share a color.
            YxUtils.setPriceTextColor(simpleQuote.getChange(), t_priceTv);
            YxUtils.setPriceTextColor(simpleQuote.getChange(), t_changeTv);
            YxUtils.setPriceTextColor(simpleQuote.getChange(), t_rocTv);
            String time = DateUtil.formatClockHourMinute(simpleQuote.getTime());
            t_timeTv.setText(String.format("%s %s", time, ResUtils.getAppString(R.string.stock_time_us)));
            // Must come after the assignments above, because bindSimpleQuote reads quoteInfo and
            // nowPrice from the fields.
            bindSimpleQuote();
            setVisibility(VISIBLE);
        } else if (quoteInfo.isSimpleHours()) {
            t_stateTv.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Bind the simple quote data to the views.
     */
    private void bindSimpleQuote() {
        if (quoteInfo != null && quoteInfo.isSimpleQuoteHours()) {
            SimpleQuoteData simpleQuote = quoteInfo.getSimple_quote();
            highestPriceTv.setText(CommonUtils.formatFixed(quoteInfo.getPrice_base(), simpleQuote.getHigh()));
            // The color input is high minus the now price, e.g. high 10.5 and now 10.2 give 0.3; a
            // zero high or null now price passes 0.
            YxUtils.setPriceTextColor((CommonUtils.isZero(simpleQuote.getHigh()) || nowPrice == null) ? 0 : simpleQuote.getHigh() - nowPrice, highestPriceTv);
            lowestPriceTv.setText(CommonUtils.formatFixed(quoteInfo.getPrice_base(), simpleQuote.getLow()));
            YxUtils.setPriceTextColor((CommonUtils.isZero(simpleQuote.getLow()) || nowPrice == null) ? 0 : simpleQuote.getLow() - nowPrice, lowestPriceTv);
            // The volume is formatted by QuoteDataUtils and then placed into the unit_amount
            // format string.
            volumeTv.setText(String.format(ResUtils.getAppString(R.string.unit_amount), QuoteDataUtils.formatVolume(simpleQuote.getVolume())));
        }
    }

    /**
     * The callback is neither stored nor used.
     */
    public void setCrossCallBack(BaseQuoteChartView.CrossCallBack crossCallBack) {

    }

    public void setGreyType(@GreyType int greyType) {
        // Applies the grey styling to this whole panel through GreyTypeUtil, the one method
        // StockQuoteView requires.
        GreyTypeUtil.setGreyType(this, greyType);
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {

    }

    /**
     * The stock is ignored; the panel draws only from the QuoteInfo given to setSimpleHandicap.
     */
    public void bindStock(Stock stock) {

    }

    public void reset() {

    }

    @Override
    public void refreshData() {

    }
}
