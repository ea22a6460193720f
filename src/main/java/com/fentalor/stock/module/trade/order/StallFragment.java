/*
 * Shows a stock's order book as a list with one header row and one bid/ask row per price level,
 * plus an optional depth panel and an HK broker panel. subscribeStream opens a realtime quote
 * stream at level `gearPermission` and feeds each QuoteInfo to updateQuote. updateQuote throttles
 * renders to one per 100 ms, rebuilds `positionItems` from the quote and copies the values into
 * the StallItem rows of `items`. rebuildGearList rebuilds `items` from `positionItems` whenever
 * the number of rows changes, and bindItem renders each row. The Nasdaq/national toggle, the level
 * picker and the stream all share `gearPermission` and `gearCount`, so any change to them goes
 * through setUsGearMode or applyGearCount, which rebuild the rows and resubscribe or refresh.
 */
package com.fentalor.stock.module.trade.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quote.DeepItem;
import quote.QuoteFormatter;
import app.quote.QuoteTextKt;
import app.setting.GlobalSettingManager;
import app.trade.NumberFormatKt;
import app.util.CommonUtils;
import draw.DensityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout;
import com.fentalor.stock.module.quote.stockquote.views.GearPopupWindow;
import com.fentalor.stock.module.quote.view.stockdetail.BrokerView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.views.ChangeAnimLayout;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.CryptosPositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import tab.DeepAdapter;
import trade.order.IQuoteAware;

import injector.ViewHolder;

import stall.StallGuideItem;
import stall.StallHeaderItem;
import stall.StallItem;


import quote.QuoteDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Expects a host activity that implements IQuoteAware. Price and size taps are forwarded to it,
 * and applyGearCount casts getActivity() to that type.
 */
public class StallFragment extends BaseFragment {
    private SlimAdapter adapter;
    /**
     * Adapter rows. After rebuildGearList, index 0 is a StallHeaderItem and indexes 1..gearCount
     * are StallItem rows. After showUsGuide with a mode, it holds the header plus a single
     * StallGuideItem.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Levels parsed from the latest quote. rebuildGearList uses them to fill rows, so a change of
     * row count shows data at once instead of blank rows.
     */
    private final List<Object> positionItems = new ArrayList<>();
    /**
     * Last bid/ask size bound for each row, keyed by adapter position plus "-buy" or "-sell".
     * computeDelta uses it to animate size changes.
     */
    private final HashMap<String, Double> lastValues = new HashMap<>();
    private Stock stock;
    /**
     * Set in onSubscribe and never reset to null, so onResume can tell "never subscribed" (null)
     * apart from "cancelled" (disposed).
     */
    private Disposable streamDisposable;
    /**
     * Created lazily on the first picker tap and reused after that. Its options are reset on each
     * show.
     */
    private GearPopupWindow gearPopup;

    /**
     * Number of level rows shown. Its initial 0 stays in place for markets that setStock does not
     * match.
     */
    private int gearCount;
    /**
     * Time of the last render that was not throttled. updateQuote compares against it to enforce
     * the 100 ms gap.
     */
    private long lastPushTime;

    /**
     * Header column labels. updateQuote switches them for pre- and post-hours sessions, and the
     * header picks them up at its next bind.
     */
    private int buyGearsLabel = R.string.buy_gears;
    private int sellGearsLabel = R.string.sell_gears;

    private StateLayout stateLayout;
    private DeepLayout deepLayout;
    private ViewStub deepLayoutStub;
    private BrokerView brokerView;

    /**
     * Makes sure only one price per full rebind gets the triangle and bold text. notifyAdapter and
     * the price taps clear it.
     */
    private boolean priceHighlighted;
    /**
     * Grey-stock marker. setStock sets it on a stock switch, and the quote handlers set it when a
     * quote reports a grey stock. While set, the level count is capped at 5 and the picker options
     * are reduced.
     */
    private boolean greyFlag;
    private int gearPermission = 2; // us stock default Nasdaq

    /**
     * The stock travels in the arguments bundle under "key_stock", which onCreate reads back. This
     * lets it survive fragment recreation.
     */
    public static StallFragment newInstance(Stock stock) {
        Bundle args = new Bundle();
        args.putParcelable("key_stock", stock);
        StallFragment fragment = new StallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            stock = args.getParcelable("key_stock");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before setStock. setStock rebuilds `items` and notifies the adapter
        // that initViews creates.
        View view = inflater.inflate(R.layout.stall_fragment, container, false);
        initViews(view);
        // Passes the stock that is already stored, so `switched` is false here. gearPermission is
        // resolved later in onViewCreated instead.
        setStock(stock);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes a pending throttled refresh so it cannot render after the fragment leaves its
        // activity.
        SingleManager.getHandlerTools().removeCallbacks(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes the stream but keeps the disposable. onResume then sees it as disposed and
        // resubscribes.
        cancelStream();
        if (deepLayout != null) {
            deepLayout.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deepLayout != null) {
            deepLayout.onResume();
        }
        // Resubscribes only after a pause cancelled an existing stream. The first subscription
        // comes from onViewCreated.
        if (streamDisposable != null && streamDisposable.isDisposed()) {
            subscribeStream();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Level resolution order: the account's market permission, then 3 for grey stocks, then
        // for US stocks the stored US gear choice. A stored 1 gives 5 only with full US access,
        // otherwise 2. A stored 0 gives 2, and -1 (unset) keeps the earlier value.
        gearPermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        if (stock.isGrey_flag()) {
            gearPermission = 3;
        }
        int stockUSGear = "us".equals(stock.getMarket()) ? SettingsStore.getSettings().getInt("KEY_stall_us_gear", -1) : -1;
        if (stockUSGear == 1) {
            if (SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                gearPermission = 5;
            } else {
                gearPermission = 2;
            }
        } else if (stockUSGear == 0) {
            gearPermission = 2;
        }
        // Runs after the level is resolved. subscribeStream may still skip subscribing if that
        // level is above what the account allows.
        subscribeStream();
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        // updateQuote stores quotes that arrive while the fragment is hidden but does not render
        // them. Becoming visible replays the latest one.
        if (isVisibleToUser && quoteInfo != null) {
            updateQuote(quoteInfo);
        }
    }

    /**
     * Wires the broker panel, the lazily inflated depth panel, the empty state and the list
     * adapter, which has three row types: guide, level and header.
     */
    private void initViews(View view) {
        brokerView = view.findViewById(R.id.broker_layout);
        brokerView.getContainerLayout().setPadding(0, 0, 0, 0);
        deepLayoutStub = view.findViewById(R.id.deep_layout);
        // A ViewStub inflates its layout on the first setVisibility(VISIBLE). This listener then
        // configures the DeepLayout once and binds it to the current stock.
        deepLayoutStub.setOnInflateListener((stub, inflated) -> {

            deepLayout = (DeepLayout) inflated;
            deepLayout.setDeepGrade(Arrays.asList(10, 20, 40, 60));
            deepLayout.setTitleHorizontalMargin(DensityUtils.dpToPx(12));
            deepLayout.setDeepItemHeight(DensityUtils.dpToPx(30));
            deepLayout.setDeepCallBack(new DeepAdapter.DeepCallback() {
                @Override
                public void onDeepSelected(@Nullable DeepItem item) {
                    // A tapped depth entry sends both its price and its formatted volume to the
                    // host activity.
                    if (getActivity() instanceof IQuoteAware && item != null) {
                        IQuoteAware quoteAware = (IQuoteAware) getActivity();
                        quoteAware.onPriceChanged(item.getPrice());
                        quoteAware.onCountChanged(QuoteFormatter.formatVolume(item.getVolume()));
                    }
                }

                @Override
                public void onBidText(CharSequence targetText) {
                    if (getActivity() instanceof IQuoteAware) {
                        ((IQuoteAware) getActivity()).onPriceChanged(targetText);
                    }
                }

                @Override
                public void onAskText(CharSequence targetText) {
                    if (getActivity() instanceof IQuoteAware) {
                        ((IQuoteAware) getActivity()).onCountChanged(targetText);
                    }
                }
            });
            deepLayout.attachStock(stock);

        });
        // Making the stub visible here is what triggers inflation and the listener above. GONE
        // leaves `deepLayout` null, which later calls check for.
        if (QuoteTextKt.isArcaBookPermitted(stock)) {
            deepLayoutStub.setVisibility(View.VISIBLE);
        } else {
            deepLayoutStub.setVisibility(View.GONE);
        }

        stateLayout = view.findViewById(R.id.state_layout);
        // The empty state stays until updateQuote receives a non-empty level list.
        stateLayout.showEmpty();
        stateLayout.setEmptyText(R.string.stall_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = SlimAdapter.create()
                .register(R.layout.stall_guide, new SlimInjector<StallGuideItem>() {

                    @Override
                    public void onInject(StallGuideItem data, final ViewHolder holder) {
                        holder.setText(R.id.tv_guide, ResUtils.getAppString(data.getTextResId()));
                        // Opens the US quotes page. levelType is 0 when the user holds national
                        // permission and 1 otherwise.
                        holder.itemView().setOnClickListener(v -> {
                            boolean hasUsUP = SingleManager.getUserInfo().hasUsNationPermission();
                            String url = String.format("%s?market=us&levelType=%d", ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index")
                                    , hasUsUP ? 0 : 1);
                            CommonWebViewActivity.openWithTitle(mActivity, "", url);
                        });
                    }
                })
                .register(R.layout.stall_item, new SlimInjector<StallItem>() {
                    @Override
                    public void onInject(StallItem data, final ViewHolder holder) {
                        bindItem(data, holder);
                    }
                })
                .register(R.layout.stall_header, new SlimInjector<StallHeaderItem>() {

                    private void onGearsClick(StallHeaderItem data, ViewHolder holder, View itemView) {
                        showGearPopup(data, holder);
                    }

                    private void onNasdaqClick(ViewHolder holder, View v) {
                        // gearPermission 2 already means Nasdaq, so a repeat tap changes nothing.
                        if (gearPermission == 2) {
                            return;
                        }
                        setUsGearMode(0);
                        holder.setSelected(R.id.tv_nasdaq, true);
                        holder.setSelected(R.id.tv_national, false);
                        // Without Nasdaq permission, the rows are replaced by a guide row that
                        // links to the quotes page.
                        if (!SingleManager.getUserInfo().hasUsNasdaqPermission()) {
                            showUsGuide(0);
                        }
                    }

                    private void onNationalClick(ViewHolder holder, View v) {
                        // gearPermission 5 already means national, so a repeat tap does nothing.
                        if (gearPermission == 5) {
                            return;
                        }
                        setUsGearMode(1);
                        holder.setSelected(R.id.tv_nasdaq, false);
                        holder.setSelected(R.id.tv_national, true);
                        if (!SingleManager.getUserInfo().hasUsNationPermission()) {
                            showUsGuide(1);
                        }
                    }

                    @Override
                    public void onInject(final StallHeaderItem data, final ViewHolder holder) {
                        TextView mGearsTv = (TextView) holder.findView(R.id.stall_gears_tv);
                        mGearsTv.setText(String.valueOf(data.getCount()));
                        holder.setText(R.id.buy_gears_tv, getString(buyGearsLabel));
                        holder.setText(R.id.sell_gears_tv, getString(sellGearsLabel));

                        // US stocks hide the level picker. The Nasdaq/national toggle shows only
                        // with full US access, and national appears selected only when
                        // gearPermission is 5 and that access is present.
                        if ("us".equals(stock.getMarket())) {
                            holder.setGone(R.id.stall_gears_layout);
                            boolean hasUSPermission = SingleManager.getUserInfo().isAllUSQuoteAccess();
                            if (hasUSPermission) {
                                holder.setVisible(R.id.view_us_grade);
                            } else {
                                holder.setGone(R.id.view_us_grade);
                            }
                            if (gearPermission == 5 && SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                                holder.setSelected(R.id.tv_nasdaq, false);
                                holder.setSelected(R.id.tv_national, true);
                            } else {
                                holder.setSelected(R.id.tv_nasdaq, true);
                                holder.setSelected(R.id.tv_national, false);
                            }
                            holder.setOnClick(R.id.tv_nasdaq, v -> onNasdaqClick(holder, v));
                            holder.setOnClick(R.id.tv_national, v -> onNationalClick(holder, v));
                        } else {
                            holder.setVisible(R.id.stall_gears_layout);
                            holder.setGone(R.id.view_us_grade);
                            // The picker opens only for HK stocks whose HK permission is not 2,
                            // and for sh and sz stocks. Crypto and every other market hide the
                            // picker layout.
                            if (("hk".equals(stock.getMarket()) && SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) != 2)
                                    || "sh".equals(stock.getMarket())
                                    || "sz".equals(stock.getMarket())){
                                mGearsTv.setOnClickListener(v -> onGearsClick(data,holder,v));
                            } else if (stock.isCryptosCoin()){
                                holder.setGone(R.id.stall_gears_layout);
                            } else {
                                holder.setGone(R.id.stall_gears_layout);
                            }
                        }
                        // Forwards a tap anywhere in the picker layout to the count TextView, so
                        // the popup opens only where a listener was set above.
                        holder.findView(R.id.stall_gears_layout).setOnClickListener(v -> clickView(mGearsTv, v));
                    }

                    private void clickView(TextView target, View v) {
                        target.performClick();
                    }
                })
                .attachTo(recyclerView);
        adapter.setData(items);
    }

    /**
     * A negative mode resets the list to a header plus one blank-or-filled row. Mode 0 or 1 keeps
     * only the header and appends a guide row, with text for Nasdaq (0) or national (1).
     */
    private void showUsGuide(int gearMode) {
        if (gearMode < 0) {
            rebuildGearList(1);
        } else {
            Iterator<Object> iter = items.iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                if (!(next instanceof StallHeaderItem)) {
                    iter.remove();
                }
            }
            items.add(new StallGuideItem(gearMode == 1 ? R.string.us_national_guide : R.string.us_nasdaq_guide));
            notifyAdapter();
        }
    }

    /**
     * Maps mode 1 to level 5 and any other mode to level 2, and saves the choice where
     * onViewCreated and setStock read it. It then shows one row and resubscribes at the new level.
     */
    private void setUsGearMode(int mode) {
        gearPermission = mode == 1 ? 5 : 2;
        SettingsStore.getSettings().putInt("KEY_stall_us_gear", mode);
        showUsGuide(-1);
        subscribeStream();
    }

    /**
     * Grey stocks force both the account permission and the requested level to 3. Otherwise the
     * requested level is whatever gearPermission holds.
     */
    private void subscribeStream() {
        int permission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        if (stock.isGrey_flag()) {
            permission = 3;
            gearPermission = permission;
        }

        // Skips subscribing when the account permission is below 2, the requested level is below
        // 2, or the requested level is above the permission. For example, permission 3 with a
        // national choice (5) returns here. Because cancelStream comes after this check, an early
        // return leaves any current stream running.
        if (permission < 2 || gearPermission < 2 || gearPermission > permission) {
            return;
        }
        cancelStream();
        // Crypto streams ask for "all" and other stocks ask for "ob". The resolved level goes in
        // as the last argument.
        String action = stock.isCryptosCoin() ? "all" : "ob";
        RealtimeStream stream = QuoteManager.buildRealtimeStream(new StockID(stock), 0, action,
                gearPermission);
        int freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        // Only data-source emissions without an error reach updateQuote. Work runs on the io
        // scheduler and results are delivered on the main thread, so view updates are safe there.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, freq)
                .filter(DomainModelStream::isDataSource)
                .filter(domainStream -> hasNoError(domainStream))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<RealtimeStream>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Saved so that cancelStream, onResume and setStock can inspect or dispose
                        // this subscription.
                        streamDisposable = d;
                    }

                    @Override
                    public void onNext(RealtimeStream stream) {
                        super.onNext(stream);
                        QuoteInfo quoteInfo = stream.getSingleInfo();
                        updateQuote(quoteInfo);
                    }
                });
    }

    /**
     * Used as a stream filter, so emissions that carry an error are dropped rather than ending the
     * subscription.
     */
    private static boolean hasNoError(RealtimeStream stream) throws Throwable {
        return stream.getError() == null;
    }

    /**
     * Disposes only a live subscription. Calling it twice or before any subscription does nothing.
     */
    private void cancelStream() {
        if (streamDisposable != null && !streamDisposable.isDisposed()) {
            streamDisposable.dispose();
        }
    }

    /**
     * Latest quote from the stream. It is kept even while the fragment is hidden so visibility
     * changes and the throttle can replay it, and setStock clears it.
     */
    private QuoteInfo quoteInfo;
    private long lastQuoteRefreshTime;
    /**
     * External quote feed that updates only the broker panel. It drops calls made less than 500 ms
     * after the last accepted one: with an accept at t=0, a call at t=300 is dropped and one at
     * t=600 is accepted. Hidden calls do not move the timestamp.
     */
    public void onQuoteInfo(QuoteInfo quoteInfo) {
        if (!isShowing()) {
            return;
        }
        if (System.currentTimeMillis() - lastQuoteRefreshTime < 500) {
            return;
        }
        lastQuoteRefreshTime = System.currentTimeMillis();

        brokerView.setQuoteInfo(quoteInfo);
        // The panel shows only when shouldShowBroker holds and the stored quote carries broker
        // data. In every other case it is hidden.
        if (shouldShowBroker() && brokerView.getQuoteInfo() != null && brokerView.getQuoteInfo().getBroker_quote() != null) {
            brokerView.setVisibility(View.VISIBLE);
        }else {
            brokerView.setVisibility(View.GONE);
        }
    }

    /**
     * True only for non-grey HK stocks whose HK permission is 3 and whose type1 is 2 or lower, 4
     * or 5. A type1 of 3 or 6, for example, gives false.
     */
    private boolean shouldShowBroker() {
        return this.stock.isHKStock() &&
                SingleManager.getUserInfo().getHKQuotePermission() == 3 &&
                !this.stock.isGrey_flag() &&
                (this.stock.getType1() <= 1 || this.stock.getType1() == 2 || this.stock.getType1() == 5 || this.stock.getType1() == 4);
    }

    /**
     * The first call with no stored stock adopts the argument, so `switched` is false. Later calls
     * count as a switch only if the market or code differs.
     */
    public void setStock(Stock stock) {
        if (this.stock == null) {
            this.stock = stock;
        }
        boolean switched = !stock.getMarket().equals(this.stock.getMarket()) || !stock.getCode().equals(this.stock.getCode());
        if (switched) {
            // On a switch, the level is resolved again with the same rules as onViewCreated,
            // because the new stock may belong to another market or carry a different grey state.
            greyFlag = stock.isGrey_flag();
            gearPermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
            if (stock.isGrey_flag()) {
                gearPermission = 3;
            }
            int stockUSGear = "us".equals(stock.getMarket()) ? SettingsStore.getSettings().getInt("KEY_stall_us_gear", -1) : -1;
            if (stockUSGear == 1) {
                if (SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                    gearPermission = 5;
                } else {
                    gearPermission = 2;
                }
            } else if (stockUSGear == 0) {
                gearPermission = 2;
            }
        }
        this.stock = stock;
        // Both are cleared on every call so the rows never show the previous stock's levels while
        // the new stream starts up.
        this.positionItems.clear();
        this.quoteInfo = null;
        // Resubscribes only while a live stream exists. A paused fragment resubscribes through
        // onResume at the new level instead.
        if (switched && streamDisposable != null && !streamDisposable.isDisposed()) {
            cancelStream();
            subscribeStream();
        }

        // HK reads the saved count, default 5. If the stock is grey and the count is above 5, it
        // is capped at 5. Otherwise HK permission 2 forces 1. Because of the else, a grey stock
        // saved at 5 with permission 2 ends at 1.
        if ("hk".equals(this.stock.getMarket())) {
            gearCount = SettingsStore.getSettings().getInt("key_trade_stall_count", 5);
            if (greyFlag && gearCount > 5) {
                gearCount = 5;
            } else if (SingleManager.getUserInfo().getHKQuotePermission() == 2) {
                gearCount = 1;
            }
        } else if ("sh".equals(this.stock.getMarket()) || "sz".equals(this.stock.getMarket())){
            // sh and sz share the HK saved count but are always capped at 5, so a saved 10 shows
            // 5.
            gearCount = SettingsStore.getSettings().getInt("key_trade_stall_count", 5);
            if (gearCount > 5) {
                gearCount = 5;
            }
        } else if ("us".equals(this.stock.getMarket()) || "usoption".equals(this.stock.getMarket())){
            gearCount = 1;
        } else if (MarketTypeChecker.instance.isCryptoMarket(this.stock.getMarket())){
            gearCount = 5;
        }

        applyGearCount(gearCount);
    }
    
    /**
     * Rebuilds the rows, then asks the host activity to refresh. The cast assumes the host
     * implements IQuoteAware whenever an activity is attached.
     */
    private void applyGearCount(int count) {
        rebuildGearList(count);
        IQuoteAware quoteAware = (IQuoteAware) getActivity();
        if (quoteAware != null) {
            quoteAware.onRefresh();
        }
    }

    /**
     * Clears the highlight flag before every full rebind so the first matching price in the new
     * pass can be highlighted.
     */
    public void notifyAdapter() {
        priceHighlighted = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dims or restores the whole activity window while the level popup is open. It has no effect
     * when the context is not an Activity.
     */
    public void setWindowAlpha(float alpha) {
        Context mContext = getContext();
        if (mContext instanceof Activity) {
            DensityUtils.setWindowAlpha((Activity) mContext, alpha);
        }
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * The popup keeps the gearCount it was built with, and rebuildGearList keeps its selection in
     * sync. Grey, sh and sz stocks get options 1 and 5, crypto gets only 5, and the rest get 1, 5
     * and 10.
     */
    private void showGearPopup(StallHeaderItem data, ViewHolder holder) {
        TextView tvGears = (TextView) holder.findView(R.id.stall_gears_tv);
        View gearLayout = holder.findView(R.id.stall_gears_layout);
        if (gearPopup == null) {
            gearPopup = new GearPopupWindow(getContext(), gearCount, (position, item) -> onGearSelected(tvGears, position, item));
        }
        if (greyFlag || "sh".equals(stock.getMarket()) || "sz".equals(stock.getMarket())) {
            gearPopup.setData(Arrays.asList(1, 5));
        } else {
            if (stock.isCryptosCoin()) {
                gearPopup.setData(Arrays.asList(5));
            } else {
                gearPopup.setData(Arrays.asList(1, 5, 10));
            }
        }
        // The dismiss listener is set before dimming so that closing the popup always brings the
        // window alpha back to 1.
        gearPopup.setOnDismissListener(this::restoreWindowAlpha);
        gearPopup.showAsDropDown(gearLayout);
        setWindowAlpha(0.8f);
    }

    /**
     * Applies the chosen count and saves it under the key setStock reads for HK, sh and sz stocks.
     */
    private void onGearSelected(TextView tvGears, int pos, Integer item) {
        tvGears.setText(String.valueOf(item));
        applyGearCount(item);
        SettingsStore.getSettings().putInt("key_trade_stall_count", item);
    }

    /**
     * Deferred render posted by the throttle in updateQuote. It uses whatever quote is newest when
     * it runs.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (quoteInfo != null) {
                updateQuote(quoteInfo);
            }
        }
    };

    /**
     * Stores the quote before any early return, so the deferred refresh and onVisibleChange always
     * render the newest data.
     */
    public void updateQuote(QuoteInfo quoteInfo) {
        this.quoteInfo = quoteInfo;
        if (!isShowing()) {
            return;
        }
        long delta = System.currentTimeMillis() - lastPushTime;
        // Quotes less than 100 ms after the last render are merged into one delayed render. With
        // the last render at t=1000, a quote at t=1040 is posted for 60 ms later, and a quote at
        // t=1070 replaces that post with a 30 ms delay.
        if (delta < 100) {
            SingleManager.getHandlerTools().removeCallbacks(refreshTask);
            SingleManager.getHandlerTools().postDelayed(refreshTask, 100 - delta);
            return;
        }

        // Permission can change between quotes, so the depth panel's visibility is checked again
        // on every render.
        if (QuoteTextKt.isArcaBookPermitted(stock)) {
            deepLayoutStub.setVisibility(View.VISIBLE);
        } else {
            deepLayoutStub.setVisibility(View.GONE);
        }

        if (deepLayout != null) {
            deepLayout.updateQuoteInfo(quoteInfo);
        }

        // The throttle timestamp is set before the level rows are updated, so a render that
        // returns early below still counts.
        lastPushTime = System.currentTimeMillis();

        if (quoteInfo.getQuote_data() != null &&
                QuoteDataUtils.getPositionQuote(quoteInfo) != null) {
            double prevClose;
            // Pre-hours compares prices with the previous close, post-hours with the regular
            // close, and regular hours with the previous close. The header labels change to match.
            if (quoteInfo.isSimpleHours()) {
                if (quoteInfo.isSimplePreHours()) {
                    buyGearsLabel = R.string.stall_buy_gears_pre;
                    sellGearsLabel = R.string.stall_sell_gears_pre;
                    prevClose = quoteInfo.getQuote_data().getPclose();
                } else {
                    buyGearsLabel = R.string.stall_buy_gears_post;
                    sellGearsLabel = R.string.stall_sell_gears_post;
                    prevClose = quoteInfo.getQuote_data().getClose();
                }
            } else {
                buyGearsLabel = R.string.buy_gears;
                sellGearsLabel = R.string.sell_gears;
                prevClose = quoteInfo.getQuote_data().getPclose();
            }

            List<PositionQuoteData.PositionItem> positions = QuoteDataUtils.getPositionQuote(quoteInfo).getPosition_list();
            // An empty level list shows the empty state and leaves the existing rows untouched.
            if (positions == null || positions.isEmpty()) {
                stateLayout.showEmpty();
                return;
            }
            stateLayout.showContent();
            // Rebuilds the level cache on every quote, so a later change in row count fills its
            // rows with current values.
            buildPositionItems(prevClose, positions);

            // US rows are replaced by a guide when the active source is not permitted: national
            // (5) without national permission, or Nasdaq (2) without Nasdaq permission. In that
            // case no level values are copied.
            if (stock.isUSStock() && gearPermission == 5 && !SingleManager.getUserInfo().hasUsNationPermission()) {
                showUsGuide(1);
            } else if (stock.isUSStock() && gearPermission == 2 && !SingleManager.getUserInfo().hasUsNasdaqPermission()) {
                showUsGuide(0);
            } else {
                Stock stock = quoteInfo.getStock();
                // When a grey stock is showing more than 5 rows, the list is rebuilt at 5 from the
                // fresh cache and the method returns, because rebuildGearList already notified the
                // adapter.
                if (stock != null && stock.isGrey_flag()) {
                    greyFlag = true;
                    if (gearCount > 5) {
                        gearCount = 5;
                        applyGearCount(5);
                        return;
                    }
                }
                // Row i (after the header at index 0) takes level i-1, and the loop stops at the
                // shorter of the two lists. For example, with 5 rows and 3 levels, rows 1 to 3 are
                // updated and rows 4 and 5 keep their earlier values.
                for (int i = 1; i < items.size(); i++) {
                    int idx = i - 1;
                    if (idx >= positions.size()) {
                        break;
                    }
                    StallItem item = (StallItem) items.get(i);
                    PositionQuoteData.PositionItem position = positions.get(idx);

                    item.setBidPrice(position.getBid_price());
                    item.setBidSize((double) position.getBid_size());
                    item.setAskPrice(position.getAsk_price());
                    item.setAskSize((double) position.getAsk_size());
                    item.setRawItem(position);

                    // Each price is colored by the sign of its difference from the reference close
                    // chosen above.
                    item.setBidColor(YxUtils.getPriceColorForApp(position.getBid_price() - prevClose));
                    item.setAskColor(YxUtils.getPriceColorForApp(position.getAsk_price() - prevClose));
                }
                notifyAdapter();
            }
        }else if (quoteInfo.getCryptos_quote_data() != null && quoteInfo.getCryptos_position_quote() != null) {
            renderCryptosQuote(quoteInfo);
        }
    }

    /**
     * Crypto version of the level update. It has no session labels and no US guide, and always
     * compares prices with the previous close.
     */
    private void renderCryptosQuote(QuoteInfo quoteInfo) {
        buyGearsLabel = R.string.buy_gears;
        sellGearsLabel = R.string.sell_gears;
        double prevClose = quoteInfo.getCryptos_quote_data().getPclose();
        List<CryptosPositionQuoteData.CryptosPositionItem> positions = quoteInfo.getCryptos_position_quote().getPosition_list();
        if (positions == null || positions.isEmpty()) {
            stateLayout.showEmpty();
            return;
        }
        stateLayout.showContent();
        buildCryptosItems(prevClose, positions);
        Stock stock = quoteInfo.getStock();
        if (stock != null && stock.isGrey_flag()) {
            greyFlag = true;
            if (gearCount > 5) {
                gearCount = 5;
                applyGearCount(5);
                return;
            }
        }
        for (int i = 1; i < items.size(); i++) {
            int idx = i - 1;
            if (idx >= positions.size()) {
                break;
            }
            StallItem item = (StallItem) items.get(i);
            CryptosPositionQuoteData.CryptosPositionItem position = positions.get(idx);

            item.setBidPrice(position.getBid_price());
            item.setBidSize(position.getBid_size());
            item.setAskPrice(position.getAsk_price());
            item.setAskSize(position.getAsk_size());
            item.setRawItem(position);

            item.setBidColor(YxUtils.getPriceColorForApp(position.getBid_price() - prevClose));
            item.setAskColor(YxUtils.getPriceColorForApp(position.getAsk_price() - prevClose));
        }
        notifyAdapter();
    }

    /**
     * Builds crypto levels without a raw item. Rows that rebuildGearList fills from these are
     * formatted numerically in bindItem until the copy loop attaches the server strings.
     */
    private void buildCryptosItems(double prevClose, List<CryptosPositionQuoteData.CryptosPositionItem> positions) {
        this.positionItems.clear();
        for (CryptosPositionQuoteData.CryptosPositionItem position : positions) {
            StallItem item = new StallItem();
            item.setBidPrice(position.getBid_price());
            item.setBidSize(position.getBid_size());
            item.setAskPrice(position.getAsk_price());
            item.setAskSize(position.getAsk_size());
            item.setBidColor(YxUtils.getPriceColorForApp(position.getBid_price() - prevClose));
            item.setAskColor(YxUtils.getPriceColorForApp(position.getAsk_price() - prevClose));

            this.positionItems.add(item);
        }
    }

    /**
     * Stock levels arrive with integer sizes, which are widened to Double so both level types
     * share StallItem.
     */
    private void buildPositionItems(double prevClose, List<PositionQuoteData.PositionItem> positions) {
        this.positionItems.clear();
        for (PositionQuoteData.PositionItem position : positions) {
            StallItem item = new StallItem();
            item.setBidPrice(position.getBid_price());
            item.setBidSize((double) position.getBid_size());
            item.setAskPrice(position.getAsk_price());
            item.setAskSize((double) position.getAsk_size());

            item.setBidColor(YxUtils.getPriceColorForApp(position.getBid_price() - prevClose));
            item.setAskColor(YxUtils.getPriceColorForApp(position.getAsk_price() - prevClose));

            this.positionItems.add(item);
        }
    }

    /**
     * Rebuilds the list as a header plus `count` rows, taking cached levels where there are any
     * and blank items beyond them. With count 10 and 6 cached levels, the last 4 rows are new
     * StallItems.
     */
    private void rebuildGearList(int count) {
        gearCount = count;
        items.clear();
        items.add(new StallHeaderItem(count));
        for (int i = 0; i < count; i++) {
            if (i < positionItems.size()) {
                items.add(positionItems.get(i));
            } else {
                items.add(new StallItem());
            }
        }
        notifyAdapter();
        if (gearPopup != null) {
            gearPopup.setSelectValue(count);
        }
    }

    /**
     * Returns the change from the value last stored under this key, then stores the new value. A
     * null size counts as 0, and the first value for a key returns 0. For example, 300 followed by
     * 500 returns 200.
     */
    private double computeDelta(Double newValue, String key) {
        double oldValue = 0;
        double delta = 0;
        newValue = newValue == null ? 0 : newValue;
        Double lastValue = lastValues.get(key);
        if (lastValue != null) {
            oldValue = lastValue;
            delta = newValue - oldValue;
        }

        lastValues.put(key, newValue);
        return delta;
    }

    /**
     * Binds one level row: labels, backgrounds, prices, sizes, change animation, depth bars, order
     * number, the price-input highlight, tap handlers and sizes that depend on the row count.
     */
    private void bindItem(StallItem data, ViewHolder holder) {
        // US rows name the active source on both sides, based on whether gearPermission is 2.
        if (stock.isUSStock()) {
            holder.setVisible(R.id.tv_us_bid_name);
            holder.setText(R.id.tv_us_bid_name, ResUtils.getAppString(gearPermission == 2 ? R.string.stall_us_nasdaq : R.string.stall_us_national));
            holder.setVisible(R.id.tv_us_sell_name);
            holder.setText(R.id.tv_us_sell_name, ResUtils.getAppString(gearPermission == 2 ? R.string.stall_us_nasdaq : R.string.stall_us_national));
        } else {
            holder.setGone(R.id.tv_us_bid_name);
            holder.setGone(R.id.tv_us_sell_name);
        }

        // Adapter position 1 is the first level row, because the header sits at 0. That row gets
        // the stronger bid and ask backgrounds.
        if (holder.getPosition() == 1) {
            holder.setBackgroundRes(R.id.left_layout, R.color.stall_buy_bg);
            holder.setBackgroundRes(R.id.right_layout, R.color.stall_sell_bg);
        } else {
            holder.setBackgroundRes(R.id.left_layout, R.color.stall_buy_second);
            holder.setBackgroundRes(R.id.right_layout, R.color.stall_sell_second);
        }
        TextView buyPrice = (TextView) holder.findView(R.id.buy_price_tv);
        buyPrice.setTextColor(data.getBidColor());
        // A null or zero price shows "--". Crypto rows show the server's price string, and other
        // rows are formatted with 3 as the first argument of formatBoxed.
        if (data.getBidPrice() == null || data.getBidPrice() == 0) {
            buyPrice.setText("--");
        } else {
            if (data.getRawItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
                buyPrice.setText(((CryptosPositionQuoteData.CryptosPositionItem) data.getRawItem()).getBid_price_str());
            } else {
                buyPrice.setText(CommonUtils.formatBoxed(3, data.getBidPrice()));
            }
        }
        if (data.getBidSize() == null) {
            holder.setText(R.id.buy_count_tv, "--");
        } else if (data.getRawItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
            holder.setText(R.id.buy_count_tv, ((CryptosPositionQuoteData.CryptosPositionItem) data.getRawItem()).getBid_size_str());
        }else {
            holder.setText(R.id.buy_count_tv, QuoteDataUtils.formatCount(data.getBidSize(), 3));
        }
        ChangeAnimLayout animLayout1 = (ChangeAnimLayout) holder.findView(R.id.layout_buy);
        // The keys depend on row position, so each row's size is compared with the size last bound
        // at that same position.
        double buyDelta = computeDelta(data.getBidSize(), holder.getPosition() + "-buy");
        animLayout1.updateChangeAnim(buyDelta);
        ChangeAnimLayout animLayout2 = (ChangeAnimLayout) holder.findView(R.id.layout_sell);
        double sellDelta = computeDelta(data.getAskSize(), holder.getPosition() + "-sell");
        animLayout2.updateChangeAnim(sellDelta);

        TextView sellPrice = (TextView) holder.findView(R.id.sell_price_tv);
        sellPrice.setTextColor(data.getAskColor());
        if (data.getAskPrice() == null || data.getAskPrice() == 0) {
            sellPrice.setText("--");
        } else {
            if (data.getRawItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
                sellPrice.setText(((CryptosPositionQuoteData.CryptosPositionItem) data.getRawItem()).getAsk_price_str());
            } else {
                sellPrice.setText(CommonUtils.formatBoxed(3, data.getAskPrice()));
            }
        }
        if (data.getAskSize() == null) {
            holder.setText(R.id.sell_count_tv, "--");
        } else if (data.getRawItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
            holder.setText(R.id.sell_count_tv, ((CryptosPositionQuoteData.CryptosPositionItem) data.getRawItem()).getAsk_size_str());
        } else {
            holder.setText(R.id.sell_count_tv, QuoteDataUtils.formatCount(data.getAskSize(), 3));
        }

        // Every row's bars share one scale, the largest size in the list, so bar lengths can be
        // compared across rows.
        int max = maxVolume();
        ProgressBar buyProgressBar = (ProgressBar) holder.findView(R.id.buy_progress);
        if (data.getBidSize() == null || data.getBidSize() == 0) {
            buyProgressBar.setProgress(0);
        } else {
            buyProgressBar.setMax(max);
            // intValue truncates toward zero, so fractional sizes below 1 draw an empty bar.
            buyProgressBar.setProgress(data.getBidSize().intValue());
            buyProgressBar.setVisibility(View.VISIBLE);
        }

        ProgressBar sellProgressBar = (ProgressBar) holder.findView(R.id.sell_progress);
        if (data.getAskSize() == null || data.getAskSize() == 0) {
            sellProgressBar.setProgress(0);
        } else {
            sellProgressBar.setMax(max);
            sellProgressBar.setProgress(data.getAskSize().intValue());
            sellProgressBar.setVisibility(View.VISIBLE);
        }

        // The level number shows for all stocks except US stocks, US options and HK stocks with
        // permission 2. Its text is the adapter position, which starts at 1.
        boolean showOrderBtn = !stock.isUSStock() && !stock.isUSStockOpt() && !(stock.isHKStock() && SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) == 2);
        holder.setVisibility(R.id.order_tv, showOrderBtn ? View.VISIBLE : View.GONE);
        holder.setText(R.id.order_tv, String.valueOf(holder.getPosition()));
        IQuoteAware quoteAware = (IQuoteAware) getActivity();

        // Without an attached host activity there is no price input to match, so the highlight and
        // tap handlers are skipped.
        if (quoteAware == null) {
            return;
        }

        // Grouping commas are stripped so the formatted price can be compared with
        // getPriceInput(). Only the first match in binding order (bid before ask) gets the
        // triangle and bold text. notifyAdapter resets the flag before each full rebind.
        String buyValue = NumberFormatKt.formatDefaultGrouped(data.getBidPrice()).replace(",", "");
        // The bid is checked before the ask, so when both match the input only the bid gets the
        // triangle.
        if (!priceHighlighted && buyValue.equals(quoteAware.getPriceInput())) {
            holder.setVisible(R.id.buy_triangle);
            buyPrice.getPaint().setFakeBoldText(true);
            priceHighlighted = true;
        } else {
            holder.setInvisible(R.id.buy_triangle);
            buyPrice.getPaint().setFakeBoldText(false);
        }

        String sellValue = NumberFormatKt.formatDefaultGrouped(data.getAskPrice()).replace(",", "");
        if (!priceHighlighted && sellValue.equals(quoteAware.getPriceInput())) {
            holder.setVisible(R.id.sell_triangle);
            sellPrice.getPaint().setFakeBoldText(true);
            priceHighlighted = true;
        } else {
            holder.setInvisible(R.id.sell_triangle);
            sellPrice.getPaint().setFakeBoldText(false);
        }
        // Taps on either half send that side's displayed price to the host activity.
        holder.setOnClick(R.id.left_layout, v -> onBuyPriceClick(quoteAware, v));
        holder.setOnClick(R.id.right_layout, v -> onSellPriceClick(quoteAware, v));


        // 按档位数调整行高、字号与进度条高度
        int unitHeight = gearCount == 1 ? 44 : 27;
        // One row uses height 44, text size 15 (13 for long names) and bar height 6. Any other
        // count uses 27, 11 and 3.
        int textSize = gearCount == 1 ? QuoteDataUtils.isLongName(quoteInfo) ? 13 : 15 : 11;
        int progressBarHeight = gearCount == 1 ? 6 : 3;

        // Row height is set on every bind because recycled views keep whatever height they had at
        // their previous row count.
        ViewGroup.LayoutParams itemViewlp = holder.itemView().getLayoutParams();
        int newHeight = DensityUtils.dpToPx(unitHeight);
        itemViewlp.height = newHeight;
        holder.itemView().setLayoutParams(itemViewlp);

        holder.setTextSize(R.id.tv_us_bid_name, textSize);
        holder.setTextSize(R.id.buy_price_tv, textSize);
        holder.setTextSize(R.id.buy_count_tv, textSize);

        holder.setTextSize(R.id.tv_us_sell_name, textSize);
        holder.setTextSize(R.id.sell_price_tv, textSize);
        holder.setTextSize(R.id.sell_count_tv, textSize);

        ViewGroup.LayoutParams buyPg = buyProgressBar.getLayoutParams();
        int buyNewHeight = DensityUtils.dpToPx(progressBarHeight);
        buyPg.height = buyNewHeight;
        buyProgressBar.setLayoutParams(buyPg);

        ViewGroup.LayoutParams sellPg = sellProgressBar.getLayoutParams();
        int sellNewHeight = DensityUtils.dpToPx(progressBarHeight);
        sellPg.height = sellNewHeight;
        sellProgressBar.setLayoutParams(sellPg);
    }

    /**
     * Vibrates for 50 ms and sends the displayed bid text as the new price. "--" is ignored, and
     * otherwise the adapter rebinds so the highlight moves to the chosen price.
     */
    private void onBuyPriceClick(IQuoteAware quoteAware, View view) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        CharSequence selectedText = ((TextView) view.findViewById(R.id.buy_price_tv)).getText();
        if (!selectedText.equals("--")) {
            quoteAware.onPriceChanged(selectedText);
            priceHighlighted = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ask-side version of onBuyPriceClick. It reads the sell price text and sends it as the price.
     */
    private void onSellPriceClick(IQuoteAware quoteAware, View view) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        CharSequence selectedText = ((TextView) view.findViewById(R.id.sell_price_tv)).getText();
        if (!selectedText.equals("--")) {
            quoteAware.onPriceChanged(selectedText);
            priceHighlighted = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the largest bid or ask size across the level rows, truncated to int, or 0 when only
     * the header is present. For rows with bid 200, ask 350, bid 120 and ask 80, the result is
     * 350.
     */
    private int maxVolume() {
        if (items.size() <= 1) {
            return 0;
        }
        double max = 0;
        // Starts at 1 to skip the header and casts each entry to StallItem, so it assumes no guide
        // row is in the list.
        for (int i = 1; i < items.size(); i++) {
            StallItem item = (StallItem) items.get(i);

            if (item.getBidSize() != null && item.getBidSize() > max) {
                max = item.getBidSize();
            }

            if (item.getAskSize() != null && item.getAskSize() > max) {
                max = item.getAskSize();
            }
        }
        return (int) max;
    }

}
