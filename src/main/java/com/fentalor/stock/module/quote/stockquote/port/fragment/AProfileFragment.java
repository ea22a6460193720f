/*
 * Shows the company-profile tab of a stock: company facts, its concepts, shareholder figures and
 * dividend history. initBaseView first finds the shared StockDetailViewModel and binds three
 * groups of views. It then starts two independent requests, one for the profile and one for
 * dividends, and each request drives its own StateLayout and retry path. The profile response
 * fills the company facts, the concept grid and the holder figures, and it reorders the
 * main-business and main-area breakdowns. The dividend response fills a list of at most ten rows.
 * The concept grid and the dividend list each have their own expand/collapse toggle, and the
 * holder rows open web pages.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.DividendAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.views.HandicapView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.ExpandableTextView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.ashare.AshareHttpLoader;
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;
import com.yx.basic.model.http.api.ashare.response.AshareProfileResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.ConstCode;

import kotlin.Unit;

import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.DateUtil;
import app.util.ObjectUtil;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quote.QuoteDataUtils;

/**
 * 个股 - 资料
 */
public class AProfileFragment extends BaseStockTabFragment {

    private HandicapView conceptionLayout;
    private ExpandableTextView majorBusinessText;
    private View industryView;
    private View conceptionView;
    private AppCompatTextView industryNameText;
    private TextView profileRocText;
    private TextView companyNameText;
    private TextView launchDateText;
    private TextView chairmanText;
    private ImageView conceptionMoreIcon;

    private StateLayout shareStateLayout;
    private TextView holdsNumberText;
    private TextView holdingEachText;
    private TextView topHolderText;
    private TextView pledgeNumText;
    private TextView stockHolderText;  //A股持股占比
    private TextView floatHoldsText;  //A股流通股占比
    private TextView organHoldsText;  //机构持股占比

    private StateLayout dividendStateLayout;
    private LinearLayout dividendLayout;
    private DividendAdapter dividendAdapter;
    private TextView dividendMoreText;

    /**
     * Number of concepts drawn in the grid: 6 when collapsed, Integer.MAX_VALUE when expanded;
     * toggleConceptions flips between the two.
     */
    private int conceptionLimit = 6;

    /**
     * Full concept list from the last profile response, kept so toggleConceptions can redraw the
     * grid without a new request.
     */
    private List<AshareProfileResponse.ConceptionBean> conceptionList;
    private List<AshareProfileResponse.ConceptionBean> displayedConceptions;
    /**
     * Income breakdowns after processMainBusiness: sorted, positive incomes only, shares summing
     * to 100, at most 15 entries; null when the response has no such list.
     */
    private List<AshareProfileResponse.MainBusinessBean> mainBusinessList;
    private List<AshareProfileResponse.MainBusinessBean> mainAreaList;

    private AshareHttpLoader ashareHttpLoader;
    private StockDetailViewModel stockDetailViewModel;

    private NewsHttpLoader newsHttpLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_astock_profile;
    }

    /**
     * Views and loaders are set up before loadProfile and loadDividend run, because their
     * callbacks write straight into those views.
     */
    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        // Walks up the parent chain to the nearest StockDetailFragment so this tab reads the same
        // ViewModel, and so the same stock, as the detail screen. If no such ancestor exists, the
        // loop ends with null and the fragment falls back to scoping the ViewModel to itself.
        Fragment fragment = this;
        while (fragment != null){
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment) {
                break;
            }
        }
        if (fragment == null) {
            fragment = this;
        }
        stockDetailViewModel = new ViewModelProvider(fragment).get(StockDetailViewModel.class);
        ashareHttpLoader = new AshareHttpLoader();
        newsHttpLoader = new NewsHttpLoader();
        bindIndustryViews(rootView);
        bindHolderViews(rootView);
        bindDividendViews(rootView);
        loadProfile();
        loadDividend();

    }

    private void bindIndustryViews(View rootView) {
        industryView = rootView.findViewById(R.id.view_industry);
        industryNameText = rootView.findViewById(R.id.industry_name_tv);
        profileRocText = rootView.findViewById(R.id.profile_roc);
        companyNameText = rootView.findViewById(R.id.company_name_tv);
        launchDateText = rootView.findViewById(R.id.launch_date_tv);
        chairmanText = rootView.findViewById(R.id.company_chairman_tv);
        majorBusinessText = rootView.findViewById(R.id.major_business_tv);
        conceptionView = rootView.findViewById(R.id.conception_view);
        conceptionLayout = rootView.findViewById(R.id.conception_layout);
        conceptionMoreIcon = rootView.findViewById(R.id.conception_more_iv);
        // The grid itself and the arrow icon both lead to toggleConceptions; the grid does so
        // through onConceptionLayoutClick.
        conceptionMoreIcon.setOnClickListener(view -> toggleConceptions(view));
        conceptionLayout.setOnClickListener(view -> onConceptionLayoutClick(view));
    }

    private void bindHolderViews(View rootView) {
        shareStateLayout = rootView.findViewById(R.id.state_share_layout);
        // The holder StateLayout's reload button re-requests the whole profile, because holder
        // figures arrive in the profile response.
        shareStateLayout.setOnReloadListener(() -> retryProfile());
        holdsNumberText = rootView.findViewById(R.id.holds_number_tv);
        holdingEachText = rootView.findViewById(R.id.holding_each_tv);
        topHolderText = rootView.findViewById(R.id.top_holder_tv);
        pledgeNumText = rootView.findViewById(R.id.pledge_num_tv);
        stockHolderText = rootView.findViewById(R.id.tv_stock_holder);
        floatHoldsText = rootView.findViewById(R.id.tv_float_holds);
        organHoldsText = rootView.findViewById(R.id.tv_organ_holds);
        rootView.findViewById(R.id.pledge_num_label_tv).setOnClickListener(v -> onPledgeTipsClick(v));
        rootView.findViewById(R.id.view_stock_holder).setOnClickListener(v -> openStockHolders(v));
        rootView.findViewById(R.id.view_stock_float_holder).setOnClickListener(v -> openFloatHolders(v));
        rootView.findViewById(R.id.view_organ_holds).setOnClickListener(v -> openOrganHolders(v));
    }

    private void bindDividendViews(View rootView) {
        dividendLayout = rootView.findViewById(R.id.dividend_layout);
        dividendStateLayout = rootView.findViewById(R.id.state_dividend_layout);
        dividendStateLayout.setOnReloadListener(() -> retryDividend());
        RecyclerView dividendRecyclerView = rootView.findViewById(R.id.dividend_recycler_view);
        dividendRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The anonymous subclass sends binding back to the adapter's own bindItemView. The adapter
        // is referenced through the field, which is already assigned by the time any row is bound.
        dividendAdapter = new DividendAdapter(mActivity, 3) {
            @Override
            protected void onBindView(RecyclerView.ViewHolder holder, int position) {
                dividendAdapter.bindItemView((DividendAdapter.ViewHolder) holder, position);
            }
        };
        dividendAdapter.setOnItemClickListener((position, data) -> onDividendItemClick(position, data));
        dividendRecyclerView.setAdapter(dividendAdapter);
        dividendMoreText = rootView.findViewById(R.id.dividend_more_tv);
        dividendMoreText.setOnClickListener(view -> toggleDividendExpand(view));
    }

    /**
     * retry(3) resubscribes up to three more times before onError runs. bindToLifecycle ties the
     * request to the fragment's lifecycle, so callbacks stop once it ends.
     */
    private void loadProfile() {
        ashareHttpLoader.getStockProfile(stockDetailViewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<AshareProfileResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures are split by connectivity: with no network the layout shows its
                        // network-error view, otherwise the generic error view.
                        if (NetworkUtils.isNetworkAvailable(mActivity)){
                            shareStateLayout.showError();
                        }
                        else {
                            shareStateLayout.showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AshareProfileResponse> value) {
                        super.onNext(value);
                        // A success with null data shows the empty state; a non-success response
                        // shows the error state. Inside a success, showHolders runs last, so the
                        // holder result sets the final state even when showProfile already showed
                        // empty for a null profile.
                        if (value.isSuccess()) {
                            if (value.getData() != null) {
                                showProfile(value.getData().getProfile());
                                showConceptionSection(value.getData().getConception());
                                mainBusinessList = processMainBusiness(value.getData().getMaincompbus());
                                mainAreaList = processMainBusiness(value.getData().getMaincomparea());
                                showHolders(value.getData().getHolder());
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
     * A null profile shows the empty state and leaves the click handler unset. Each text field is
     * written only when its value is non-empty, so otherwise the layout's default text stays.
     */
    private void showProfile(final AshareProfileResponse.ProfileBean profile) {
        if (profile == null) {
            shareStateLayout.showEmpty();
            return;
        }
        // throttleFirst lets through only the first click in each 500 ms window, so a quick double
        // tap opens one detail screen. The click opens a detail screen only when the industry code
        // is non-empty.
        RxView.clicks(industryView)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit p1) {
                        super.onNext(p1);
                        if (!TextUtils.isEmpty(profile.getIndustryCode())) {
                            StockDetailActivity.startActivity(mActivity, Stock.newStock("sh", profile.getPlatCode()));
                        }
                    }
                });
        if (!TextUtils.isEmpty(profile.getIndustryName())) {
            industryNameText.setText(profile.getIndustryName());
        }
        // The raw change is divided by 100 before it is formatted to two decimals, and "%%" then
        // appends a literal percent sign; for example, a raw value of 123 becomes 1.23 before
        // formatting. The colour comes from the undivided value.
        String industryPctText = String.format("%s%%", CommonUtils.formatSignedFixed(2, profile.getIndustryPctchng() / 100f));
        int industryPctColor = YxUtils.getPriceColorForApp(profile.getIndustryPctchng());
        profileRocText.setText(industryPctText);
        profileRocText.setTextColor(industryPctColor);
        if (!TextUtils.isEmpty(profile.getCompName())) {
            companyNameText.setText(profile.getCompName());
        }
        if (!TextUtils.isEmpty(profile.getListedDate())) {
            launchDateText.setText(DateUtil.reformatDate(profile.getListedDate(), "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(profile.getChairman())) {
            chairmanText.setText(profile.getChairman());
        }
        if (!TextUtils.isEmpty(profile.getCompBrief())) {
            majorBusinessText.setText(profile.getCompBrief());
        }
    }

    /**
     * Rates are formatted to two decimals with "%" added. The top holder row reads as the name
     * followed by its rate in brackets. A null holder leaves the section empty.
     */
    private void showHolders(final AshareProfileResponse.HolderBean holder) {
        if (holder != null) {
            holdsNumberText.setText(getString(R.string.prefix_holders, QuoteDataUtils.formatQuantity(holder.getHolderNum())));
            holdingEachText.setText(getString(R.string.stock_unit_str, QuoteDataUtils.formatQuantity(holder.getHoldingEach())));
            topHolderText.setText(holder.getTopShareHolderName() + "(" + CommonUtils.formatPlain(2, holder.getTopShareHoldingRate()) + "%)");
            pledgeNumText.setText(CommonUtils.formatPlain(2, holder.getPledgeNum()) + "%");
            stockHolderText.setText(CommonUtils.formatPlain(2, holder.getShareHoldingRate()) + "%");
            floatHoldsText.setText(CommonUtils.formatPlain(2, holder.getFloatHoldingRate()) + "%");
            organHoldsText.setText(CommonUtils.formatPlain(2, holder.getOrganHoldingRate()) + "%");
            shareStateLayout.showContent();
        } else {
            shareStateLayout.showEmpty();
        }
    }

    /**
     * Up to ten rows are passed to the adapter; a list of 25, for example, is cut with subList(0,
     * 10). The more button is hidden only when there are three or fewer rows. An empty or null
     * list hides the whole dividend section instead of showing an empty state.
     */
    private void showDividends(List<AshareDividendResponse.DividendBean> divideds) {
        if (divideds != null && divideds.size() > 0) {
            if (divideds.size() <= 3) {
                dividendMoreText.setVisibility(View.GONE);
            }
            dividendAdapter.setDataList(divideds.subList(0, Math.min(10, divideds.size())));
            dividendStateLayout.showContent();
        } else {
            dividendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The arrow icon appears only when there are more than six concepts, which matches the
     * collapsed limit of six. With no concepts, the whole section is hidden.
     */
    private void showConceptionSection(List<AshareProfileResponse.ConceptionBean> conceptions) {
        if (ObjectUtil.isEmptyCollection(conceptions)) {
            conceptionView.setVisibility(View.GONE);
        } else {
            conceptionView.setVisibility(View.VISIBLE);
            if (conceptions.size() > 6) {
                conceptionMoreIcon.setVisibility(View.VISIBLE);
            } else {
                conceptionMoreIcon.setVisibility(View.GONE);
            }
            conceptionList = conceptions;
            showConceptions(conceptionList);
        }
    }

    /**
     * Redraws from scratch: it clears the grid and adds at most conceptionLimit items in two
     * columns. For example, 10 concepts show 6 items in 3 rows when collapsed and all 10 in 5 rows
     * when expanded. setItemValue uses the loop index, so it must follow the addItem for the same
     * position.
     */
    private void showConceptions(List<AshareProfileResponse.ConceptionBean> conceptions) {
        if (ObjectUtil.isEmptyCollection(conceptions)) {
            return;
        }
        displayedConceptions = conceptions;
        conceptionLayout.removeAllViews();
        conceptionLayout.setColumnCount(2);
        for (int i = 0; i < conceptions.size() && i < conceptionLimit; i++) {
            final AshareProfileResponse.ConceptionBean bean = conceptions.get(i);
            conceptionLayout.addItem(bean.getConceptionName(), true, view -> onConceptionClick(bean, view));
            String conceptionPctText = CommonUtils.formatSignedFixed(2, bean.getConceptionPctchng() / 100.0) + "%";
            int color = YxUtils.getPriceColorForApp(bean.getConceptionPctchng());
            conceptionLayout.setItemValue(i, conceptionPctText, color);
        }
    }
    /**
     * Sorts the caller's list in place by descending income. The comparator returns the sign of
     * the difference instead of casting it to int, so fractional gaps such as 0.4 are not
     * truncated to 0.
     */
    private List<AshareProfileResponse.MainBusinessBean> processMainBusiness(List<AshareProfileResponse.MainBusinessBean> mainBusinessBeans){
        if( mainBusinessBeans == null){
            return null;
        }
        Collections.sort(mainBusinessBeans, (b1, b2) -> {
            double i = b2.getBusinessIncome() - b1.getBusinessIncome();
            if (i > 0) return 1;
            else if (i < 0) return -1;
            return 0;
        });
        List<AshareProfileResponse.MainBusinessBean> list = new ArrayList<>();
        // Only positive incomes are kept. Because the sort puts them first, index i here and index
        // i in mainBusinessBeans point to the same bean for every i below list.size().
        for(int i = 0 ;i<mainBusinessBeans.size();i++){
            AshareProfileResponse.MainBusinessBean bean = mainBusinessBeans.get(i);
            if(bean.getBusinessIncome() > 0){
                list.add(bean);
            }
        }
        // The first entry absorbs the rounding remainder, so the shares total exactly 100. For
        // example, with rounded shares 30.13 and 19.87 for entries 1 and 2, entry 0 becomes 100 -
        // 50.00 = 50.00, whatever its own raw share was.
        if(list.size() > 0){
            double per = 0;
            for(int i = 1 ;i< list.size();i++){
                per += CommonUtils.roundHalfUp(mainBusinessBeans.get(i).getProportion(),2);
            }
            list.get(0).setProportion( (float)(100.0d - per));
        }
        // Longer lists are cut to 15 entries: entries from index 14 onward are merged into one
        // "other" entry, removed from the tail, and that entry is appended. For example, with 20
        // entries, indices 14 to 19 (six of them) are merged and six are removed, leaving 14 + 1 =
        // 15. A list of exactly 15 is left unchanged.
        if(list.size() > 15){
            AshareProfileResponse.MainBusinessBean otherBean = mergeOtherBusiness(list, 14);
            for(int i = 0 ,j = list.size() - 14 ;i<j;i++){
                list.remove(list.size()-1);
            }
            list.add(otherBean);
        }
        return list;

    }

    /**
     * Sums the rounded shares and the incomes of every entry from index to the end into a new
     * entry labelled with the stock_other string. A total above 100 is only logged; the entry
     * still gets that value.
     */
    private AshareProfileResponse.MainBusinessBean mergeOtherBusiness(List<AshareProfileResponse.MainBusinessBean> mainBusinessBeans, int index) {
        AshareProfileResponse.MainBusinessBean otherBusiness = new AshareProfileResponse.MainBusinessBean();
        otherBusiness.setMajorBusiness(getString(R.string.stock_other));
        float per = 0f;
        float otherBusinessIncome = 0;
        for(int i = index ;i< mainBusinessBeans.size();i++){
            AshareProfileResponse.MainBusinessBean bean = mainBusinessBeans.get(i);
            per = (float) (per + CommonUtils.roundHalfUp(bean.getProportion(), 2));
            otherBusinessIncome += bean.getBusinessIncome();
        }
        if(per > 100) Logger2.log(TAG, "数据有问题");
        otherBusiness.setProportion(per);
        otherBusiness.setBusinessIncome(otherBusinessIncome);
        return otherBusiness;
    }

    /**
     * Follows the same retry, lifecycle and error pattern as loadProfile, but drives the dividend
     * StateLayout. A failed or empty response hides the section instead of showing an error.
     */
    private void loadDividend() {
        ashareHttpLoader.getStockDividend(stockDetailViewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<AshareDividendResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (NetworkUtils.isNetworkAvailable(mActivity)){
                            dividendStateLayout.showError();
                        }
                        else {
                            dividendStateLayout.showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AshareDividendResponse> value) {
                        super.onNext(value);
                        if (value.isSuccess() && value.getData() != null) {
                            showDividends(value.getData().getList());
                        } else {
                            dividendLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Switches the layout to its loading view before re-requesting, so the error view is replaced
     * while the new request runs.
     */
    private void retryProfile() {
        shareStateLayout.showLoading();
        loadProfile();
    }

    private void retryDividend() {
        dividendStateLayout.showLoading();
        loadDividend();
    }

    /**
     * Forwards to the arrow icon's listener, so tapping the grid and tapping the icon share one
     * toggle.
     */
    private void onConceptionLayoutClick(View view) {
        conceptionMoreIcon.performClick();
    }

    /**
     * Any limit of 6 or below expands and any larger limit collapses, and the arrow image is
     * switched to match. The grid is then redrawn from the stored full list.
     */
    private void toggleConceptions(View view) {
        if (conceptionLimit <= 6) {
            conceptionLimit = Integer.MAX_VALUE;
            conceptionMoreIcon.setImageResource(R.drawable.ic_up_arrow);
        } else {
            conceptionLimit = 6;
            conceptionMoreIcon.setImageResource(R.drawable.ic_down_arrow);
        }
        showConceptions(conceptionList);
    }

    /**
     * A plate code opens that plate's detail screen. If there is none, a concept code opens the
     * rank list for the current stock's market, with the concept name used as both title and
     * industry. If both are empty, the tap does nothing.
     */
    private void onConceptionClick(AshareProfileResponse.ConceptionBean bean, View view) {
        if (!TextUtils.isEmpty(bean.getPlatCode())) {
            StockDetailActivity.startActivity(mActivity, Stock.newStock("sh", bean.getPlatCode()));
        } else if (!TextUtils.isEmpty(bean.getConceptionCode())) {
            Intent intent = new Intent(mActivity, StockRankListActivity.class);
            intent.putExtra("market", stockDetailViewModel.stock.getMarket());
            intent.putExtra("platecode", ConstCode.getConceptStocksCode(bean.getConceptionCode()));
            intent.putExtra("title", bean.getConceptionName());
            intent.putExtra("industry", bean.getConceptionName());
            startActivity(intent);
        }
    }

    /**
     * Shows the pledge explanation with an empty title and one confirm button whose callback is
     * the no-op doNothing, so tapping it only closes the dialog.
     */
    private void onPledgeTipsClick(View view) {
        DialogUtils.showFullDialog(mActivity, "",
                ResUtils.getAppString(R.string.ashare_pledge_tips),
                ResUtils.getAppString(R.string.i_know),
                AProfileFragment::doNothing,
                "", null,
                0,
                false,
                Gravity.START);
    }

    private static void doNothing() {
    }

    /**
     * The three holder links build the same page address and differ only in the trailing number: 1
     * here, 2 for float holders and 3 for organisation holders. The stock id fills the %s
     * placeholder.
     */
    private void openStockHolders(View view) {
        String url = ServerUrls.buildApiUrl(String.format("/webapp/hz-stock/shareholders.html#/%s/%d",
                stockDetailViewModel.stock.getId(), 1));
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    private void openFloatHolders(View view) {
        String url = ServerUrls.buildApiUrl(String.format("/webapp/hz-stock/shareholders.html#/%s/%d",
                stockDetailViewModel.stock.getId(), 2));
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    private void openOrganHolders(View view) {
        String url = ServerUrls.buildApiUrl(String.format("/webapp/hz-stock/shareholders.html#/%s/%d",
                stockDetailViewModel.stock.getId(), 3));
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    /**
     * Tapping any dividend row acts like tapping the more button, so it toggles the whole list
     * between its two modes.
     */
    private void onDividendItemClick(int position, Object data) {
        dividendMoreText.performClick();
    }

    /**
     * Mode 2 switches to 1 and every other mode switches to 2, with the button text updated to
     * match. notifyDataSetChanged rebinds all rows so they pick up the new mode.
     */
    private void toggleDividendExpand(View view) {
        if (dividendAdapter.getViewMode() == 2) {
            dividendAdapter.setViewMode(1);
            dividendMoreText.setText(R.string.show_more);
        } else {
            dividendAdapter.setViewMode(2);
            dividendMoreText.setText(R.string.to_shrink_hint);
        }
        dividendAdapter.notifyDataSetChanged();
    }

    @Override
    public int getGreyType() {
        return 401;
    }


}
