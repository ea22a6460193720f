/*
 * Portrait rank list that subscribes to a live MultipleRankStream for a 30-row window starting at
 * firstIndex, using fields inherited from its base activity. loadRank builds the stream and
 * replaces any running subscription. It then passes each emission through a success check, a
 * window check, a parser that rebuilds rankItems and totalCount, and onRankLoaded, which hands
 * them to the adapter. The state layout picks content, empty, error or no-network from whether
 * rankItems already has rows and from connectivity. loadRank runs on each onResume and from the
 * state layout's reload action.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogUtils;

import app.setting.GlobalSettingManager;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import app.util.NetworkUtils;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class StockRankListActivity extends BaseStockRandListActivity {


    private StateLayout stateLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_rank_port;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        titleBar = findViewById(R.id.tb_title);
        titleBar.setLeftViewOnClickListener(this::onBackClick);
        // The title comes from the "title" intent extra.
        String title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);

        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::reloadRank);
    }

    @Override
    protected void loadRank() {

        // A subscription that is still live is disposed first, and emissions of the new stream are
        // then delayed by 200 ms. The first load has no delay.
        long delay = 0;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            delay = 200;
        }
        rankAdapter.setPermissionTipVisible(false);
        rankAdapter.setLimitMaskVisible(false);
        // ps is the user's quote permission level for this market.
        int ps = SingleManager.getUserInfo().getQuotePermission(market);
        MultipleRankStream multipleRankStream;
        // freq is passed to beginWatchStream as the polling frequency.
        int freq = GlobalSettingManager.getInstance().getRankFreq();

        // 港股在开启该策略时频率为0
        if ("hk".equals(market)) {
            if (SingleManager.getFeatureStrategy().isHkPollingDisabled()) {
                freq = 0;
            }
        }

        // For any ps below 2, both branches end the same way: the permission tip is shown and 0
        // goes as the last argument. Only a ps of 2 or more is sent as is. The sort direction is
        // sent as 1 when ascending and 0 when descending.
        if (ps < 2 && !TextUtils.isEmpty(industry)) {
            rankAdapter.setPermissionTipVisible(true);
            multipleRankStream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType,
                    !descending ? 1 : 0, firstIndex,
                    30, 0, 0);
        } else {
            if (ps <= 1) {
                rankAdapter.setPermissionTipVisible(true);
                ps = 0;
            }
            multipleRankStream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType,
                    !descending ? 1 : 0, firstIndex,
                    30, 0, ps);
        }

        // observeOn moves the filters, the parser and both callbacks onto the main thread, which
        // they need because they touch views. The filters drop an emission without ending the
        // stream.
        disposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(multipleRankStream, freq)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::checkStreamSuccess)
                .filter(this::checkFirstIndex)
                .map(this::parseRankList)
                .subscribe(this::onRankLoaded, this::onLoadError);
    }

    /**
     * 流采集是否成功
     */
    private boolean checkStreamSuccess(MultipleRankStream stream) throws Throwable {
        // On failure, the refresh indicator is stopped. With no rows shown, a full-screen
        // no-network or error state appears; with rows shown, they stay and a toast appears only
        // when offline.
        if (!stream.isSuccessed()) {
            Logger2.error(TAG, stream.getError().toString());
            refreshLayout.finishRefresh();
            if (rankItems.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(StockRankListActivity.this)) {
                    stateLayout.showNoNetwork();
                } else {
                    stateLayout.showError();
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(StockRankListActivity.this)) {
                    DialogUtils.showSimpleToastRes(R.string.network_error);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 是否获取到了相应的位置数据
     */
    private boolean checkFirstIndex(MultipleRankStream stream) throws Throwable {
        // Drops emissions whose rank does not start at the current firstIndex, such as a late
        // reply for an earlier window. The empty state is shown only if nothing is on screen yet.
        if (null == stream.getSingleRankInfo() || stream.getSingleRank().getFrom() != firstIndex) {
            if (rankItems.isEmpty()) {
                stateLayout.showEmpty();
            }
            return false;
        }
        return true;
    }


    private ArrayList parseRankList(MultipleRankStream stream) throws Throwable {
        // A fresh list is built on each emission rather than the old one being cleared.
        rankItems = new ArrayList<>();
        List<QuoteInfo> quoteInfoList =
                stream.getSingleRank().getDatas();

        for (QuoteInfo quoteInfo : quoteInfoList) {
            MarketQuoteBean bean = new MarketQuoteBean(stream.getSingleRank().getCode(), quoteInfo);
            rankItems.add(bean);
        }
        // With the server total off, the count is at least 20. For example, 12 rows give 20 and 30
        // rows give 30.
        totalCount = useServerTotal ? stream.getSingleRank().getTotal() : Math.max(20, rankItems.size());
        return rankItems;
    }

    private void onRankLoaded(ArrayList list) throws Throwable {
        // Reads the rankItems field, which parseRankList has just set to the same list passed in.
        rankAdapter.updateRankList(firstIndex, totalCount, rankItems);
        if (rankItems.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
            // Only "hk" with one of three plate codes yields a title, so page tracking runs for
            // those boards alone.
            String marketTitle = getMarketTitle();
            if (!TextUtils.isEmpty(marketTitle)) {
                //表排行榜页面
                Analytics.trackPage(marketTitle);
            }
        }
        refreshLayout.finishRefresh();
    }

    private void onLoadError(Throwable e) throws Throwable {
        // Any rows already loaded stay visible, but the network-error toast is shown in every
        // case.
        if (!rankItems.isEmpty()) {
            stateLayout.showContent();
        } else if (!NetworkUtils.isNetworkAvailable(StockRankListActivity.this)) {
            stateLayout.showNoNetwork();
        } else {
            stateLayout.showError();
        }
        DialogUtils.showSimpleToastRes(R.string.network_error);
        Logger2.error(TAG, e.getLocalizedMessage());
        refreshLayout.finishRefresh();
    }

    private String getMarketTitle() {
        if (!"hk".equals(market)) {
            return null;
        }
        switch (plateCode) {
            case "HK_ALL":
                return "Market-HK-All HK Stocks List";
            case "MAIN_ALL":
                return "Market-HK-Main Board";
            case "GEM_ALL":
                return "Market-HK-GEM";
            default:
                return null;
        }
    }

    private void reloadRank() {
        // The loading view is shown before the stream is rebuilt, so a reload from the error or
        // empty state gives feedback.
        stateLayout.showLoading();
        loadRank();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resubscribes each time the activity comes back to the foreground; loadRank disposes any
        // live subscription first.
        loadRank();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current window start under "firstIndex".
        outState.putInt("firstIndex", firstIndex);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }
}
