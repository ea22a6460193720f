/*
 * Loads and keeps showing the constituent ranking of a plate or sector, using the quote permission
 * of the stock's market. loadData builds a multiple-rank stream, cancels any earlier watch and
 * subscribes on the main thread. Results fill afterSearchLayout and set the header's status view
 * through fundTag. A button opens the landscape rank list for the same plate.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListLandActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import app.util.NetworkUtils;

import app.setting.GlobalSettingManager;

import app.feature2.TradeFeature;

import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


/**
 * Description: 板块成分股
 */
public class PlateConstituentFragment extends BaseConsituentFragment {

    private void onRankLoaded(MultipleRankStream rankStream) throws Throwable {
        // Takes in a reply only when it succeeded, has rank info and its from equals the current
        // historyStocks. Replies for any other offset leave the list as it is.
        if (rankStream.isSuccessed() && rankStream.getSingleRankInfo() != null
                && rankStream.getSingleRank().getFrom() == historyStocks) {
            afterSearchLayout.clear();
            afterSearchLayout.addAll(rankStream.getSingleRankInfo());
            // When fundHomePage is false the count is at least 20: five rows give 20 and 35 rows
            // give 35. When it is true the server total is used.
            searchResults = fundHomePage ? rankStream.getSingleRank().getTotal() :
                    Math.max(20, afterSearchLayout.size());
            notifyListChanged();
        }

        // Runs even for replies that were skipped. An empty list shows empty on success and error
        // on failure, and any rows show content.
        if (afterSearchLayout.isEmpty()) {
            if (rankStream.isSuccessed()) {
                fundTag.showEmpty();
            } else {
                fundTag.showError();
            }
        } else {
            fundTag.showContent();
        }
    }

    private void onRankError(Throwable throwable) throws Throwable {
        // Rows already shown stay visible. Otherwise the network state decides between the error
        // and no-network views, and the toast and log happen in every case.
        if (!afterSearchLayout.isEmpty()) {
            fundTag.showContent();
        } else if (NetworkUtils.isNetworkAvailable(getContext())) {
            fundTag.showError();
        } else {
            fundTag.showNoNetwork();
        }
        DialogUtils.showSimpleToastRes(R.string.network_error);
        Logger2.e(TAG, throwable.getLocalizedMessage());
    }

    @Override
    protected void loadData() {
        long delay = 0;
        // When a watch is still active it is disposed, and the new one is delayed by 200 ms.
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
            delay = 200;
        }

        rankHeader.setPermissionTipVisible(false);
        rankHeader.setLimitMaskVisible(false);

        SecuID secuID = searchRecommend.stock;

        String market = secuID.getMarket();
        int usMarket = SingleManager.getUserInfo().getQuotePermission(market);
        //排行改价频率
        int rankFreq = GlobalSettingManager.getInstance().getRankFreq();

        MultipleRankStream stream;
        // A permission level of 1 or lower shows the permission tip and passes 0 as the last
        // argument. Higher levels pass the level itself.
        if (usMarket <= 1) {
            rankHeader.setPermissionTipVisible(true);

            stream = QuoteManager.buildMultipleRankStream(
                    market,
                    secuID.getCode(),
                    resultRecyclerView,
                    !searchAdapter ? 1 : 0,
                    historyStocks,
                    20,
                    0,
                    0);
        } else {
            stream = QuoteManager.buildMultipleRankStream(
                    market,
                    secuID.getCode(),
                    resultRecyclerView,
                    !searchAdapter ? 1 : 0,
                    historyStocks,
                    20,
                    0,
                    usMarket);
        }

        // The flag is set only when the ZHT option is enabled and the CN option is not.
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_ZHT)
                && !SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_CN)) {
            stream.setExcludeNotSHSC(1);
        }

        // Watches at the global rank refresh rate, ends with the lifecycle and delivers to the UI
        // thread.
        rankDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, rankFreq)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankLoaded, this::onRankError);
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        rootView.findViewById(R.id.iv_toland)
                .setOnClickListener(this::openLandRankList);
    }

    private void openLandRankList(View view) {
        Intent intent = new Intent(mActivity, StockRankListLandActivity.class);
        // Passes the market and plate code of the same stock used by loadData.
        intent.putExtra("market", searchRecommend.stock.getMarket());
        intent.putExtra("platecode", searchRecommend.stock.getCode());
        startActivity(intent);
    }
}
