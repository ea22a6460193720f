/*
 * Builds the coin page in code, reads market and code from the launching intent, and polls the
 * realtime quote for that single code while the page is resumed. initBaseView sets the title on
 * titleBar, which only initContentView creates, so the content must be built first. onResume
 * starts an interval stream that sends each request on an IO thread and passes the first listed
 * quote to bind on the main thread. bind fills the price, the change and the panel rows; onPause
 * disposes the stream.
 */
package com.fentalor.stock.cryptos;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.request.CryptosRealtimeRequest;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.CryptosQuoteData;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.setting.GlobalSettingManager;
import app.util.CommonUtils;
import app.util.UiUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A coin's page: last price, change and change rate, and its panel (high, low, open, previous
 * close, amplitude, volume, turnover), reloaded at the rank frequency while the page shows; buy and sell open the
 * order form for the coin.
 */
public class CryptoDetailActivity extends BaseActivity {
    /**
     * Extra keys shared by startActivity, which writes them, and initBaseView, which reads them
     * back.
     */
    private static final String KEY_MARKET = "key_market";
    private static final String KEY_CODE = "key_code";

    private String market;
    private String code;
    private TitleBar titleBar;
    private TextView priceText;
    private TextView changeText;
    /**
     * Panel rows, each titled in addRow and given its value in bind.
     */
    private KInfoView high, low, open, prevClose, amplitude, volume, turnover;
    /**
     * Live polling subscription; non-null only between onResume and onPause.
     */
    private Disposable refreshDisposable;

    public static void startActivity(Context context, String market, String code) {
        Intent intent = new Intent(context, CryptoDetailActivity.class);
        intent.putExtra(KEY_MARKET, market);
        intent.putExtra(KEY_CODE, code);
        // Android refuses to start an activity from a non-activity context, such as the
        // application, unless the new-task flag is set.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar);
        ScrollView scroll = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtil.dpToPx(16f);
        content.setPadding(padding, padding, padding, padding);
        priceText = new TextView(this);
        priceText.setTextSize(28);
        changeText = new TextView(this);
        content.addView(priceText);
        content.addView(changeText);
        high = addRow(content, IPankouKey.HIGH_PRICE);
        low = addRow(content, IPankouKey.LOW_PRICE);
        open = addRow(content, IPankouKey.OPEN);
        prevClose = addRow(content, IPankouKey.P_CLOSE);
        amplitude = addRow(content, IPankouKey.AMPLITUDE);
        volume = addRow(content, IPankouKey.VOL_TRADE);
        turnover = addRow(content, IPankouKey.SUM_TRADE);
        scroll.addView(content);
        // Zero height with weight 1 lets the scroll area take all height left over by the title
        // bar and the action row, which keeps the buttons at the bottom.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout actions = new LinearLayout(this);
        addAction(actions, R.string.trade_buy, true);
        addAction(actions, R.string.trade_sell, false);
        root.addView(actions);
        setContentView(root);
    }

    /**
     * Adds one equal-width button; buy picks the buy or the sell order screen. The stock is built
     * at click time from market and code, so it uses the values read in initBaseView.
     */
    private void addAction(LinearLayout parent, int text, boolean buy) {
        TextView action = new TextView(this);
        action.setText(text);
        action.setGravity(Gravity.CENTER);
        int padding = UiUtil.dpToPx(14f);
        action.setPadding(padding, padding, padding, padding);
        action.setOnClickListener(v -> {
            Stock stock = Stock.newStock(market, code);
            if (buy) {
                TradeOrderActivity.openBuy(this, stock);
            } else {
                TradeOrderActivity.openSell(this, stock);
            }
        });
        parent.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * key is used as a string resource id for the row title; the row is returned so that bind can
     * set its value.
     */
    private KInfoView addRow(LinearLayout parent, int key) {
        KInfoView row = new KInfoView(this);
        row.setTitle(getString(key));
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        market = getIntent().getStringExtra(KEY_MARKET);
        code = getIntent().getStringExtra(KEY_CODE);
        // The code serves as the title until a quote carrying a stock name arrives in bind.
        titleBar.setTitle(code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raised to at least 1 so that a zero or negative setting cannot give the interval a
        // period of zero or less.
        int seconds = Math.max(1, GlobalSettingManager.getInstance().getRankFreq());
        // The interval starts at 0, so the first request goes out at once and the rest follow
        // every seconds. A failed request is logged and replaced by an empty stream, so the
        // interval keeps ticking instead of ending on an error.
        refreshDisposable = Observable.interval(0, seconds, TimeUnit.SECONDS)
                .flatMap(tick -> QuoteModelHelper.getHttpLoader()
                        .queryCryptosRealtimes(new CryptosRealtimeRequest(Collections.singletonList(code)))
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(err -> {
                            Logger2.e(TAG, err);
                            return Observable.empty();
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a successful response with a non-empty list changes the screen;
                    // otherwise the last shown values stay.
                    if (response.isSuccess() && response.getData() != null && response.getData().getList() != null
                            && !response.getData().getList().isEmpty()) {
                        bind(response.getData().getList().get(0));
                    }
                }, e -> Logger2.e(TAG, e));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing stops the interval and any request in flight; onResume creates a new
        // subscription.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    private void bind(QuoteInfo info) {
        if (info.getStock() != null && info.getStock().getName() != null) {
            titleBar.setTitle(info.getStock().getName());
        }
        // Without crypto quote data nothing below is touched, so the previous texts stay.
        CryptosQuoteData data = info.getCryptos_quote_data();
        if (data == null) {
            return;
        }
        // One color, chosen from the change, paints both the price and the change line.
        int color = YxUtils.getPriceColorForApp(data.getChange());
        priceText.setText(QuoteUtil.getNowPriceText(info));
        priceText.setTextColor(color);
        changeText.setText(QuoteUtil.getChangeTextWithSign(info) + "  " + QuoteUtil.getRocTextWithSign(info));
        changeText.setTextColor(color);
        // Panel prices use the tick-size decimals from QuoteUtil: a tick of "0.001" gives 3, and
        // no tick gives 2.
        int decimals = QuoteUtil.getPriceDecimals(info);
        high.setValue(CommonUtils.formatPlain(decimals, data.getHigh()));
        low.setValue(CommonUtils.formatPlain(decimals, data.getLow()));
        open.setValue(CommonUtils.formatPlain(decimals, data.getOpen()));
        prevClose.setValue(CommonUtils.formatPlain(decimals, data.getPclose()));
        // Amplitude is the high-low range as a percentage of the previous close, with two
        // decimals; a zero previous close shows the default text instead. Example: high 105, low
        // 95, close 100 gives 10 * 100 / 100 = 10.00%.
        amplitude.setValue(data.getPclose() == 0 ? getString(R.string.stock_value_default)
                : CommonUtils.formatPlain(2, (data.getHigh() - data.getLow()) * 100 / data.getPclose()) + "%");
        // Volume keeps four decimals and turnover two, regardless of the tick size.
        volume.setValue(CommonUtils.formatPlain(4, data.getVolume()));
        turnover.setValue(CommonUtils.formatPlain(2, data.getAmount()));
    }
}
