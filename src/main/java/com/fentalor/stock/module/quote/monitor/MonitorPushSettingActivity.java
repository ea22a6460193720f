/*
 * Lets the user choose how and for which stocks monitor pushes are delivered, and which signals
 * trigger them. On start it fetches two settings lists. The push list sets the app/WeChat pair and
 * the all/smart radio pair, and the signal list builds one section per group with a switch per
 * signal. Each change is posted at once through MonitorLoader: a channel or area change sends one
 * status for its type, while a signal toggle resends the on-state of every switch. All four
 * requests are bound to the activity lifecycle through bindToLifecycle.
 */
package com.fentalor.stock.module.quote.monitor;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dialog.DialogUtils;

import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorSignalSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSignalSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MonitorPushSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TitleBar titleBar;
    private MonitorLoader monitorLoader = new MonitorLoader();
    // 推送方式
    private TextView appView;
    /**
     * appView and weChatView act as one exclusive choice held in their selected state, and exactly
     * one of them is selected after loading and after each click.
     */
    private TextView weChatView;
    /**
     * Its listener is attached only after the loaded values have been applied.
     */
    private RadioGroup pushAreaGroup;
    private RadioButton allRadio;
    private RadioButton smartRadio;
    private TextView smartDescribeView;

    /**
     * Both fetches start here without waiting on each other, and the click listeners are set
     * before either response arrives.
     */
    @Override
    protected void initBaseView() {
        super.initBaseView();
        initTitleBar();
        appView = findViewById(R.id.mAppRb);
        weChatView = findViewById(R.id.mWeChatRb);
        pushAreaGroup = findViewById(R.id.mPushAreaGroup);
        allRadio = findViewById(R.id.mPushAreaAllRb);
        smartRadio = findViewById(R.id.mPushAreaSmartRb);
        smartDescribeView = findViewById(R.id.tv_smart_describe);
        getPushSettingList();
        getSignalSettingList();

        appView.setOnClickListener(this);
        weChatView.setOnClickListener(this);
        smartDescribeView.setOnClickListener(this);
    }

    /**
     * The right title view opens MyMonitorPushActivity.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        // 防止重复点击，500ms 内只响应一次
        RxView.clicks(titleBar.getRightView())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit clickEvent) {
                        super.onNext(clickEvent);
                        startActivity(new Intent(MonitorPushSettingActivity.this, MyMonitorPushActivity.class));
                    }
                });
    }

    private void getPushSettingList() {

        monitorLoader.getPushSettingList()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> response) {
                        super.onNext(response);
                        // Only a successful response updates the views and binds the area
                        // listener; otherwise the layout defaults remain and no area listener is
                        // attached.
                        if (response != null && response.isSuccess()) {
                            List<PushSettingListResponse.ListBean> pushSettingList = (response.getData()).getList();
                            for (PushSettingListResponse.ListBean bean : pushSettingList) {
                                // Type 4 holds the channel setting and type 2 the area setting,
                                // the same types postPushSetting sends from onClick and
                                // onCheckedChanged; other types are ignored.
                                if (bean.getType() == 4) {
                                    List<PushSettingListResponse.ListBean.ListSubBean> subList = bean.getList();
                                    for (PushSettingListResponse.ListBean.ListSubBean subBean : subList) {
                                        // Each sub-entry overwrites the selection, so the last one
                                        // in the list decides, and an empty list leaves the view
                                        // as it was.
                                        weChatView.setSelected(subBean.getStatus() == 1);
                                    }
                                } else if (bean.getType() == 2) {
                                    List<PushSettingListResponse.ListBean.ListSubBean> subList = bean.getList();
                                    for (PushSettingListResponse.ListBean.ListSubBean subBean : subList) {
                                        smartRadio.setChecked(subBean.getStatus() == 1);
                                    }
                                }
                            }
                            // Derived rather than read: a WeChat status of 1 clears the app option
                            // and anything else selects it, so the pair never ends up both on or
                            // both off.
                            appView.setSelected(!weChatView.isSelected());
                            allRadio.setChecked(!smartRadio.isChecked());
                            // Binding after setChecked keeps the loaded state from firing
                            // onCheckedChanged and posting it straight back.
                            bindPushAreaListener();
                        }
                    }
                });

    }

    private void bindPushAreaListener() {
        pushAreaGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Null until the first non-empty signal list is built; buildSignalSettingBody reads it, and
     * that only happens from switches created after it is set.
     */
    private LinearLayout switchContainer;

    private void getSignalSettingList() {
        monitorLoader.getSignalSettingList()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<PushSignalSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSignalSettingListResponse> response) {
                        super.onNext(response);
                        // An empty or missing group list leaves the container untouched.
                        if (response.isSuccess()) {
                            PushSignalSettingListResponse.SignalSettingBean data = response.getData().getList();
                            List<PushSignalSettingListResponse.SignalSettingBean.GroupBean> groupBeans = data.getGroup();
                            if (null != groupBeans && groupBeans.size() > 0) {
                                buildSignalViews(groupBeans);
                            }
                        }
                    }
                });

    }

    /**
     * Rebuilds the whole signal area: one vertical layout per group, tagged with its group id,
     * holding a title followed by a switch for each shown signal.
     */
    private void buildSignalViews(List<PushSignalSettingListResponse.SignalSettingBean.GroupBean> groupBeans) {
        switchContainer = findViewById(R.id.mSwitchContainerLayout);
        // Clearing first keeps a repeat call from appending a second copy of every group.
        switchContainer.removeAllViews();

        for (int i = 0; i < groupBeans.size(); i++) {
            PushSignalSettingListResponse.SignalSettingBean.GroupBean groupBean = groupBeans.get(i);
            int groupId = groupBean.getGroupId();
            // buildSignalSettingBody later casts each container child to LinearLayout and reads
            // its Integer tag, so only these group layouts may be added to the container.
            LinearLayout containerView = createGroupLayout(groupId);
            switchContainer.addView(containerView);
            containerView.addView(createConditionTitle(i, groupBean));
            List<PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean> signalBeans = groupBean.getSignal();
            for (PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signalBean : signalBeans) {
                // 信号 10 和 13 不显示开关
                if (signalBean.getSignalId() == 10 || signalBean.getSignalId() == 13) {
                    continue;
                }
                signalBean.setGroupId(groupId);
                IndicatorSwitchView indicatorSwitchView = new IndicatorSwitchView(this);
                // The switch starts from the server default, and this is set before the listener
                // is attached below.
                indicatorSwitchView.setOpen(signalBean.getDefult() == 1);
                indicatorSwitchView.setIndicatorText(signalBean.getSignalName());
                indicatorSwitchView.setIndicatorTextColor(R.color.monitor_default_text_Color);
                indicatorSwitchView.setIndicatorTextSize(R.dimen.sp_14);
                indicatorSwitchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                indicatorSwitchView.setIndicatorSwitchLayoutHeight(UiUtil.dpToPx(50.0F));
                // The tag carries the signal id that buildSignalSettingBody collects, so it must
                // stay an Integer.
                indicatorSwitchView.setTag(signalBean.getSignalId());
                // The lambda captures this signalBean so that a successful save can record the new
                // state on it.
                indicatorSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    onSignalToggled(signalBean, buttonView, isChecked);
                });
                containerView.addView(indicatorSwitchView);

            }

        }
    }

    private LinearLayout createGroupLayout(int groupId) {
        LinearLayout groupLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(layoutParams);
        // Stored as an Integer and read back as the group id of the request entry.
        groupLayout.setTag(groupId);
        return groupLayout;
    }

    private TextView createConditionTitle(int index, PushSignalSettingListResponse.SignalSettingBean.GroupBean groupBean) {
        TextView conditionTitleView = new TextView(this);
        conditionTitleView.setText(getResources().getString(R.string.push_condition_setting));
        conditionTitleView.setTextColor(getResources().getColor(R.color.monitor_third_text_Color));
        conditionTitleView.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_14));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.setMargins(0, UiUtil.dpToPx(30.0F), 0, UiUtil.dpToPx(14.0F));
        conditionTitleView.setLayoutParams(textParam);
        return conditionTitleView;
    }

    private void onSignalToggled(PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signalBean,
                                 CompoundButton view, boolean isChecked) {
        saveSignalSetting(view, signalBean, isChecked);
    }

    /**
     * Sends the state of every switch, not only the one toggled. On success only this bean's
     * default is updated, and on failure nothing here changes.
     */
    private void saveSignalSetting(CompoundButton view,
                                   PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signalBean,
                                   boolean isChecked) {
        MonitorSignalSettingRequestBody pushSignalSettingRequestBody = buildSignalSettingBody();
        monitorLoader.postSignalSetting(pushSignalSettingRequestBody)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);

                        if (response.isSuccess()) {
                            signalBean.setDefult(isChecked ? 1 : 0);
                        }
                    }
                });
    }

    /**
     * Walks the container group by group and keeps only the tags of open switches. Example: a
     * group tagged 3 with switch 1 open, 5 closed and 7 open gives an entry with group 3 and
     * signals [1, 7]. A group with every switch closed adds no entry, so turning off its last
     * switch drops that group from the list.
     */
    private MonitorSignalSettingRequestBody buildSignalSettingBody() {
        MonitorSignalSettingRequestBody body = new MonitorSignalSettingRequestBody();
        List<MonitorSignalSettingRequestBody.SignalSettingListBean> list = new ArrayList<>();
        for (int i = 0; i < switchContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) switchContainer.getChildAt(i);
            List<Integer> signalIds = new ArrayList<>();
            for (int j = 0; j < layout.getChildCount(); j++) {
                View view = layout.getChildAt(j);
                // This skips the title TextView at the top of each group.
                if (view instanceof IndicatorSwitchView) {
                    IndicatorSwitchView switchView = (IndicatorSwitchView) view;
                    if (switchView.isOpen()) {
                        signalIds.add((Integer) switchView.getTag());
                    }
                }
            }
            if (signalIds.size() > 0) { // 只提交有选中项的分组
                MonitorSignalSettingRequestBody.SignalSettingListBean bean = new MonitorSignalSettingRequestBody.SignalSettingListBean();
                bean.setGroupId((Integer) layout.getTag());
                bean.setSignalId(signalIds);
                list.add(bean);
            }
        }
        body.setList(list);
        return body;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_push_setting_layout;
    }

    /**
     * All sends status 0 and Smart sends status 1, both under type 2.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mPushAreaAllRb) { // 全部
            postPushSetting(false, 2);
        } else if (checkedId == R.id.mPushAreaSmartRb) {
            postPushSetting(true, 2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mAppRb:
                // Tapping the option that is already selected does nothing, so no duplicate
                // request is sent.
                if (appView.isSelected()) {
                    return;
                }
                // The selection flips before the request is sent, and the response only decides
                // which toast is shown.
                weChatView.setSelected(false);
                appView.setSelected(true);
                postPushSetting(false, 4);
                break;
            case R.id.mWeChatRb:
                if (weChatView.isSelected()) {
                    return;
                }
                // A user can switch to WeChat only after binding it; otherwise the binding page
                // opens and both views keep their state.
                if (SingleManager.getUserInfo().isBindWeChat()) {
                    weChatView.setSelected(true);
                    appView.setSelected(false);
                    postPushSetting(true, 4);
                } else { // 未绑定微信，跳转绑定微信页面
                    CommonWebViewActivity.openWithTitle(this,
                            "",
                            ServerUrls.buildApiUrl("/webapp/market/generator.html?key=binding_wechat"));
                }
                break;
            case R.id.tv_smart_describe:
                DialogUtils.showTipsDialog(this, getResources().getString(R.string.monitor_smart_describe_tips));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps one status, 1 when isMyOption is true and 0 otherwise, in a one-element list and posts
     * it under the given type: 4 for the channel or 2 for the area, as used in this class.
     */
    protected void postPushSetting(boolean isMyOption, int type) {

        List<MonitorPushSettingRequestBody.PushSettingListBean> list = new ArrayList<>();
        MonitorPushSettingRequestBody.PushSettingListBean pushSettingListBean = new MonitorPushSettingRequestBody.PushSettingListBean();
        pushSettingListBean.setStatus(isMyOption ? 1 : 0);
        list.add(pushSettingListBean);

        MonitorPushSettingRequestBody pushSettingRequestBody = new MonitorPushSettingRequestBody(type, list);
        monitorLoader.postPushSetting(pushSettingRequestBody)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            DialogUtils.showSimpleToast(getResources().getString(R.string.set_success));
                        } else {
                            // The failure message is formatted with the response's code.
                            DialogUtils.showSimpleToast(String.format(getResources().getString(R.string.setting_fail_whith_error_code), response.getCode()));
                        }
                    }
                });
    }
}
