/*
 * Shows a stock's notice list and its event notices in one pull-to-load list whose rows come from
 * a notice view model. It walks up to an enclosing StockDetailFragment to share its
 * StockDetailViewModel, then copies that model's stock into its own StockNoticeViewModel before
 * any list setup reads it. The view model's combined list feeds the adapter, and its state stream
 * ends the footer's loading. A header row hosts a type drop-down whose choice is stored in
 * selectedType and handed to the view model to reload. The first load happens in onResume only
 * while the combined list has no value.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.StockNoticeViewModel;
import com.fentalor.stock.module.quote.stockquote.views.EventGroupDecoration;
import com.fentalor.stock.module.quote.stockquote.views.TypePopup;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.ExpandableTextView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.ashare.response.AshareNoticeItem;
import com.yx.basic.model.http.api.event.response.EventNoticeResponse;

import kotlin.Unit;

import app.util.DateUtil;
import draw.DensityUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.jakewharton.rxbinding4.view.RxView;

import injector.ViewHolder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.fentalor.stock.module.quote.api.bean.TitleItem;
import item.NoticeTitleItem;

/**
 * Description: 公告
 */
public class NoticeFragment extends BaseStockTabFragment {

    /**
     * 下拉刷新控件
     */
    protected SmartRefreshLayout refreshLayout;
    /**
     * 列表
     */
    protected RecyclerView recyclerView;

    /**
     * Maps each row's class to a layout: event notices, the event title row, the notice title row
     * and plain notices. The adapter is rebuilt and attached once in setupRecyclerView.
     */
    private SlimAdapter adapter;

    private StockNoticeViewModel noticeViewModel;
    private StockDetailViewModel stockDetailViewModel;
    /**
     * Index of the last chosen notice type. It is passed to each new TypePopup so a rebound header
     * keeps showing the same selection.
     */
    private int selectedType = 0;

    /**
     * Replaced every time the notice title row is bound, so it always belongs to the row currently
     * on screen.
     */
    private TypePopup typePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_notice;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);

        // The loop reads the parent before it tests, so this fragment itself is never matched. If
        // no ancestor is a StockDetailFragment, parent ends as null and the view model falls back
        // to this fragment's own scope.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            if (parent instanceof StockDetailFragment) {
                break;
            }
        }
        stockDetailViewModel = new ViewModelProvider(parent != null ? parent : this)
                .get(StockDetailViewModel.class);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        // Must run after stockDetailViewModel is set, because initViewModel copies its stock. It
        // must also run before setupRecyclerView, whose decoration and popup read noticeViewModel.
        initViewModel();
        setupRecyclerView();
        // The load-more gesture calls reloadNotices. onLoadStatusChanged later ends the footer.
        refreshLayout.setOnLoadMoreListener(this::onRefreshRequested);
    }

    private void initViewModel() {
        noticeViewModel = new ViewModelProvider(this).get(StockNoticeViewModel.class);
        // Shares the selected stock with the notice model; setupTypePopup returns early when this
        // is null.
        noticeViewModel.stock = stockDetailViewModel.stock;

        noticeViewModel.getCombinedList().observe(this, this::onNoticesLoaded);
        noticeViewModel.getStateLiveData().observe(this, this::onLoadStatusChanged);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new EventGroupDecoration(mActivity,
                new EventGroupDecoration.GroupInfoProvider() {
                    @Override
                    public long getGroupId(int position) {
                        // Reads the live combined list on every call, so grouping follows the
                        // adapter data without a separate copy. Positions outside the list and
                        // rows that are not event notices get -1.
                        List<Object> data = noticeViewModel.getCombinedList().getValue();
                        if (data == null || position < 0 || position >= data.size()) {
                            return -1;
                        }
                        Object item = data.get(position);
                        if (item instanceof EventNoticeResponse.ListBean) {
                            String date = ((EventNoticeResponse.ListBean) item).getEventDate();
                            if (date != null && date.length() >= 4) {
                                // Groups rows by the first four characters of the event date, the
                                // year part of a yyyy-MM-dd value, parsed as a number.
                                return Long.parseLong(date.substring(0, 4));
                            }
                        }
                        return -1;
                    }

                    @Override
                    public String getGroupTitle(int position) {
                        List<Object> data = noticeViewModel.getCombinedList().getValue();
                        if (data == null || position < 0 || position >= data.size()) {
                            return "";
                        }
                        Object item = data.get(position);
                        if (item instanceof EventNoticeResponse.ListBean) {
                            String date = ((EventNoticeResponse.ListBean) item).getEventDate();
                            if (date != null && date.length() >= 4) {
                                // Same four-character prefix as getGroupId, followed by the
                                // localized year suffix, so the title matches its group id.
                                return date.substring(0, 4) + ResUtils.getAppString(R.string.stock_finance_year);
                            }
                        }
                        return "";
                    }
                }));

        adapter = SlimAdapter.create()
                .register(R.layout.item_event_notice, new SlimInjector<EventNoticeResponse.ListBean>() {
                    @Override
                    public void onInject(EventNoticeResponse.ListBean data, ViewHolder<? extends ViewHolder> holder) {
                        holder.setText(R.id.event_notice_date, DateUtil.formatDateLocalized(
                                DateUtil.parseLocalizedDate(data.getEventDate(), "yyyy-MM-dd"), "MM-dd"));
                        holder.setText(R.id.notice_event_title, data.getEventTitle());
                        ExpandableTextView etEventDesc = (ExpandableTextView) holder.findView(R.id.event_notice_desc);
                        // With no detail URL the text is shown plain, with empty hints, a clip
                        // count of zero and no click listener. Each of these is reset because rows
                        // are recycled and may still hold the other branch's settings.
                        if (TextUtils.isEmpty(data.getDetailUrl())) {
                            etEventDesc.setToExpandHint("");
                            etEventDesc.setToShrinkHint("");
                            etEventDesc.setExpandClipCount(0);
                            etEventDesc.setText(data.getEventContent());
                            etEventDesc.setSpanClickListener(null);
                        } else {
                            String smartDetail = String.format("[%s]",
                                    ResUtils.getAppString(R.string.smart_detail));
                            String eventDesc = String.format("%s %s", data.getEventContent(), smartDetail);

                            SpannableStringBuilder span = new SpannableStringBuilder(eventDesc);
                            // Start sits on the space before the bracketed label, so both spans
                            // cover " [label]". Example: content "abc" and label "[X]" give "abc
                            // [X]" of length 7, and start = 7 - 1 - 3 = 3.
                            int start = eventDesc.length() - 1 - smartDetail.length();
                            span.setSpan(new ForegroundColorSpan(ResUtils.getAppColor(R.color.colorPrimary)),
                                    start, eventDesc.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            span.setSpan(etEventDesc.getTouchableSpan(), start, eventDesc.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            // The expand and shrink hints use the same " [label]" suffix that is
                            // built into the spanned text.
                            etEventDesc.setToExpandHint(String.format(" [%s]",
                                    ResUtils.getAppString(R.string.smart_detail)));
                            etEventDesc.setToShrinkHint(String.format(" [%s]",
                                    ResUtils.getAppString(R.string.smart_detail)));
                            etEventDesc.setExpandClipCount(smartDetail.length());
                            etEventDesc.setText(span);
                            etEventDesc.setSpanClickListener(v -> openDetail(data, v));
                        }
                    }

                    private void openDetail(EventNoticeResponse.ListBean data, View v) {
                        PdfActivity.openWithTitle(mActivity, data.getEventTitle(), data.getDetailUrl());
                    }
                })
                .register(R.layout.item_event_notice_title, new SlimInjector<TitleItem>() {
                    @Override
                    public void onInject(TitleItem data, ViewHolder<? extends ViewHolder> holder) {
                        // Tapping the event title row opens the event reminder page in a web view
                        // for the current stock.
                        holder.getRootView().setOnClickListener(v -> openReminder(v));
                    }

                    private void openReminder(View v) {
                        // A relative path with the stock id and an empty eventId, turned into a
                        // full address by ServerUrls.buildApiUrl.
                        String url = String.format("/hqzx/news/event-reminder.html?stock=%s&eventId=%s",
                                stockDetailViewModel.stock.getId(), "");
                        CommonWebViewActivity.openWithTitle(mActivity, "", ServerUrls.buildApiUrl(url));
                    }
                })
                .register(R.layout.item_stock_notice_title, new SlimInjector<NoticeTitleItem>() {
                    @Override
                    public void onInject(NoticeTitleItem data, ViewHolder<? extends ViewHolder> holder) {
                        // The empty-notice stub inside the header is shown only when the title
                        // item reports no notices.
                        holder.setVisibility(R.id.view_stub_empty_notice, data.isEmpty() ? View.VISIBLE : View.GONE);
                        setupTypePopup(holder);
                    }
                })
                .register(R.layout.item_stock_notice, new SlimInjector<AshareNoticeItem>() {
                    @Override
                    public void onInject(AshareNoticeItem data, ViewHolder holder) {
                        if (data == null) {
                            return;
                        }

                        holder.setText(R.id.notice_title_tv, data.getTitle());
                        holder.setText(R.id.notice_source_tv, data.getSource());
                        holder.setText(
                                R.id.notice_times_tv,
                                DateUtil.reformatDate(data.getPublishTime(),
                                        "yyyy-MM-dd HH:mm:ss",
                                        "yyyy-MM-dd"));
                        // Each bind subscribes to clicks on the row. throttleFirst lets through
                        // only the first tap in any 500 ms window, so a quick double tap opens the
                        // document once. Rows without a web URL ignore taps.
                        RxView.clicks(holder.getRootView())
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new RxObserver<Unit>() {
                                    @Override
                                    public void onNext(Unit voidResult) {
                                        super.onNext(voidResult);
                                        if (TextUtils.isEmpty(data.getWebUrl())) {
                                            return;
                                        }
                                        PdfActivity.openWithTitle(mActivity, data.getTitle(), data.getWebUrl());
                                    }
                                });
                    }
                })
                .attachTo(recyclerView);
    }

    /**
     * Runs on every bind of the notice title row and builds a fresh popup seeded with
     * selectedType.
     */
    private void setupTypePopup(ViewHolder<? extends ViewHolder> holder) {
        if (noticeViewModel.stock == null) {
            return;
        }
        TextView dropDown = (TextView) holder.findView(R.id.tv_drop_down);
        typePopup = new TypePopup(mActivity, selectedType);

        // The popup reports the chosen type id and its info, and both go to onTypeSelected.
        typePopup.setCallback((type, data) -> {
            NoticeFragment.this.onTypeSelected(dropDown, type, data);
        });
        typePopup.setOnDismissListener(() -> resetDropDownArrow(dropDown));

        // The drop-down is shown only when the language type is not 3 (English) and the stock is a stand stock.
        // In every other case it is hidden, and showTypePopup then ignores clicks.
        boolean isShowStockNotice = AppGlobal.getLanguageType() != 3;
        if (isShowStockNotice && noticeViewModel.stock.isStandStock()) {
            dropDown.setVisibility(View.VISIBLE);
        } else {
            dropDown.setVisibility(View.GONE);
        }

        // The type list depends on the market. US and other stocks use id 9 for "other", while HS
        // stocks number their seven entries 0 to 6.
        if (noticeViewModel.stock.isUSStock()) {
            typePopup.setData(Arrays.asList(
                    new TypePopup.OrderTypeInfo(0, getString(R.string.stock_notice_title)),
                    new TypePopup.OrderTypeInfo(1, getString(R.string.stock_prospectus_supplement)),
                    new TypePopup.OrderTypeInfo(2, getString(R.string.stock_financial_report)),
                    new TypePopup.OrderTypeInfo(3, getString(R.string.stock_important_event)),
                    new TypePopup.OrderTypeInfo(4, getString(R.string.stock_interim_report)),
                    new TypePopup.OrderTypeInfo(9, getString(R.string.stock_other))
            ));
        } else if (noticeViewModel.stock.isHSStock()) {
            typePopup.setData(Arrays.asList(
                    new TypePopup.OrderTypeInfo(0, getString(R.string.stock_notice_title)),
                    new TypePopup.OrderTypeInfo(1, getString(R.string.stock_prospectus_supplement)),
                    new TypePopup.OrderTypeInfo(2, getString(R.string.periodic_reports)),
                    new TypePopup.OrderTypeInfo(3, getString(R.string.performance_report)),
                    new TypePopup.OrderTypeInfo(4, getString(R.string.stock_holders_meeting)),
                    new TypePopup.OrderTypeInfo(5, getString(R.string.deividend)),
                    new TypePopup.OrderTypeInfo(6, getString(R.string.stock_other))
            ));
        } else {
            typePopup.setData(Arrays.asList(
                    new TypePopup.OrderTypeInfo(0, getString(R.string.stock_notice_title)),
                    new TypePopup.OrderTypeInfo(1, getString(R.string.stock_prospectus_supplement)),
                    new TypePopup.OrderTypeInfo(2, getString(R.string.stock_financial_report)),
                    new TypePopup.OrderTypeInfo(3, getString(R.string.performance_report)),
                    new TypePopup.OrderTypeInfo(4, getString(R.string.stock_holders_meeting)),
                    new TypePopup.OrderTypeInfo(9, getString(R.string.stock_other))
            ));
        }

        // The whole header row opens the popup, but showTypePopup ignores the tap while the
        // drop-down is hidden.
        holder.getRootView().setOnClickListener(v -> showTypePopup(dropDown, v));
    }

    private void onTypeSelected(TextView dropDown, int type, TypePopup.OrderTypeInfo typeInfo) {
        // Stores the choice for later popups, shows its title, writes the type id into the view
        // model's page field and loads again. Clearing the no-more-data flag lets the footer load
        // once more after an earlier end of list.
        selectedType = type;
        dropDown.setText(typeInfo.getTitle());
        noticeViewModel.page = typeInfo.getType();
        noticeViewModel.loadMore();
        refreshLayout.setNoMoreData(false);
    }

    private void showTypePopup(TextView dropDown, View v) {
        if (dropDown.getVisibility() != View.VISIBLE) {
            return;
        }
        // Turns the arrow up while the popup is open. The dismiss listener set in setupTypePopup
        // turns it back down.
        typePopup.showAsDropDown(dropDown);
        dropDown.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_up), null);
        dropDown.setCompoundDrawablePadding(DensityUtils.dpToPx(8.0F));
    }

    private void resetDropDownArrow(TextView dropDown) {
        dropDown.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down), null);
        dropDown.setCompoundDrawablePadding(DensityUtils.dpToPx(8.0F));
    }

    private void onLoadStatusChanged(Integer status) {
        // Called before the null check, so the loading footer always stops whatever status
        // arrives.
        refreshLayout.finishLoadMore();
        if (status == null) {
            return;
        }
        // 4: no more data to load
        if (status.intValue() == 4) {
            DialogUtils.showSimpleToastRes(R.string.has_no_more);
            // Marks the footer as finished so further pull-ups do not ask for more until a type
            // change clears the flag.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        noticeViewModel.reloadNotices();
    }

    private void onNoticesLoaded(List data) {
        // Gets the combined list of mixed row types, which the adapter sends to injectors by
        // class.
        adapter.updateData(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list has never had a value, so going back to this tab does not
        // fetch again.
        if (noticeViewModel.getCombinedList().getValue() == null) {
            noticeViewModel.reloadNotices();
        }
    }

    @Override
    public int getGreyType() {
        return 200;
    }
}
