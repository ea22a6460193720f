/*
 * Shows the tick list for a stock and adds a delayed-quote notice bar for HK stocks when the
 * user's HK quote permission is 1 or lower and the stock is not grey-flagged. Tapping the notice's
 * "more" link opens a confirm dialog. Confirming sends a logged-out user to login, and a logged-in
 * user to a quotes web page tagged with the stock's market. Every setStock call clears the
 * inherited tick state before the bar is re-evaluated.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.AbstractTickView;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.quote.domainmodel.model.Stock;

public class DelayQuotePortLayout extends AbstractTickView {

    public DelayQuotePortLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        adapter.setShowingDirection(true);
    }


    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        // Market status, sequence, time and the adapter rows are cleared so ticks from the
        // previous stock are not shown or continued.
        marketStatus = null;
        seq = 0;
        time = 0;
        adapter.clearData();

        View view = findViewById(R.id.layout_bmp_info);
        // The bar's visibility and click listener are set on every call, so a stock that no longer
        // qualifies hides the bar again.
        if(stock.isHKStock() && SingleManager.getUserInfo().getHKQuotePermission() <=1 && !stock.isGrey_flag()) {
            view.setVisibility(VISIBLE);
            view.findViewById(R.id.text_tick_record_more)
                    .setOnClickListener(view1 -> showDelayQuoteDialog(stock, view1));
        }else {
            view.setVisibility(GONE);
        }
    }


    private void showDelayQuoteDialog(Stock stock,View view){
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or the cast throws ClassCastException.
        DialogUtils.showDialogWithCancel((Activity)getContext(),
                ResUtils.getAppString(R.string.bmp_delay_quote_info),
                ResUtils.getAppString(R.string.to_know),
                () -> openMarketingQuotes(stock),
                ResUtils.getAppString(R.string.cancel),
                DelayQuotePortLayout::onCancel);
    }

    private void openMarketingQuotes(Stock stock){
        if(!SingleManager.getUserInfo().isLogin()){
            LoginActivity.start(getContext());
        }else {

            // The market is appended after the hash fragment; a market "hk" gives
            // ".../quotes.html#/index?market=hk".
            String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index");

            CommonWebViewActivity.openWithTitle(getContext(),"",url + "?market=" + stock.getMarket());

        }
    }

    /**
     * No action is taken on cancel.
     */
    private static void onCancel(){}

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stall_tick_level2;
    }
}
