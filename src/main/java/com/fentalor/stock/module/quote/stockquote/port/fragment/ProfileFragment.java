/*
 * Fills a stock's company-profile tab from two requests. The first returns the profile card and
 * the top shareholders; the second returns the dividend, buyback and split/merge histories.
 * initBaseView finds the StockDetailViewModel shared with an enclosing StockDetailFragment and
 * fixes the preview count by market. It then wires all views and adapters and starts both loads;
 * the views must be wired first because the callbacks write to them. Each section has a
 * StateLayout whose reload reruns the request that feeds it. Market decides labels, whether "more"
 * toggles show (US only) and whether section titles open web pages (non-US only).
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.DividendAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.RepurchaseAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.SplitJoinAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.StockLegalAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockProfileResponse;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.ExpandableTextView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;

import kotlin.Unit;

import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.DateUtil;
import app.util.UiUtil;

import com.jakewharton.rxbinding4.view.RxView;
import observer.ResponseObserver;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 公司概况 Fragment
 */
public class ProfileFragment extends BaseStockTabFragment {

    /**
     * Profile card views filled by bindProfile; each keeps its layout text whenever the matching
     * profile field is empty.
     */
    private TextView industryNameTv;
    private TextView profileChangeTv;
    private TextView companyNameTv;
    private TextView launchDateTv;
    private TextView companyChairmanTv;
    private ExpandableTextView majorBusinessTv;
    private View publishDataView;

    /**
     * Serves both requests; it is created in initBaseView before either load starts.
     */
    private NewsHttpLoader newsLoader;

    private StockLegalAdapter legalAdapter;
    private DividendAdapter dividendAdapter;
    private RepurchaseAdapter repurchaseAdapter;

    private LinearLayout dividendLayout;
    private LinearLayout repurchaseLayout;

    private TextView shareholdersMoreTv;
    private TextView dividendMoreTv;
    private TextView repurchaseMoreTv;
    private TextView repurchaseCurrencyTv;

    /**
     * One state layout per section. Its reload listener, set in the init methods, reruns the
     * request that feeds that section.
     */
    private StateLayout shareStateLayout;
    private StateLayout dividendStateLayout;
    private StateLayout repurchaseStateLayout;

    private TextView infoSourceTv;

    /**
     * Every method reads the current stock from here, so it must be assigned before any view setup
     * or load.
     */
    private StockDetailViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_profile;
    }

    /**
     * The shareholder request also carries the profile card, so a retry refreshes both, though
     * only the shareholder section shows loading.
     */
    private void retryShareholders() {
        shareStateLayout.showLoading();
        loadStockProfile();
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        // Walks up the parent chain, starting from this fragment's parent, and stops at the first
        // StockDetailFragment. For a tab inside a pager fragment inside a StockDetailFragment, the
        // first step reaches the pager and the second stops. If no ancestor matches, the loop ends
        // with parent null.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            if (parent instanceof StockDetailFragment) {
                break;
            }
        }
        // With a matching ancestor, the ViewModel comes from its store and is shared with sibling
        // tabs; otherwise this fragment gets its own instance.
        viewModel = new ViewModelProvider(parent == null ? this : parent)
                .get(StockDetailViewModel.class);
        newsLoader = new NewsHttpLoader();
        // Must run before initShareholderViews and initDividendViews, because every adapter takes
        // previewCount in its constructor. US stocks get 3 rows and all others 5, replacing the
        // field default.
        previewCount = viewModel.stock.isUSStock() ? 3 : 5;
        bindProfileViews(rootView);
        initShareholderViews(rootView);
        initDividendViews(rootView);
        // Both loads start only after every view and adapter is assigned, since their callbacks
        // write to them.
        loadStockProfile();
        loadProfileDetail();
    }

    /**
     * Dividend, repurchase and split/merge come from one request, so retrying any of them reloads
     * all three, though only the tapped section shows loading first.
     */
    private void retryDividend() {
        dividendStateLayout.showLoading();
        loadProfileDetail();
    }

    private void retryRepurchase() {
        repurchaseStateLayout.showLoading();
        loadProfileDetail();
    }

    /**
     * retry(3) resubscribes up to three more times, so onError runs only after four failed
     * attempts in a row.
     */
    private void loadStockProfile() {
        newsLoader.getStockProfile(viewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<StockProfileResponse>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // With the network still up the failure shows the error view, otherwise
                        // the no-network view; both reload through retryShareholders.
                        if (NetworkUtils.isNetworkAvailable(mActivity)) {
                            shareStateLayout.showError();
                        } else {
                            shareStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<StockProfileResponse> response) {
                        super.onNext(response);
                        // An unsuccessful response shows the error view, while a successful one
                        // with null data shows the empty view.
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                // The profile is bound before the shareholders. If the profile is
                                // null, bindProfile shows empty, but a non-empty shareholder list
                                // then switches the same state layout to content.
                                bindProfile(response.getData().getProfile());
                                bindTopShareholders(sortAndTrimShareholders(response.getData().getTopTenShareholders()));
                            } else {
                                shareStateLayout.showEmpty();
                            }
                        } else {
                            shareStateLayout.showError();
                        }
                    }
                });
    }

    /**
     * Uses the same lifecycle binding and retry policy as loadStockProfile; one response fills
     * three sections.
     */
    private void loadProfileDetail() {
        newsLoader.getProfileDetail(viewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<ProfileDetailResponse>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // All three sections share this request, so they all get the same failure
                        // view.
                        if (NetworkUtils.isNetworkAvailable(mActivity)) {
                            dividendStateLayout.showError();
                            repurchaseStateLayout.showError();
                            splitJoinStateLayout.showError();
                        } else {
                            dividendStateLayout.showNoNetwork();
                            repurchaseStateLayout.showNoNetwork();
                            splitJoinStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<ProfileDetailResponse> response) {
                        super.onNext(response);
                        // Unlike the shareholder request, a failed or empty response hides the
                        // three sections entirely instead of showing an error state, so no reload
                        // button stays in view.
                        if (response.isSuccess() && response.getData() != null) {
                            bindDividends(response.getData().getDividendBeans());
                            bindRepurchases(response.getData().getBuybackBeans());
                            bindSplitShares(response.getData().getSplitShareBeans());
                        } else {
                            dividendLayout.setVisibility(View.GONE);
                            repurchaseLayout.setVisibility(View.GONE);
                            splitJoinLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reads viewModel.stock, so it must run after the ViewModel lookup in initBaseView.
     */
    private void bindProfileViews(View rootView) {
        industryNameTv = (TextView) rootView.findViewById(R.id.industry_name_tv);
        profileChangeTv = (TextView) rootView.findViewById(R.id.profile_roc);
        companyNameTv = (TextView) rootView.findViewById(R.id.company_name_tv);
        launchDateTv = (TextView) rootView.findViewById(R.id.launch_date_tv);
        companyChairmanTv = (TextView) rootView.findViewById(R.id.company_chairman_tv);
        majorBusinessTv = (ExpandableTextView) rootView.findViewById(R.id.major_business_tv);
        publishDataView = rootView.findViewById(R.id.tv_publish_data);
        publishDataView.setOnClickListener(v -> openSubscriptionPage(v));
        TextView tvCompanyProfile = rootView.findViewById(R.id.tv_company_profile);
        // The arrow appears only for non-US stocks, matching openCompanyDetail, which does nothing
        // for US stocks.
        ResUtils.setRightDrawable(mActivity, tvCompanyProfile, viewModel.stock.isUSStock() ? null : ResUtils.getAppDrawable(R.drawable.arrow), UiUtil
                .dpToPx(14.0F), UiUtil.dpToPx(14.0F));
        tvCompanyProfile.setOnClickListener(v -> openCompanyDetail(v));

    }

    /**
     * Number of rows shown while a list is collapsed, and the size at or below which "more"
     * buttons are hidden.
     */
    private int previewCount = 3; // 默认预览数量（根据市场动态调整）

    // 历史分拆合并相关成员
    private LinearLayout splitJoinLayout;
    /**
     * Assigned at the end of initDividendViews and filled by bindSplitShares from the detail
     * request.
     */
    private TextView splitJoinMoreTv;
    private StateLayout splitJoinStateLayout;
    private SplitJoinAdapter splitJoinAdapter;

    /**
     * Receives the list already sorted and trimmed by sortAndTrimShareholders. A null or empty
     * list shows the empty view and leaves the more button as initShareholderViews set it.
     */
    private void bindTopShareholders(List<StockProfileResponse.TopTenShareholdersBean> topTenShareholders) {
        Stock stock = viewModel.stock;
        if (topTenShareholders == null || topTenShareholders.isEmpty()) {
            shareStateLayout.showEmpty();
            return;
        }
        // The source text comes from the first row only, with "--" when that row has none.
        // infoSourceTv keeps the visibility set in initShareholderViews.
        if (stock.isHKStock()) {
            // 仅港股显示信息来源
            String source = topTenShareholders.get(0).getInfoSource();
            infoSourceTv.setText(TextUtils.isEmpty(source) ? "--" : source);
        }

        // The threshold here is previewCount. This check only ever hides the more
        // button; visibility was first set by market in initShareholderViews.
        if (topTenShareholders.size() <= previewCount) {
            // 不超过预览条数时不显示更多
            shareholdersMoreTv.setVisibility(View.GONE);
        }

        // The adapter gets the whole list; how many rows show while collapsed depends on the
        // previewCount it received at construction.
        legalAdapter.setDataList(topTenShareholders);
        shareStateLayout.showContent();
    }

    /**
     * Sorts in place, largest ownership first, and returns the same list reference, so the
     * response's own list is changed. Null passes straight through, and bindTopShareholders then
     * shows empty.
     */
    private List<StockProfileResponse.TopTenShareholdersBean> sortAndTrimShareholders(List<StockProfileResponse.TopTenShareholdersBean> topTenShareholders) {
        Stock stock = viewModel.stock;
        if (topTenShareholders != null) {
            Collections.sort(topTenShareholders, (o1, o2) -> {
                // Returns only the sign of the difference, so fractional gaps still order rows.
                // With o1 at 100.2 and o2 at 100.6, compare is 0.4, the result is 1, and o2 sorts
                // ahead of o1.
                double compare = o2.getOwnershipNumber() - o1.getOwnershipNumber();
                if (compare > 0) {
                    return 1;
                } else if (compare < 0) {
                    return -1;
                } else {
                    return 0;
                }
            });

            // 港股不处理，其他市场只取前10个数据
            if (!stock.isHKStock()) {
                // Removes from the tail after sorting, so the smallest holdings go. With 13 rows,
                // deleteNum is 3 and three removals leave the largest 10; deleteNum is fixed
                // before the loop because size() shrinks as rows are removed.
                if (topTenShareholders.size() > 10) {
                    for (int i = 0, deleteNum = topTenShareholders.size() - 10; i < deleteNum; i++) {
                        topTenShareholders.remove(topTenShareholders.size() - 1);
                    }
                }
            }
        }
        return topTenShareholders;
    }


    /**
     * Runs after previewCount is set, since the adapter built here captures it.
     */
    private void initShareholderViews(View rootView) {

        Stock stock = viewModel.stock;
        shareholdersMoreTv = (TextView) rootView.findViewById(R.id.shareholders_more_tv);
        // 美股才可以查看更多... 港股的不给查看
        shareholdersMoreTv.setVisibility(stock.isUSStock() ? View.VISIBLE : View.GONE);
        shareStateLayout = (StateLayout) rootView.findViewById(R.id.state_share_layout);
        infoSourceTv = (TextView) rootView.findViewById(R.id.tv_info_source);
        shareStateLayout.setOnReloadListener(this::retryShareholders);
        TextView label2 = rootView.findViewById(R.id.tv_legend_title);
        TextView label4 = rootView.findViewById(R.id.tv_legend_label4);
        TextView proportion = rootView.findViewById(R.id.tv_proportion);
        // 来源不用显示了
        infoSourceTv.setVisibility(View.GONE);
        // Hong Kong stocks get different title and column labels than other markets.
        label2.setText(stock.isHKStock() ? R.string.stock_detail_major_shareholder : R.string.stock_holder);
        ResUtils.setRightDrawable(mActivity, label2, stock.isUSStock() ? null : ResUtils.getAppDrawable(R.drawable.arrow), UiUtil
                .dpToPx(14.0F), UiUtil.dpToPx(14.0F));
        label2.setOnClickListener(v -> openShareholderPage(stock, v));
        label4.setText(stock.isHKStock() ? R.string.stock_detail_interests : R.string.changes_piles_held);
        shareStateLayout.setEmptySrc(R.drawable.ic_empty_news_light);
        shareStateLayout.setEmptyText(R.string.empty_default);
        shareholdersMoreTv.setOnClickListener(this::toggleLegalList);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.legal_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter also receives the stock, alongside the preview count fixed in initBaseView.
        legalAdapter = new StockLegalAdapter(mActivity, previewCount, stock);
        // A row tap is routed to onShareholderItemClick, which clicks the more button, so tapping
        // a row toggles the list just as the button does.
        legalAdapter.setOnItemClickListener((int position, Object item) -> {
            onShareholderItemClick(position, item);
        });
        recyclerView.setAdapter(legalAdapter);
    }

    /**
     * Sets up the dividend, repurchase and split/merge sections, all filled by loadProfileDetail.
     */
    private void initDividendViews(View rootView) {
        Stock stock = viewModel.stock;
        dividendLayout = (LinearLayout) rootView.findViewById(R.id.dividend_layout);
        dividendStateLayout = (StateLayout) rootView.findViewById(R.id.state_dividend_layout);
        dividendStateLayout.setOnReloadListener(this::retryDividend);
        TextView tvBonusTransfer = rootView.findViewById(R.id.tv_bonus_transfer);
        ResUtils.setRightDrawable(mActivity, tvBonusTransfer, stock.isUSStock() ? null : ResUtils.getAppDrawable(R.drawable.arrow), UiUtil.dpToPx(14.0F),
                UiUtil.dpToPx(14.0F));
        tvBonusTransfer.setOnClickListener(v -> openDividendPage(stock, v));
        RecyclerView dividendRecyclerView = (RecyclerView) rootView.findViewById(R.id.dividend_recycler_view);
        dividendRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The anonymous subclass binds rows through the dividendAdapter field rather than this.
        // That works because the field is assigned here, before setAdapter at 319, so no row can
        // bind before it exists.
        dividendAdapter = new DividendAdapter(mActivity, previewCount) {
            @Override
            protected void onBindView(RecyclerView.ViewHolder holder, int position) {
                dividendAdapter.bindItemView(((DividendAdapter.ViewHolder) holder), position);
            }
        };
        dividendAdapter.setOnItemClickListener((int position, Object item) -> {
            onDividendItemClick(position, item);
        });
        dividendRecyclerView.setAdapter(dividendAdapter);

        dividendMoreTv = (TextView) rootView.findViewById(R.id.dividend_more_tv);
        // Non-US stocks never see this toggle; bindDividends can only hide it further.
        dividendMoreTv.setVisibility(stock.isUSStock() ? View.VISIBLE : View.GONE);
        dividendMoreTv.setOnClickListener(this::toggleDividendList);
        repurchaseLayout = (LinearLayout) rootView.findViewById(R.id.repurchase_layout);
        repurchaseStateLayout = (StateLayout) rootView.findViewById(R.id.state_repurchase_layout);
        repurchaseStateLayout.setOnReloadListener(this::retryRepurchase);
        // This view is both the section title and the currency label, and bindRepurchases
        // overwrites its text.
        repurchaseCurrencyTv = (TextView) rootView.findViewById(R.id.tv_repurchase_currency);
        ResUtils.setRightDrawable(mActivity, repurchaseCurrencyTv, stock.isUSStock() ? null : ResUtils.getAppDrawable(R.drawable.arrow), UiUtil
                .dpToPx(14.0F), UiUtil.dpToPx(14.0F));
        repurchaseCurrencyTv.setOnClickListener(v -> openRepurchasePage(stock, v));
        RecyclerView repurchaseRecyclerView = (RecyclerView) rootView.findViewById(R.id.repurchase_recycler_view);
        repurchaseRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        repurchaseAdapter = new RepurchaseAdapter(mActivity, previewCount);
        repurchaseAdapter.setOnItemClickListener((int position, Object item) -> {
            onRepurchaseItemClick(position, item);
        });
        repurchaseRecyclerView.setAdapter(repurchaseAdapter);
        repurchaseMoreTv = (TextView) rootView.findViewById(R.id.repurchase_more_tv);
        repurchaseMoreTv.setVisibility(stock.isUSStock() ? View.VISIBLE : View.GONE);
        repurchaseMoreTv.setOnClickListener(this::toggleRepurchaseList);

        // 初始化历史拆股/并股模块
        splitJoinLayout = (LinearLayout) rootView.findViewById(R.id.split_join_layout);
        splitJoinStateLayout = (StateLayout) rootView.findViewById(R.id.state_split_join_layout);
        splitJoinStateLayout.setOnReloadListener(this::retrySplitJoin);
        TextView tvFoldJoinStock = rootView.findViewById(R.id.tv_fold_join_stock);
        ResUtils.setRightDrawable(mActivity, tvFoldJoinStock, stock.isUSStock() ? null : ResUtils.getAppDrawable(R.drawable.arrow), UiUtil
                .dpToPx(14.0F), UiUtil.dpToPx(14.0F));
        tvFoldJoinStock.setOnClickListener(v -> openSplitPage(stock, v));
        // Compares the market string with "us" instead of using isUSStock. US stocks hide the
        // board-announcement column and left-align the effective-date label; other markets show
        // the column and right-align the label.
        rootView.findViewById(R.id.label_board_announcement).setVisibility(TextUtils.equals("us", stock.getMarket()) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.label_effective_date)).setGravity(TextUtils.equals("us", stock.getMarket()) ? Gravity.START : Gravity.END);
        RecyclerView splitJoinRecyclerView = (RecyclerView) rootView.findViewById(R.id.split_join_recycler_view);
        splitJoinRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        splitJoinAdapter = new SplitJoinAdapter(mActivity, previewCount);
        // The split/merge adapter gets the same market string used for the column labels above.
        splitJoinAdapter.setMarket(stock.getMarket());
        splitJoinAdapter.setOnItemClickListener((int position, Object item) -> {
            onSplitJoinItemClick(position, item);
        });
        splitJoinRecyclerView.setAdapter(splitJoinAdapter);
        splitJoinMoreTv = (TextView) rootView.findViewById(R.id.split_join_more_tv);
        // 港股不用显示了。仅限于美股
        splitJoinMoreTv.setVisibility(stock.isUSStock() ? View.VISIBLE : View.GONE);
        splitJoinMoreTv.setOnClickListener(this::toggleSplitJoinList);
    }

    /**
     * An empty or null list hides the whole section, title included, instead of showing the empty
     * state.
     */
    private void bindRepurchases(List<ProfileDetailResponse.BuybackBean> buybackBeans) {
        if (buybackBeans == null || buybackBeans.isEmpty()) {
            repurchaseLayout.setVisibility(View.GONE);
            return;
        }

        // The currency comes from the first buyback only. The code uses its description, falls
        // back to getCurrencyName for its currency type, and leaves the title unchanged if both
        // are missing.
        String currencyTypeDesc = buybackBeans.get(0).getCurrencyTypeDesc();
        if (TextUtils.isEmpty(currencyTypeDesc)) {
            currencyTypeDesc = YxUtils.getCurrencyName(mActivity, buybackBeans.get(0).getCurrencyType());
        }
        if (currencyTypeDesc != null) {
            repurchaseCurrencyTv.setText(getString(R.string.company_repurchase_curency, currencyTypeDesc));
        }
        // The button is only ever hidden here. For a US stock, where previewCount is 3, three rows
        // hide it and four keep it visible.
        if (buybackBeans.size() <= previewCount) {
            // 不超过预览条数时不显示更多
            repurchaseMoreTv.setVisibility(View.GONE);
        }
        // 只显示前10条
        List<ProfileDetailResponse.BuybackBean> dataList = buybackBeans.subList(0, Math.min(10, buybackBeans.size()));
        // subList is a view over the first min(10, size) rows of the response list: 14 rows give
        // indices 0–9, and 6 rows give all six.
        repurchaseAdapter.setDataList(dataList);
        repurchaseStateLayout.showContent();
    }

    /**
     * Same pattern as bindRepurchases: an empty list hides the section, the toggle hides at
     * previewCount, and at most 10 rows reach the adapter.
     */
    private void bindDividends(List<ProfileDetailResponse.DividendBean> dividendBeans) {
        if (dividendBeans == null || dividendBeans.isEmpty()) {
            dividendLayout.setVisibility(View.GONE);
            return;
        }

        // For a US stock, three dividends or fewer hide the toggle; other markets already have it
        // hidden.
        if (dividendBeans.size() <= previewCount) {
            // 不超过预览条数时不显示更多
            dividendMoreTv.setVisibility(View.GONE);
        }

        // 只显示前10条
        List<ProfileDetailResponse.DividendBean> dataList = dividendBeans.subList(0, Math.min(10, dividendBeans.size()));
        dividendAdapter.setDataList(dataList);
        dividendStateLayout.showContent();
    }

    /**
     * Same pattern as bindDividends, without a currency label.
     */
    private void bindSplitShares(List<ProfileDetailResponse.SplitShareBean> splitShareBeans) {
        if (splitShareBeans == null || splitShareBeans.isEmpty()) {
            splitJoinLayout.setVisibility(View.GONE);
            return;
        }
        if (splitShareBeans.size() <= previewCount) {
            splitJoinMoreTv.setVisibility(View.GONE);
        }
        List<ProfileDetailResponse.SplitShareBean> dataList = splitShareBeans.subList(0, Math.min(10, splitShareBeans.size()));
        splitJoinAdapter.setDataList(dataList);
        splitJoinStateLayout.showContent();
    }

    /**
     * A null profile shows empty on the shareholder state layout, since the card has no state
     * layout of its own.
     */
    private void bindProfile(StockProfileResponse.ProfileBean profile) {
        if (profile == null) {
            shareStateLayout.showEmpty();
            return;
        }
        Stock stock = viewModel.stock;
        // throttleFirst lets through only the first click in each 500 ms window, so a quick double
        // tap opens one screen.
        RxView.clicks(industryNameTv).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit v) {
                        super.onNext(v);
                        // The inner stock, typed SecuID, shadows the outer one. Its market and the
                        // profile's plate code build the Stock that is opened, and an empty plate
                        // code makes the tap do nothing.
                        SecuID stock = viewModel.stock;
                        if (!TextUtils.isEmpty(profile.getPlatCode())) {
                            StockDetailActivity.startActivity(mActivity,
                                    Stock.newStock(stock.getMarket(), profile.getPlatCode()));
                        }
                    }
                });
        if (!TextUtils.isEmpty(profile.getIndustryName())) {
            industryNameTv.setText(profile.getIndustryName());
        }
        // The change is divided by 100 before formatting to two decimals: chg 123 becomes 1.23.
        // "%%" adds a literal percent sign, and the colour is picked from the raw chg.
        String rocStr = String.format("%s%%", CommonUtils.formatSignedFixed(2, profile.getChg() / 100d));
        int changeColor = YxUtils.getPriceColorForApp(profile.getChg());
        profileChangeTv.setText(rocStr);
        profileChangeTv.setTextColor(changeColor);
        // Hong Kong stocks show companyName and US stocks show companyEngName. Other markets, or
        // an empty value, keep the layout text.
        if (stock.isHKStock() && !TextUtils.isEmpty(profile.getCompanyName())) {
            companyNameTv.setText(profile.getCompanyName());
        } else if (stock.isUSStock() && !TextUtils.isEmpty(profile.getCompanyEngName())) {
            companyNameTv.setText(profile.getCompanyEngName());
        }

        if (!TextUtils.isEmpty(profile.getLaunchDate())) {
            launchDateTv.setText(DateUtil.toDateString(profile.getLaunchDate()));
        }
        if (!TextUtils.isEmpty(profile.getCompanyChairman())) {
            companyChairmanTv.setText(profile.getCompanyChairman());
        }
        if (!TextUtils.isEmpty(profile.getCompanyBrief())) {
            majorBusinessTv.setText(profile.getCompanyBrief());
        }
        // The subscription link shows only when the profile is flagged by isSubNew.
        publishDataView.setVisibility(profile.isSubNew()?View.VISIBLE:View.GONE);
    }



    /**
     * Does nothing for US stocks. buildApiUrl is given a route still holding %s, and format then
     * fills in the stock id, so the %s must come through buildApiUrl unchanged.
     */
    private void openShareholderPage(Stock stock, View view) {
        if(stock.isUSStock()){
            return;
        }
        CommonWebViewActivity.openWithTitle(mActivity, "", String.format(ServerUrls.buildApiUrl("/hqzx/news/company-brief.html#" +
                "/shareholder/%s"), viewModel.stock.getId()));
    }

    /**
     * Same URL pattern as openShareholderPage, with the dividends route.
     */
    private void openDividendPage(Stock stock, View view) {
        if(stock.isUSStock()){
            return;
        }
        CommonWebViewActivity.openWithTitle(mActivity, "", String.format(ServerUrls.buildApiUrl("/hqzx/news/company-brief.html#" +
                "/dividends/%s"), viewModel.stock.getId()));
    }

    /**
     * Same pattern, with the stock-splitting route.
     */
    private void openSplitPage(Stock stock, View view) {
        if(stock.isUSStock()){
            return;
        }
        CommonWebViewActivity.openWithTitle(mActivity, "", String.format(ServerUrls.buildApiUrl("/hqzx/news/company-brief.html#" +
                "/stock-splitting/%s"), viewModel.stock.getId()));
    }

    /**
     * Same pattern, with the repurchase route.
     */
    private void openRepurchasePage(Stock stock, View view) {
        if(stock.isUSStock()){
            return;
        }

        CommonWebViewActivity.openWithTitle(mActivity, "", String.format(ServerUrls.buildApiUrl("/hqzx/news/company-brief.html#" +
                        "/repurchase/%s"),
                viewModel.stock.getId()));
    }

    // 显示模式：2 为展开，1 为收起
    private void toggleLegalList(View view) {
        // Any mode other than 2 counts as collapsed, so whatever mode the adapter starts in, the
        // first tap expands the list.
        if (legalAdapter.getViewMode() == 2) {
            legalAdapter.setViewMode(1);
            shareholdersMoreTv.setText(R.string.show_more);
        } else {
            legalAdapter.setViewMode(2);
            shareholdersMoreTv.setText(R.string.to_shrink_hint);
        }
        // A full refresh makes the adapter re-read its mode and row count after the switch.
        legalAdapter.notifyDataSetChanged();
    }

    private void toggleDividendList(View view) {
        if (dividendAdapter.getViewMode() == 2) {
            dividendAdapter.setViewMode(1);
            dividendMoreTv.setText(R.string.show_more);
        } else {
            dividendAdapter.setViewMode(2);
            dividendMoreTv.setText(R.string.to_shrink_hint);
        }
        dividendAdapter.notifyDataSetChanged();
    }

    private void toggleSplitJoinList(View view) {
        // Same toggle as toggleLegalList, for the split/merge list.
        if (splitJoinAdapter.getViewMode() == 2) {
            splitJoinAdapter.setViewMode(1);
            splitJoinMoreTv.setText(R.string.show_more);
        } else {
            splitJoinAdapter.setViewMode(2);
            splitJoinMoreTv.setText(R.string.to_shrink_hint);
        }
        splitJoinAdapter.notifyDataSetChanged();
    }

    /**
     * Shows loading only on the split/merge section, but the request reloads dividends and
     * repurchases too.
     */
    private void retrySplitJoin() {
        splitJoinStateLayout.showLoading();
        loadProfileDetail();
    }

    private void toggleRepurchaseList(View view) {
        // Same toggle, for the repurchase list.
        if (repurchaseAdapter.getViewMode() == 2) {
            repurchaseAdapter.setViewMode(1);
            repurchaseMoreTv.setText(R.string.show_more);
        } else {
            repurchaseAdapter.setViewMode(2);
            repurchaseMoreTv.setText(R.string.to_shrink_hint);
        }
        repurchaseAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other pages, the query is formatted before buildApiUrl. It uses the upper-cased
     * market and the stock code rather than the id, and it opens for every market.
     */
    private void openSubscriptionPage(View view) {
        // 跳转认购
        CommonWebViewActivity.openWithTitle(getContext(), "", ServerUrls.buildApiUrl(String.format("/acct/ecm/index.html#/subscription" +
                "-information?exchangeType=%s&stockCode=%s", viewModel.stock.getMarket().toUpperCase(), viewModel.stock.getCode())));
    }

    /**
     * US stocks return early, matching the missing arrow set in bindProfileViews.
     */
    private void openCompanyDetail(View view) {
        if (viewModel.stock.isUSStock()) return;
        CommonWebViewActivity.openWithTitle(mActivity, "", String.format(ServerUrls.buildApiUrl("/hqzx/news/company-brief.html#/detail/%s")
                , viewModel.stock.getId()));
    }

    /**
     * 股东列表项点击回调
     */
    private void onShareholderItemClick(int position, Object item) {
        // 列表本身不消费点击，统一触发"更多"按钮行为
        shareholdersMoreTv.performClick();
    }

    /**
     * 股息列表项点击回调
     */
    private void onDividendItemClick(int position, Object item) {
        // 列表本身不消费点击，统一触发"更多"按钮行为
        dividendMoreTv.performClick();
    }

    /**
     * 回购列表项点击回调
     */
    private void onRepurchaseItemClick(int position, Object item) {
        // 列表本身不消费点击，统一触发"更多"按钮行为
        repurchaseMoreTv.performClick();
    }

    /**
     * 拆股列表项点击回调
     */
    private void onSplitJoinItemClick(int position, Object item) {
        // 列表本身不消费点击，统一触发"更多"按钮行为
        splitJoinMoreTv.performClick();
    }

    /**
     * Hands the base class a fixed value that does not depend on stock or market.
     */
    @Override
    public int getGreyType() {
        return 400;
    }
}
