/*
 * Shows a list of IPOs open for subscription, followed by a section of link items, inside a state
 * layout and a refresh layout. The first time the fragment becomes visible it builds one
 * ConcatAdapter from a SlimAdapter of IPO rows and the comments adapter, and it loads the list on
 * every visible change; reload and retry go through refreshData, which resets pageNum before
 * loading. Each successful response refills ipoList, switches the state layout between content,
 * empty and error, puts the item count in the host's tab title, and tells a RefreshStateListener
 * host that the refresh finished or failed. bindItem fills each row and wires a throttled click
 * that opens a web page.
 */
package com.fentalor.stock.module.quote.market;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.IPO;
import com.fentalor.stock.module.quote.api.bean.IpoTag;
import com.fentalor.stock.module.quote.api.request.IPOListRequest;
import com.fentalor.stock.module.quote.market.adapter.IPOCenterCommentsAdapter;
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import com.jakewharton.rxbinding4.view.RxView;

import defaults.RequestDefaults;

import injector.ViewHolder;

import listener.OnRetryListener;

import observer.ResponseObserver;

import quote.QuoteRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import kotlin.Unit;

import app.util.CommonUtils;
import draw.DensityUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubscribeFragment extends BaseFragment implements OnRetryListener,
        QuoteRefreshListener,View.OnClickListener,
        StateLayout.OnReloadListener, OnLoadMoreListener {

    private RecyclerView recyclerView;

    private StateLayout stateLayout;

    private SmartRefreshLayout refreshLayout;

    /**
     * Given to slimAdapter on first visibility; onNext clears and refills this list and then calls
     * notifyDataSetChanged so the rows follow it.
     */
    private List<IPO> ipoList = new ArrayList<>();

    private SlimAdapter slimAdapter;
    /**
     * refreshData sets this back to 1; onNext clears ipoList before adding data only while it is
     * 1.
     */
    private int pageNum = 1;
    private String sortField = "latest_endtime";
    private int statusFilter = 2;
    private String market = "hk";

   /**
    * Placed after the IPO rows in the ConcatAdapter; its item clicks go to handleItemClick.
    */
   private IPOCenterCommentsAdapter commentsAdapter = new IPOCenterCommentsAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    /**
     * Pull-to-refresh and load-more are both switched off here, so loading is started by
     * visibility, reload and retry. The refresh layout is still used to finish load-more and to
     * reset the no-more-data flag.
     */
    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,
                RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(mActivity,R.drawable.line_divider),
                true));
        stateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.m_refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        stateLayout.setOnReloadListener(this);
        stateLayout.setEmptySrc(R.drawable.ic_empty);
        stateLayout.setEmptyText(getResources().getString(R.string.empty_subscribe_stock));
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // The null check builds the adapters only once, so later visible changes just reload into
        // the same list and adapters.
        if (isVisible && slimAdapter == null) {
            slimAdapter = SlimAdapter.create()
                    .register(R.layout.item_new_stock, IPO.class, this::bindItem);
            slimAdapter.setData(ipoList);
            commentsAdapter.setOnItemClickListener(this::handleItemClick);
            recyclerView.setAdapter(new ConcatAdapter(slimAdapter , commentsAdapter));
        }
        if(isVisible){
            loadIpoList();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 处理点击事件
     */
    private Unit handleItemClick(Object item) {
        if (item instanceof IPOCenterViewModel.ApplyLinkItem) {
            IPOCenterViewModel.ApplyLinkItem link = (IPOCenterViewModel.ApplyLinkItem) item;
            CommonWebViewActivity.openWithTitle(mActivity, "", link.getUrl());
        } else if (item instanceof IPOCenterViewModel.SubscribeLinkItem) {
            IPOCenterViewModel.SubscribeLinkItem link = (IPOCenterViewModel.SubscribeLinkItem) item;
            CommonWebViewActivity.openWithTitle(mActivity, "", link.getUrl());
        }
        return null;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loads again without changing pageNum.
        loadIpoList();

    }

    @Override
    public void onReload() {
        refreshData();
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Does nothing until initBaseView has found refreshLayout. Resetting pageNum to 1 makes
        // the next response replace the list rather than add to it.
        if (refreshLayout != null) {
            pageNum = 1;
            refreshLayout.setNoMoreData(false);
            loadIpoList();
        }
    }

    /**
     * Called by SlimAdapter for each IPO row, with views that may be recycled from an earlier IPO,
     * so every view's state is set explicitly on each call.
     */
    private void bindItem(IPO ipo, ViewHolder<?> holder) {
        TextView tvStockName = holder.getView(R.id.stock_name_tv);
        TextView tvStockCode = holder.getView(R.id.stock_code_tv);
        TextView tvLimitedAmount = holder.getView(R.id.new_stock_price_limited_tv);
        TextView tvIssuePrice = holder.getView(R.id.issue_price_tv);
        TextView ipoSub = holder.getView(R.id.hand_amount_tv);
        TextView tvSubscribeTime = holder.getView(R.id.new_stock_stop_time_tv);
        TextView tvRemainingTime = holder.getView(R.id.new_stock_time_limited_tv);
        ViewGroup tagLayout = holder.getView(R.id.mTagLayout);
        TextView tvSubscribeStatus = holder.getView(R.id.stock_subscribe_status_tv);
        LinearLayout hkPublicAmountLayout = holder.getView(R.id.ecm_limited_price_layout);
        LinearLayout hkAmountLayout = holder.getView(R.id.public_limited_price_layout);
        TextView tvHKAmount = holder.getView(R.id.ecm_price_limited_tv);
        TextView tvAmountPopText = holder.getView(R.id.tv_ecm_least_money_title);
        TextView multipleTv = holder.getView(R.id.text_over_subscription_multiple);
        TextView tvSupportECM = holder.getView(R.id.tvSupportECM);

        // tags
        if (tagLayout.getChildCount() > 0) {
            tagLayout.removeAllViews();
        }
        List<IpoTag> ipoTags = ipo.getTagList();
        if (ipoTags != null) {
            for (IpoTag ipoTag : ipoTags) {
                // Tags with empty text add no chip. An IPO whose tags are all empty leaves the
                // layout empty, which hides the tag scroll view below.
                if (TextUtils.isEmpty(ipoTag.getTagText())) {
                    continue;
                }
                TextView textView = new TextView(mActivity);
                textView.setMaxLines(1);
                textView.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_10));
                textView.setText(ipoTag.getTagText());
                textView.setPadding(DensityUtils.dpToPx(2f), DensityUtils.dpToPx(1f), DensityUtils.dpToPx(2f), DensityUtils.dpToPx(1f));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(DensityUtils.dpToPx(6f));
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                textView.setBackgroundResource(R.drawable.bg_ipo_tag);
                tagLayout.addView(textView);
            }
        }

        // 状态
        tvSubscribeStatus.setText(ipo.getLabelStatusName());
        int labelStatus = ipo.getLabelStatus();
        // Status 2 gets grey text on the "no" background, 1 gets orange text on the red
        // background, -1 hides the label, and any other value gets the blue style. For example, 0
        // falls to the default and shows blue.
        switch (labelStatus) {
            case 2:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResUtils.getColor(mActivity, R.color.dark_third_text_color));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_no);
                break;
            case 1:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResUtils.getColor(mActivity, R.color.tagColorOrange));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_red);

                break;
            case -1:
                tvSubscribeStatus.setVisibility(View.GONE);
                break;
            default:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResUtils.getColor(mActivity, R.color.company_valuation));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_blue);
        }

        // Checked after the tag loop, so the scroll view shows only when at least one chip was
        // added.
        holder.getView(R.id.tag_scrollview)
                .setVisibility(tagLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        // Builds CODE.EXCHANGE with the exchange type upper-cased, for example code 00700 with
        // exchange "hk" gives "00700.HK". getExchangeType must not be null, or toUpperCase throws.
        String stockCode = String.format("%s.%s", CommonUtils.dashIfEmpty(ipo.getStockCode()),
                ipo.getExchangeType().toUpperCase());
        // 美股需要显示交易所
        if ("us".equalsIgnoreCase(ipo.getExchangeType())) {
            String exchanges = ipo.getListExchanges();
            if (!TextUtils.isEmpty(exchanges)) {
                stockCode += String.format(" %s", exchanges);
            }
            //美股只支持ECM
            hkAmountLayout.setVisibility(View.GONE);
            hkPublicAmountLayout.setVisibility(View.VISIBLE);
            tvAmountPopText.setText(R.string.purchase_money);
            tvSupportECM.setVisibility(View.GONE);
        } else {
            tvAmountPopText.setText(R.string.ipo_ecm_price_admission);
            // The two support flags choose which amount layouts appear. When neither flag is set,
            // the row looks the same as public-only: public layout shown, ECM layout hidden.
            if (ipo.isSupportPublicSubscribe() && ipo.isSupportEcmSubscribe()) {
                hkAmountLayout.setVisibility(View.VISIBLE);
                hkPublicAmountLayout.setVisibility(View.VISIBLE);
            } else if (ipo.isSupportPublicSubscribe()) {
                hkAmountLayout.setVisibility(View.VISIBLE);
                hkPublicAmountLayout.setVisibility(View.GONE);
            } else if (ipo.isSupportEcmSubscribe()) {
                hkAmountLayout.setVisibility(View.GONE);
                hkPublicAmountLayout.setVisibility(View.VISIBLE);
            } else {
                hkAmountLayout.setVisibility(View.VISIBLE);
                hkPublicAmountLayout.setVisibility(View.GONE);
            }
            tvSupportECM.setVisibility(ipo.isSupportECM() ? View.VISIBLE : View.GONE);
        }
        // 名称
        tvStockName.setText(CommonUtils.dashIfEmpty(ipo.getStockName()));
        // 代码
        tvStockCode.setText(stockCode);

        /*-----ipo超额认购倍数-----*/
        String marginTimes = ipo.getMarginTimes();
        // A placeholder of "-" or "--" counts as empty, so the over-subscription line is hidden
        // rather than showing a dash multiple.
        if (marginTimes != null && (marginTimes.equals("-") || marginTimes.equals("--"))) {
            marginTimes = "";
        }
        if (TextUtils.isEmpty(marginTimes)) {
            multipleTv.setVisibility(View.GONE);
        } else {
            multipleTv.setVisibility(View.VISIBLE);
            multipleTv.setText(getString(R.string.over_n_multiple, marginTimes));
        }

        // 手数
        ipoSub.setText(String.valueOf(ipo.getHandAmount()));
        // 距离结束倒计时
        SpannableString spannableString = formatRemainTime((int) ipo.getRemainingTime());
        tvRemainingTime.setText(spannableString);
        // 入场费
        tvLimitedAmount.setText(CommonUtils.formatOrDefault(2, ipo.getLeastAmount(), "--"));
        tvHKAmount.setText(CommonUtils.formatOrDefault(2, ipo.getEcmLeastAmount(), "--"));
        // 发行价范围
        tvIssuePrice.setText(formatPriceRange(ipo.getPriceMin(), ipo.getPriceMax()));
        // 打新结束时间
        tvSubscribeTime.setText(CommonUtils.dashIfEmpty(ipo.getLatestEndtime()));

        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms. The page URL uses the lower-cased exchange type and the stock code as query
        // parameters.
        RxView.clicks(holder.getRootView())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit value) {
                        super.onNext(value);
                        String urlHK = ServerUrls.buildApiUrl(String.format("/acct/ecm/index.html#/subscription-information?exchangeType=%s&stockCode=%s",
                                ipo.getExchangeType().toLowerCase(), ipo.getStockCode()));
                        CommonWebViewActivity.openWithTitle(mActivity, "", urlHK);
                    }
                });
    }

    /**
     * 格式化 发行价范围
     * 1.00-1.20 / 1.00 / 1.20 / --
     */
    private String formatPriceRange(Double priceMin, Double priceMax) {
        if (priceMax == null && priceMin == null) {
            return "--";
        } else if (priceMax == null) {
            return CommonUtils.formatBoxed(3, priceMin);
        } else if (priceMin == null) {
            return CommonUtils.formatBoxed(3, priceMax);
        } else {
            return CommonUtils.formatBoxed(3, priceMin) + "-" + CommonUtils.formatBoxed(3, priceMax);
        }
    }

    /**
     * 格式化 剩余区间
     * 2天 / 16小时 / 59分钟 / 已截至
     *
     * @param remainingTime 剩余时间 秒
     */
    private SpannableString formatRemainTime(int remainingTime) {
        SpannableString ssbRemainTime;
        ssbRemainTime = formatRemainPart(remainingTime, 86400, ResUtils.getAppString(R.string.remain_day));
        if (ssbRemainTime != null) {
            return ssbRemainTime;
        }

        ssbRemainTime = formatRemainPart(remainingTime, 3600, ResUtils.getAppString(R.string.remain_hour));
        if (ssbRemainTime != null) {
            return ssbRemainTime;
        }

        ssbRemainTime = formatRemainPart(remainingTime, 60, ResUtils.getAppString(R.string.remain_minute));
        if (ssbRemainTime != null) {
            return ssbRemainTime;
        }

        return new SpannableString(ResUtils.getAppString(R.string.ended));
    }

    /**
     * 格式化单位级区间
     *
     * @param remainingTime 剩余时间 秒
     * @param unit          单位
     * @param unitFormat    格式
     */
    private SpannableString formatRemainPart(int remainingTime, int unit, String unitFormat) {
        // Returning null tells formatRemainTime to try the next smaller unit.
        if (remainingTime < unit) {
            return null;
        }
        // Integer division truncates, so 172799 s with unit 86400 gives "1", not "2".
        String unitValue = String.valueOf(remainingTime / unit);
        String unitText = String.format(unitFormat, unitValue);
        SpannableString spannableString = new SpannableString(unitText);
        int systemWarningColor = ResUtils.getAppColor(R.color.textColorWarring);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(systemWarningColor);
        // Only the number is coloured with the warning colour. Its position is found by searching
        // the formatted text, so unitFormat has to contain a %s for the value to appear.
        int start = unitText.indexOf(unitValue);
        int end = start + unitValue.length();
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void loadIpoList() {
        // bindToLifecycle ties the request to the fragment's lifecycle, so a response that arrives
        // after that lifecycle has ended is not delivered to these callbacks.
        new IPOLoader().getIPOList(new IPOListRequest(RequestDefaults.current(), 0))
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<List<IPO>>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A connected device means the request itself failed, so the generic error
                        // page is shown; otherwise the no-network page is shown. Both pages call
                        // back into onReload.
                        if (NetworkUtils.isConnected(getContext())) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        // Ends any load-more indicator so the refresh layout does not stay stuck
                        // in its loading state after a failure.
                        refreshLayout.finishLoadMore();
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener)mActivity).onRefreshError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<IPO>> response) {
                        super.onNext(response);
                        // An unsuccessful response leaves ipoList and the adapter as they were and
                        // only shows the error page.
                        if (response.isSuccess()) {
                            if (pageNum == 1) {
                                ipoList.clear();
                            }
                            // getData is expected to be non-null on success; a null value would
                            // throw here, and again at the size call below.
                            ipoList.addAll(response.getData());
                            slimAdapter.notifyDataSetChanged();
                            if(!ipoList.isEmpty()){
                                stateLayout.showContent();
                            }else {
                                stateLayout.showEmpty();
                            }
                            // The tab title shows the size of this response, not of the whole
                            // list, for example 3 items gives the subscribing text followed by
                            // "(3)" on tab index 1. An empty response leaves the previous title
                            // unchanged.
                            int countTag = response.getData().size();
                            if(countTag > 0 && mActivity instanceof NewStockCenterActivity){
                                ((NewStockCenterActivity) mActivity)
                                        .updateTabTitle(1,ResUtils.getAppString(R.string.subscribing)+"("+countTag+")");
                            }
                        } else {
                            stateLayout.showError();
                        }
                        // Runs for both successful and unsuccessful responses, so the host always
                        // gets onRefreshComplete after onNext. A failed request reports
                        // onRefreshError instead.
                        refreshLayout.finishLoadMore();
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener)mActivity).onRefreshComplete();
                        }
                    }

                });

    }

}
