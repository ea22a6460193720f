/*
 * Shows the account's holdings for one market as a list, fed by an assets view model shared across
 * the activity whose live data drives every redraw. Loads are requested when the fragment becomes
 * visible, every 15 seconds while it stays visible, on asset-change bus events and on market
 * switches. Each response is copied into holdInfoList, optionally filtered, sorted by the column
 * the header picked, and shown by the adapter, which holds that same list instance. After each
 * copy a hold count for the current market is posted on the bus.
 */
package com.fentalor.stock.module.trade.hold;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.share.hold.ShareHoldStockDialog;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse;
import com.fentalor.stock.module.trade.api.response.HoldInfo;
import com.fentalor.stock.module.trade.hold.adapter.HoldRecordAdapter;
import com.fentalor.stock.module.trade.hold.model.AssetsModel;
import com.fentalor.stock.module.trade.hold.model.AssetsStateModel;
import com.fentalor.stock.module.trade.order.OrderDetailSimpleActivity;
import com.fentalor.stock.utils.ListUtilsKt;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import app.util.UiUtil;

import event.AssetChangeEvent;
import events.HoldCountEvent;

import app.feature2.TradeFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import market.MarketListener;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

public class HoldRecordFragment extends BaseFragment implements MarketListener, LandTitleContainer.ChangeListener {
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private AssetsModel assetsModel;
    private AssetsStateModel assetsStateModel;
    /**
     * The adapter is built around this exact list, so it is always cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private ArrayList<HoldInfo> holdInfoList = new ArrayList<>();
    private HoldRecordAdapter holdRecordAdapter;
    private LandTitleContainer landTitleContainer;

    /**
     * -1 until the header picks a column; 1 sorts by holding balance, 2 by absolute local market
     * value, 3 by today's local profit, and any other value makes every pair compare equal.
     */
    private int assetsType = -1;
    /**
     * 0 keeps the response order, 2 sorts ascending, and any other value sorts descending because
     * compareHoldInfo negates the result.
     */
    private int sortType = 0;

    /**
     * Kept so that hiding the fragment can stop the 15-second timer.
     */
    private Disposable refreshDisposable;//自动刷新

    public int offset = 0;
    private String market = "hk";
    /**
     * 0 makes refresh() only rebuild from data already in the live data; any other value requests
     * a new load. A missing argument reads as 0 in getBundleData, not 1.
     */
    private int dataRes = 1;//默认接口数据  0 内部数据

    private void startAutoRefresh() {
        // The first tick comes 15 seconds after subscribing; ticks are delivered on the main
        // thread and each only requests a load, whose result returns through the live data
        // observer.
        Observable.interval(15L, 15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        super.onNext(value);
                        assetsModel.loadAccountAssets();
                    }
                });
    }

    private void onHideAmountChanged(Boolean isHide) {
        holdRecordAdapter.setHideAmount(isHide);
    }

    /**
     * Sorting is told not to reload because the list was just rebuilt from the live data.
     */
    private void refreshView() {
        loadHoldInfos();
        sortHoldInfos(false);
        if (holdInfoList.size() == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    /**
     * Values are turned into strings and parsed back to double, and a null item or field counts as
     * 0.0. Example with holding balances 5 and 12 and sortType 1: compareTo gives -1, negated to
     * 1, so 12 sorts first. A parse failure is logged and the pair is treated as equal.
     */
    private int compareHoldInfo(HoldInfo o1, HoldInfo o2) {
        try {
            String v1 = "0.0";
            String v2 = "0.0";
            if (assetsType == 2) {
                if (o1 != null && o1.getAbsMarketValueLocal() != null) {
                    v1 = String.valueOf(o1.getAbsMarketValueLocal());
                }
                if (o2 != null && o2.getAbsMarketValueLocal() != null) {
                    v2 = String.valueOf(o2.getAbsMarketValueLocal());
                }
            } else if (assetsType == 1) {
                if (o1 != null && o1.getHoldingBalance() != null) {
                    v1 = String.valueOf(o1.getHoldingBalance());
                }
                if (o2 != null && o2.getHoldingBalance() != null) {
                    v2 = String.valueOf(o2.getHoldingBalance());
                }
            } else if (assetsType == 3) {
                if (o1 != null && o1.getTodayProfitLocal() != null) {
                    v1 = String.valueOf(o1.getTodayProfitLocal());
                }
                if (o2 != null && o2.getTodayProfitLocal() != null) {
                    v2 = String.valueOf(o2.getTodayProfitLocal());
                }
            }
            double d1 = Double.valueOf(v1);
            double d2 = Double.valueOf(v2);
            int result = Double.valueOf(d1).compareTo(d2);
            if (sortType != 2) {
                return -result;
            } else {
                return result;
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return 0;
        }
    }

    private void onAccountAssetsChanged(AccountAssetsResponse response) {
        refreshView();
    }

    /**
     * The keys must match those read in getBundleData; type is stored as dataRes.
     */
    public static HoldRecordFragment newInstance(int offset, int type, String market) {
        HoldRecordFragment holdRecordFragment = new HoldRecordFragment();
        Bundle args = new Bundle();
        args.putString("key_market", market);
        args.putInt("offset", offset);
        args.putInt("dataRes", type);
        holdRecordFragment.setArguments(args);
        return holdRecordFragment;
    }

    /**
     * Both amounts must be present and non-zero; negative amounts pass this filter although the
     * count in loadHoldInfos needs them above zero.
     */
    private static boolean isNonZeroPosition(HoldInfo item) {
        if (item.getEnableAmount() == null || item.getCurrentAmount() == null) {
            return false;
        }

        return item.getEnableAmount() != 0 && item.getCurrentAmount() != 0;
    }

    /**
     * isSortByDefault is true only for header changes: earlier sorts reorder the list in place, so
     * returning to sortType 0 reloads it to restore the response order. The adapter is notified in
     * every case.
     */
    private void sortHoldInfos(boolean isSortByDefault) {
        // sort type 0 keeps the original order of the loaded data
        if (sortType == 0) {
            if (isSortByDefault) {
                loadHoldInfos();
            }
        } else {
            Collections.sort(holdInfoList, this::compareHoldInfo);
        }
        holdRecordAdapter.notifyItems();
    }

    private void setListeners() {
        stateLayout.setOnReloadListener(this::reloadData);
        //itemClickListener
        holdRecordAdapter.setOnItemClickListener(new HoldRecordAdapter.OnItemClickListener() {
            @Override
            public void onClick(Object item, int position) {
                if (item instanceof HoldInfo) {
                    HoldInfo holdInfo = (HoldInfo) item;
                    Stock stock = Stock.newStock(holdInfo.getStockMarket(), holdInfo.getSymbol());
                    if (position == 0) {
                        StockDetailActivity.startActivity(mActivity, stock);
                    } else if (position == 1 || position == 2) {
                        int tradeType = position == 1 ? 1 : 2;
                        // When already inside the trade screen, the stock is opened there instead
                        // of starting a new one.
                        if (mActivity instanceof TradeOrderActivity) {
                            ((TradeOrderActivity) mActivity).openStock(stock, tradeType, null);
                        } else {
                            TradeOrderActivity.Companion.start(mActivity, stock, tradeType);
                        }
                    } else if (position == 5) {
                        ShareHoldStockDialog dialog = new ShareHoldStockDialog();
                        dialog.bindHoldInfo(holdInfo);
                        dialog.showInActivity(getContext());
                    }  else if (position == 6) {
                        OrderDetailSimpleActivity.Companion.start(requireContext(), Stock.newStock(holdInfo.getStockMarket(),holdInfo.getSymbol()),holdInfo.getSymbolName());
                    }
                }
            }
        });
    }

    /**
     * The loading state ends only when the response reaches refreshView through the live data
     * observer.
     */
    private void reloadData() {
        stateLayout.showLoading();
        assetsModel.loadAccountAssets();
    }

    /**
     * A null response or an empty hold list leaves the list empty, and a count is still posted.
     */
    private void loadHoldInfos() {
        holdInfoList.clear();
        AccountAssetsResponse response = assetsModel.getAssetsLiveData().getValue();
        List<HoldInfo> holdInfos = response != null ? response.getHoldInfos() : null;
        if (holdInfos != null && !holdInfos.isEmpty()) {
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.HIDE_ZEROPOSITION)) {
                holdInfoList.addAll(ListUtilsKt.filterList(holdInfos, HoldRecordFragment::isNonZeroPosition));
            } else {
                holdInfoList.addAll(holdInfos);
            }
        }

        int holdCount = 0;
        // With the flag on, only items whose current and enabled amounts are both above zero are
        // counted; otherwise the count comes from the adapter.
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.HIDE_ZEROPOSITION)) {
            for (HoldInfo holdInfo : holdInfoList) {
                if (holdInfo.getCurrentAmount() != null && holdInfo.getEnableAmount() != null) {
                    if (holdInfo.getCurrentAmount() > 0 && holdInfo.getEnableAmount() > 0) {
                        holdCount++;
                    }
                }
            }
        } else {
            holdCount = holdRecordAdapter.getHoldCount();
        }

        SingleManager.getRxBus().post(new HoldCountEvent(holdCount, market));
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing market falls back to "hk", like the field's initial value.
            market = bundle.getString("key_market", "hk");
            dataRes = bundle.getInt("dataRes", 0);
            offset = bundle.getInt("offset", 0);
        }
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        stateLayout = view.findViewById(R.id.layout_state);
        View emptyView = stateLayout.getEmptyView();
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);

        tvEmpty.setText(R.string.hold_empty);
        ResUtils.setTopDrawableRes(mActivity, tvEmpty, R.drawable.ic_empty_hold, UiUtil.dpToPx(60.0F), UiUtil.dpToPx(60.0F));

        landTitleContainer = view.findViewById(R.id.title_container);
        landTitleContainer.initTitles();
        landTitleContainer.setChangeListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerUtils.setup(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        holdRecordAdapter = new HoldRecordAdapter(mActivity, holdInfoList);
        // Seeds the hide state from the current live data value; later changes arrive through
        // onHideAmountChanged.
        holdRecordAdapter.setHideAmount(assetsStateModel.getHideLiveData().getValue());
        recyclerView.setAdapter(holdRecordAdapter);
        setListeners();
        // Either rebuilds from cached data or starts a load, depending on dataRes.
        refresh();

        TextView tvTodayProfitTitle = view.findViewById(R.id.tv_today_profit);
        // The today-profit column title is hidden for crypto markets.
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            tvTodayProfitTitle.setVisibility(View.GONE);
        } else {
            tvTodayProfitTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity get this same instance,
        // and each sets its own market on it.
        assetsModel = new ViewModelProvider(requireActivity()).get(AssetsModel.class);
        assetsModel.setMarket(market);
        assetsStateModel = new ViewModelProvider(requireActivity()).get(AssetsStateModel.class);
        assetsStateModel.getHideLiveData().observe(this, this::onHideAmountChanged);

        // The subscription ends with the fragment's lifecycle; events reload only while visible,
        // since a hidden fragment loads again when it becomes visible.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<AssetChangeEvent>() {
                    @Override
                    public void onNext(AssetChangeEvent assetChangeEvent) {
                        super.onNext(assetChangeEvent);
                        if (isVisible()) {
                            assetsModel.loadAccountAssets();
                        }
                    }
                });
    }

    @Override
    public void onStateChanged(int type, int sortType) {
        // Header codes map as 0 to market value, 2 to today's profit and 3 to holding balance; any
        // other code leaves both fields unchanged but still re-sorts.
        switch (type) {
            case 0:
                this.assetsType = 2;
                this.sortType = sortType;
                break;
            case 2:
                this.assetsType = 3;
                this.sortType = sortType;
                break;
            case 3:
                this.assetsType = 1;
                this.sortType = sortType;
                break;
            default:
                break;
        }
        sortHoldInfos(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view's lifecycle so the observer goes away with the view; every emission
        // rebuilds the list.
        assetsModel.getAssetsLiveData().observe(getViewLifecycleOwner(), this::onAccountAssetsChanged);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Loads at once instead of waiting 15 seconds for the first tick.
        if (visible) {
            assetsModel.loadAccountAssets();
            startAutoRefresh();
        } else {
            if (refreshDisposable != null) {
                refreshDisposable.dispose();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hold_trade;
    }

    @Override
    public void setMarket(String market) {
        // On a real market switch after the view exists, a zero count is posted for the old market
        // and the empty state shows until new data arrives.
        if (!this.market.equals(market) && stateLayout != null) {
            SingleManager.getRxBus().post(new HoldCountEvent(0, this.market));
            stateLayout.showEmpty();
        }
        this.market = market;
        // Stored in the arguments so a recreated fragment reads the new market in getBundleData.
        if (getArguments() != null) {
            getArguments().putString("key_market", this.market);
        }
        if (assetsModel != null) {
            assetsModel.setMarket(market);
            assetsModel.loadAccountAssets();
        }
    }

    @Override
    public void refresh() {
        // 0 rebuilds from data already in the live data; other values request a new load, whose
        // result reaches refreshView through the observer.
        if (dataRes == 0) {
            refreshView();
        } else {
            assetsModel.loadAccountAssets();
        }
    }
}
