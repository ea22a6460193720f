/*
 * Shows the user's push-notification switches for watched stocks and sends each change to the
 * server. initBaseView tags the fixed hold and opt switches and calls loadIndustryData. That
 * method reads the cached industry list, asks the server for newer per-market versions, merges and
 * caches them, and then calls loadPushSettings. loadPushSettings sets the fixed switches from
 * types 5 and 0, gives type 3 and type 1 sub-items display names, binds listeners and builds
 * switch groups for types 1 and 3. Each switch's MonitorBaseBean tag keeps the last
 * server-confirmed status, and submitPushSetting checks and updates it.
 */
package com.fentalor.stock.module.quote.monitor;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.dialog.DialogUtils;

import draw.DensityUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.bean.Industry;
import com.fentalor.stock.module.quote.monitor.api.bean.IndustryLang;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorBaseBean;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注推送设置页面
 */
public class MyMonitorPushActivity extends BaseActivity {

    /**
     * One loader serves the industry request, the settings request and every setting post.
     */
    private MonitorLoader monitorLoader = new MonitorLoader();

    /**
     * Reflects the type 5 setting; its tag's type holds the status last confirmed by the server.
     */
    private IndicatorSwitchView holdSwitchView;

    /**
     * Assigned only in buildSwitchList, which appends the generated groups to it.
     */
    private LinearLayout switchContainerLayout;

    /**
     * Reflects the type 0 setting and keeps its confirmed status in its tag the same way as
     * holdSwitchView.
     */
    private IndicatorSwitchView optSwitchView;

    /**
     * Used only as a label row, since its switch part is hidden right after lookup.
     */
    private IndicatorSwitchView holdOptSwitchView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_my_push_layout;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        holdOptSwitchView = findViewById(R.id.hold_opt_switch_view);
        holdOptSwitchView.getSwitchLayout().setVisibility(View.GONE);
        holdSwitchView = findViewById(R.id.hold_switch_view);
        optSwitchView = findViewById(R.id.opt_switch_view);
        // Each fixed switch gets its own tag object, because loadPushSettings writes the server
        // status into the tag's type and the checked-change handlers compare against it.
        MonitorBaseBean monitorBaseBean = new MonitorBaseBean();
        monitorBaseBean.setText("hold");
        holdSwitchView.setTag(monitorBaseBean);

        monitorBaseBean = new MonitorBaseBean();
        monitorBaseBean.setText("opt");
        optSwitchView.setTag(monitorBaseBean);

        // Starts the load chain: push settings are requested only after the industry request
        // finishes, or fails while a cached list exists.
        loadIndustryData();
    }

    /**
     * One vertical, full-width container per type 1 or type 3 group, holding a header and then one
     * switch row per sub-item.
     */
    private LinearLayout createGroupLayout() {
        LinearLayout groupLayout = new LinearLayout(this);
        LinearLayout.LayoutParams group_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(group_lp);
        return groupLayout;
    }


    /**
     * Header rows only label a group, so their switch is hidden; type 1 gets the industry label,
     * type 3 the new-stock label, and any other type gets no text.
     */
    private IndicatorSwitchView createHeaderView(PushSettingListResponse.ListBean item) {
        IndicatorSwitchView headerView = new IndicatorSwitchView(this);
        headerView.getSwitchLayout().setVisibility(View.GONE);
        if (item.getType() == 1) {
            headerView.setIndicatorText(ResUtils.getAppString(R.string.industry));
        } else if (item.getType() == 3) {
            headerView.setIndicatorText(ResUtils.getAppString(R.string.new_stock));
        }
        headerView.setIndicatorTextColor(R.color.monitor_default_text_Color);
        headerView.setIndicatorTextSize(R.dimen.sp_14);
        LinearLayout.LayoutParams header_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(header_lp);
        // 50dp height, the same as the sub-item rows built in buildSwitchList.
        headerView.setIndicatorSwitchLayoutHeight(DensityUtils.dpToPx(50.0F));
        return headerView;
    }

    /**
     * Needs the three fixed switches from initBaseView and, for industry names, industryData from
     * loadIndustryData. It runs once, from either callback of fetchIndustryList.
     */
    private void loadPushSettings() {
        monitorLoader.getPushSettingList().compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<PushSettingListResponse>>() {
            @Override
            public void onNext(BaseResponse<PushSettingListResponse> response) {
                super.onNext(response);
                // If the response is missing or unsuccessful, no listeners are bound and no groups
                // are built.
                if (response != null && response.isSuccess()) {
                    List<PushSettingListResponse.ListBean> data = response.getData().getList();
                    for (PushSettingListResponse.ListBean parent : data) {
                        // Type 5 drives the hold switch. Each sub-item overwrites the switch and
                        // tag, so with several entries the last one wins.
                        if (parent.getType() == 5) {
                            for (PushSettingListResponse.ListBean.ListSubBean listSubBean : parent.getList()) {
                                // On this pass no listener is attached yet, because
                                // bindSwitchListeners runs after the loop, so setting the state
                                // here cannot trigger a post.
                                holdSwitchView.setOpen(listSubBean.getStatus() == 1);
                                if(holdSwitchView.getTag() instanceof MonitorBaseBean){
                                    MonitorBaseBean tag = (MonitorBaseBean) holdSwitchView.getTag();
                                    // The raw status (1 open, otherwise closed) becomes the
                                    // baseline that the checked-change guard compares with.
                                    tag.setType(listSubBean.getStatus());
                                }
                            }
                        } else if (parent.getType() == 0) {
                            for (PushSettingListResponse.ListBean.ListSubBean listSubBean : parent.getList()) {
                                optSwitchView.setOpen(listSubBean.getStatus() == 1);
                                if(optSwitchView.getTag() instanceof  MonitorBaseBean){
                                    MonitorBaseBean tag= (MonitorBaseBean) optSwitchView.getTag();
                                    tag.setType(listSubBean.getStatus());
                                }
                            }
                        } else if (parent.getType() == 3) {//新发行
                            // Here the identifier is a market code. For example "hk" gives the hk
                            // stock label followed by the new-stock label, and unknown codes give
                            // a null name.
                            for (PushSettingListResponse.ListBean.ListSubBean listSubBean : parent.getList()) {
                                listSubBean.setName(getNewStockName(listSubBean.getIdentifier()));
                            }
                        } else if (parent.getType() == 1) {
                            for (PushSettingListResponse.ListBean.ListSubBean listSubBean : parent.getList()) {
                                // Without industry data, or without an entry for the current
                                // language, the names stay as the server sent them.
                                if (industryData == null) {
                                    break;
                                }
                                IndustryLang type = industryData.getIndustryLangByLangType(AppGlobal.getLanguageType());
                                if (type == null) break;
                                // A market prefix needs at least two characters, so shorter or
                                // null identifiers are skipped.
                                if (listSubBean.getIdentifier() == null || listSubBean.getIdentifier().length() < 2) {
                                    continue;
                                }
                                // Only "sh" is remapped, to the "hs" industry list; every other
                                // prefix is used as the market key unchanged.
                                String market = listSubBean.getIdentifier().substring(0, 2);
                                if ("sh".equals(market)) {
                                    market = "hs";
                                }
                                List<Industry> industries = type.getIndustriesByMarket(market);
                                if (industries == null) continue;
                                for (Industry industry : industries) {
                                    // Needs an exact code match. The name becomes "<market
                                    // label>-<industry name>", so an industry code starting with
                                    // "hk" gets the hk stock label before the dash.
                                    if (industry.getCode().equals(listSubBean.getIdentifier())) {
                                        if (industry.getCode().length() > 2) {
                                            listSubBean.setName(String.format("%s-%s", getMarketName(industry.getCode().substring(0, 2)), industry.getName()));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Listeners are bound after the fixed switches hold their server state. The
                    // generated rows are then appended below.
                    bindSwitchListeners();
                    buildSwitchList(data);
                }
            }
        });
    }

    /**
     * Handles rows built by buildSwitchList. The tag's type is the confirmed status: with type 1
     * and isChecked true, 1 == 1, so it returns without posting.
     */
    private void onSubSwitchChanged(IndicatorSwitchView view, PushSettingListResponse.ListBean.ListSubBean subItem, PushSettingListResponse.ListBean item, CompoundButton buttonView, boolean isChecked) {
        Object obj = view.getTag();
        if (obj instanceof MonitorBaseBean) {
            MonitorBaseBean switchTag = (MonitorBaseBean) obj;
            if (switchTag.getType() == (isChecked ? 1 : 0)) {
                return;
            }
            // Passes the sub-item so its identifier goes into the request, and the parent group's
            // type as the request type.
            submitPushSetting(isChecked, switchTag, subItem, item.getType(),view);

        }
    }

    /**
     * Industry list shared by loadIndustryData, fetchIndustryList and loadPushSettings. It is null
     * until the cache or the network supplies it.
     */
    private IndusTryListResponse industryData;

    /**
     * Sends the cached per-market versions. With no cache all three are 0, so any positive version
     * in the response counts as newer.
     */
    private void loadIndustryData() {
        industryData = NewsCache.getIndustryTryList();
        int mHsVersion = 0;
        int mHkVersion = 0;
        int mUsVersion = 0;
        if (industryData != null) {
            // Versions come from the current language's entry, while fetchIndustryList compares
            // the response against its cn entry.
            mHsVersion = industryData.getIndustryLangByLangType(AppGlobal.getLanguageType()).getHs().getVersion();
            mHkVersion = industryData.getIndustryLangByLangType(AppGlobal.getLanguageType()).getHk().getVersion();
            mUsVersion = industryData.getIndustryLangByLangType(AppGlobal.getLanguageType()).getUs().getVersion();
        }
        fetchIndustryList(mHsVersion, mHkVersion, mUsVersion);
    }

    /**
     * Completes the industry list, then calls loadPushSettings.
     */
    private void fetchIndustryList(int hsVersion, int hkVersion, int usVersion) {
        monitorLoader.getIndusTryList(hsVersion, hkVersion, usVersion).compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<IndusTryListResponse>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a network error the page goes on only if a cached list exists; otherwise push
                // settings are never requested.
                if (industryData != null) {
                    loadPushSettings();
                }
            }

            @Override
            public void onNext(BaseResponse<IndusTryListResponse> indusTryListResponseBaseResponse) {
                super.onNext(indusTryListResponseBaseResponse);
                if (indusTryListResponseBaseResponse != null && indusTryListResponseBaseResponse.isSuccess()){
                    IndusTryListResponse tryList = indusTryListResponseBaseResponse.getData();
                    // An update happens when any market's cn version beats the version sent. For
                    // example, sent hs 3 and received hs 4 means hs is refreshed.
                    if (tryList != null&&(tryList.getCn().getHs().getVersion() > hsVersion || tryList.getCn().getHk().getVersion() > hkVersion
                            || tryList.getCn().getUs().getVersion() > usVersion)) {
                        //有更新的数据
                        if (industryData == null) {
                            // With no cache, the whole response becomes the working list.
                            industryData = tryList;
                        } else {
                            // Only markets with a newer cn version are replaced, and in all three
                            // languages (cn, en, tc) together. Other markets keep their cached
                            // data.
                            if (tryList.getCn().getHs().getVersion() > hsVersion) {
                                industryData.getCn().setHs(tryList.getCn().getHs());
                                industryData.getEn().setHs(tryList.getEn().getHs());
                                industryData.getTc().setHs(tryList.getTc().getHs());
                            }
                            if (tryList.getCn().getUs().getVersion() > usVersion) {
                                industryData.getCn().setUs(tryList.getCn().getUs());
                                industryData.getEn().setUs(tryList.getEn().getUs());
                                industryData.getTc().setUs(tryList.getTc().getUs());
                            }
                            if (tryList.getCn().getHk().getVersion() > hkVersion) {
                                industryData.getCn().setHk(tryList.getCn().getHk());
                                industryData.getEn().setHk(tryList.getEn().getHk());
                                industryData.getTc().setHk(tryList.getTc().getHk());
                            }
                        }
                        // Persists the merged list so the next visit sends the new versions.
                        NewsCache.saveIndustryTryList(industryData);

                    }
                    // After a successful response the settings load even when nothing was newer.
                    loadPushSettings();
                }else{
                    // An unsuccessful response still continues, but only when a cached list
                    // exists.
                    if(industryData!=null){
                        loadPushSettings();
                    }
                }
            }
        });
    }

    /**
     * Called from loadPushSettings once the fixed switches hold their initial state.
     */
    private void bindSwitchListeners() {
        holdSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> onHoldSwitchChecked(buttonView, isChecked));

        optSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> onOptSwitchChecked(buttonView, isChecked));
    }

    /**
     * Maps a two-letter market prefix to its localized label. "sh", "sz" and "hs" share the hs
     * label, and any other prefix returns null.
     */
    private String getMarketName(String market) {
        switch (market) {
            case "sh":
            case "sz":
            case "hs":
                return ResUtils.getAppString(R.string.hs_stock);
            case "hk":
                return ResUtils.getAppString(R.string.hk_stock);
            case "us":
                return ResUtils.getAppString(R.string.us_stock);
            default:
                break;
        }
        return null;
    }


    /**
     * Same guard as onSubSwitchChanged: it posts as type 0 only when the state differs from the
     * confirmed status.
     */
    private void onOptSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        Object obj = optSwitchView.getTag();
        if (obj instanceof MonitorBaseBean) {
            MonitorBaseBean switchTag = (MonitorBaseBean) obj;
            if (switchTag.getType() == (isChecked ? 1 : 0)) {
                return;
            }
            applyPushSetting(isChecked, switchTag,0,optSwitchView);
        }
    }


    /**
     * Same guard, posting as type 5 for the hold switch.
     */
    private void onHoldSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        Object obj = holdSwitchView.getTag();
        if (obj instanceof MonitorBaseBean) {
            MonitorBaseBean switchTag = (MonitorBaseBean) obj;
            if (switchTag.getType() == (isChecked ? 1 : 0)) {
                return;
            }
            applyPushSetting(isChecked, switchTag,5,holdSwitchView);
        }
    }

    /**
     * Receives a type 3 sub-item's identifier and prepends the market label to the new-stock
     * label. Codes other than hs, hk and us return null.
     */
    private String getNewStockName(String market) {
        if (TextUtils.equals("hs", market)) {
            return ResUtils.getAppString(R.string.hs_stock) + ResUtils.getAppString(R.string.new_stock);
        } else if (TextUtils.equals("hk", market)) {
            return ResUtils.getAppString(R.string.hk_stock) + ResUtils.getAppString(R.string.new_stock);
        } else if (TextUtils.equals("us", market)) {
            return ResUtils.getAppString(R.string.us_stock) + ResUtils.getAppString(R.string.new_stock);
        }
        return null;
    }

    /**
     * Builds rows only for types 1 and 3, since types 0 and 5 use the fixed switches. Each call
     * appends new groups to the container.
     */
    private void buildSwitchList(List<PushSettingListResponse.ListBean> data) {
        switchContainerLayout = findViewById(R.id.mSwitchContainerLayout);
        for (int i = 0; i < data.size(); i++) {
            final PushSettingListResponse.ListBean item = data.get(i);
            if (item.getType() == 1 || item.getType() == 3) {//行业或者新股
                LinearLayout groupLayout = createGroupLayout();
                switchContainerLayout.addView(groupLayout);
                IndicatorSwitchView headerView = createHeaderView(item);
                groupLayout.addView(headerView);
                for (PushSettingListResponse.ListBean.ListSubBean subItem : item.getList()) {
                    IndicatorSwitchView switchView = new IndicatorSwitchView(this);
                    // The row opens only for status 1, matching the guard's 1/0 mapping.
                    switchView.setOpen(subItem.getStatus() == 1);//是否开启推送
                    switchView.setIndicatorText(subItem.getName());
                    switchView.setIndicatorTextColor(R.color.monitor_second_text_Color);
                    switchView.setIndicatorTextSize(R.dimen.sp_14);
                    LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    switchView.setLayoutParams(item_lp);
                    switchView.setIndicatorSwitchLayoutHeight(DensityUtils.dpToPx(50.0F));

                    // Each row gets its own tag, seeded with the server status, so its guard and
                    // rollback track that row alone.
                    MonitorBaseBean switchTag = new MonitorBaseBean();
                    switchTag.setText(subItem.getName());
                    switchTag.setType(subItem.getStatus());
                    switchView.setTag(switchTag);

                    // The lambda captures this row's view, sub-item and parent group, so each row
                    // posts its own identifier under its group's type.
                    switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSubSwitchChanged(switchView, subItem, item, buttonView, isChecked));


                    groupLayout.addView(switchView);

                }
            }
        }
    }

    /**
     * The fixed switches have no sub-item, so the request carries no identifier, only the type and
     * the status.
     */
    protected void applyPushSetting(boolean isChecked, MonitorBaseBean mBasePushModel,int dataType,IndicatorSwitchView indicatorSwitchView) {
        submitPushSetting(isChecked, mBasePushModel, null, dataType,indicatorSwitchView);
    }


    /**
     * Posts a one-element list with status 1 or 0. On success it records the new status in the
     * tag; on failure it puts the switch back to the tag's status.
     */
    protected void submitPushSetting(boolean isChecked, MonitorBaseBean mBasePushModel, PushSettingListResponse.ListBean.ListSubBean subItem, int parentType,IndicatorSwitchView indicatorSwitchView) {
        List<MonitorPushSettingRequestBody.PushSettingListBean> list = new ArrayList<>();
        MonitorPushSettingRequestBody.PushSettingListBean body = new MonitorPushSettingRequestBody.PushSettingListBean();
        // A null sub-item leaves the identifier unset.
        if (subItem != null) {
            body.setIdentifier(subItem.getIdentifier());
        }
        body.setStatus(isChecked ? 1 : 0);
        list.add(body);
        monitorLoader.postPushSetting(new MonitorPushSettingRequestBody(parentType, list)).compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                if (baseResponse.isSuccess()) {
                    // The tag changes only after the server accepts, so it keeps meaning "last
                    // confirmed" for later guards and rollbacks.
                    mBasePushModel.setType(isChecked ? 1 : 0);
                    if (isChecked) {
                        DialogUtils.showSimpleToast(getResources().getString(R.string.monitor_push_open_success));
                    } else {
                        DialogUtils.showSimpleToast(getResources().getString(R.string.monitor_push_close_success));
                    }
                }else{
                    // Rejected by the server: the switch returns to the previous confirmed state,
                    // and the toast shows the response code.
                    indicatorSwitchView.setOpen(mBasePushModel.getType()==1);
                    DialogUtils.showSimpleToast(String.format(getResources().getString(R.string.operation_fail_whith_error_code),baseResponse.getCode()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure rolls back the same way, with a generic failure message.
                indicatorSwitchView.setOpen(mBasePushModel.getType()==1);
                DialogUtils.showSimpleToast(getResources().getString(R.string.operation_fail));
            }
        });
    }


}
