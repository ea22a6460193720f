/*
 * Builds the account tab: a header showing login state, nickname and avatar, per-market
 * quote-permission rows, and a list of entries that open web pages or activities. initBaseView
 * looks up the views once, applies feature flags, and subscribes to bus events. Each time the tab
 * becomes visible, onVisibleChange renders from the user info cached in SingleManager. When a user
 * is logged in it also fetches aggregated user info; a successful response is saved and the views
 * are rendered again. Pull-to-refresh and the login and account-security result callbacks feed
 * into that same requestUserInfo path.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalor.stock.R;
import com.fentalor.stock.banner.BannersFragment;
import com.fentalor.stock.module.user.wiget.FlowSecurityCodeDialog;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.TradeConfigManager;
import com.fentalor.stock.utils.YxUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.QuotePermission;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.UiUtil;
import app.util.SafetyUtil;

import config.MessageCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.SkinManager;

import bus.BusNewVersionAvailable;
import bus.BusRefreshUserProfile;

import account.AccountTypeConfig;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import observer.ResponseObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding4.view.RxView;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pull-to-refresh container whose listener is onRefresh; each response or error of
     * requestUserInfo ends the refresh, passing true only after a successful response has been
     * saved.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView nicknameText;
    private ImageView avatarImage;
    /**
     * Shown only in the logged-out layout; refreshUserViews hides it once a user is logged in.
     */
    private View dividerView;//分割线
    /**
     * Hidden while logged out; when logged in it is shown only if RISK_ASSESSMENT is enabled and
     * the account-type check in refreshUserViews passes.
     */
    private View questionnaireView;//风险评估
    private TextView hkQuoteText;
    /**
     * Logged-out HK label whose text depends only on the BMP_QUOTE_HK feature, not on any user
     * permission.
     */
    private TextView hkNoLoginQuoteText;
    private TextView usQuoteText;
    private TextView aboutText;

    private ConstraintLayout nicknameLayout;
    private LinearLayout quoteLayout;
    private LinearLayout hkQuoteLayout;
    private LinearLayout usQuoteLayout;
    /**
     * Takes the place of quoteLayout while logged out; refreshUserViews shows one of the two and
     * hides the other.
     */
    private View noLoginQuoteLayout;
    private LinearLayout clickLoginLayout;
    /**
     * Set from the OPTIONAL_US flag only in the logged-out branch; the logged-in branch leaves it
     * with its last visibility.
     */
    private View usQuotaLayout;
    private View hkQuotaLayout;

    private ImageView messageImage;

    /**
     * Created once in initSecurityCodeDialog and reused on every show; showSecurityCodeDialog will
     * not show it without a swToken.
     */
    private FlowSecurityCodeDialog securityCodeDialog;
    /**
     * Entry that opens the security-code dialog; its visibility is recomputed on each
     * refreshUserViews call.
     */
    private View securityCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void initBaseView(View baseView) {
        super.initBaseView(baseView);
        // The argument "key_intent_activity" switches the title bar. When it is true, the back
        // arrow shows (it finishes the host activity) on the title-bar background. Otherwise the
        // title text shows on the foreground color. Missing arguments take the second branch.
        View titleBar = baseView.findViewById(R.id.title_bar);
        View backIv = baseView.findViewById(R.id.back_iv);
        View tvTitle = baseView.findViewById(R.id.tv_title);
        backIv.setOnClickListener(this::onBackClick);
        if (getArguments() != null && getArguments().getBoolean("key_intent_activity")) {
            backIv.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            titleBar.setBackgroundResource(R.color.titleBarBackground);
        } else {
            backIv.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.colorForeground);
        }

        // The header reads the login state at click time and opens either the profile or the login
        // screen.
        baseView.findViewById(R.id.user_info_layout).setOnClickListener(this);
        quoteLayout = baseView.findViewById(R.id.quote_layout);
        hkQuoteLayout = baseView.findViewById(R.id.hk_quote_vo_layout);
        hkQuoteText = baseView.findViewById(R.id.hk_quote_vo_tv);
        hkNoLoginQuoteText = baseView.findViewById(R.id.tv_hk_no_login_quote_permission);
        usQuoteLayout = baseView.findViewById(R.id.us_quote_vo_layout);
        usQuoteText = baseView.findViewById(R.id.us_quote_vo_tv);

        refreshLayout = baseView.findViewById(R.id.refresh_layout);
        refreshLayout.setBackgroundColor(ResUtils.getAppColor(R.color.grayBackground));
        noLoginQuoteLayout = baseView.findViewById(R.id.nologin_quote_layout);
        usQuotaLayout = baseView.findViewById(R.id.layout_quota_us);
        hkQuotaLayout = baseView.findViewById(R.id.layout_quota_hk);

        nicknameLayout = baseView.findViewById(R.id.nickname_layout);
        nicknameText = baseView.findViewById(R.id.nickname_tv);

        avatarImage = baseView.findViewById(R.id.avatar_iv);
        aboutText = baseView.findViewById(R.id.about);
        messageImage = baseView.findViewById(R.id.message_iv);
        // Registers the message icon for badge display; onDestroyView removes it, so the two calls
        // stay paired with the view's lifetime.
        MessageCenter.getInstance().showBadge(messageImage, 0, 2);

        securityCodeView = baseView.findViewById(R.id.getSecurityCode);
        //客服
        if (!TextUtils.isEmpty(TradeConfigManager.INSTANCE.getOrganizationInfo().getOnlineServiceUrl())) {
            baseView.findViewById(R.id.online_service_tv).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.online_service_tv).setOnClickListener(this);
        } else {
            baseView.findViewById(R.id.online_service_tv).setVisibility(View.GONE);
        }
        dividerView = baseView.findViewById(R.id.divider);
        questionnaireView = baseView.findViewById(R.id.mine_questionnaire);
        questionnaireView.setOnClickListener(this);

        String appName = getString(R.string.app_name);
        // about_pattern is a format string that receives the app name as its single argument.
        String format = String.format(getString(R.string.about_pattern), appName);
        aboutText.setText(format);
        // 点击节流 500 毫秒
        RxView.clicks(messageImage)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        MessageCenterActivity.start((BaseActivity) mActivity);
                    }
                });

        // The theme entry gets the same first-click throttle before it launches the skin settings.
        RxView.clicks(baseView.findViewById(R.id.theme_view))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        SkinSettingActivity.launch(mActivity);
                    }
                });

        clickLoginLayout = baseView.findViewById(R.id.click_login_layout);
        clickLoginLayout.setOnClickListener(this);

        //bannersFragment
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKETING_BANNER)) {
            getChildFragmentManager().beginTransaction().replace(R.id.bannerContainer, BannersFragment.newInstance(5, "4:1", 4000L)).commitAllowingStateLoss();
        }

        baseView.findViewById(R.id.help_center).setOnClickListener(this);
        baseView.findViewById(R.id.feedback).setOnClickListener(this);
        baseView.findViewById(R.id.about).setOnClickListener(this);
        baseView.findViewById(R.id.setting).setOnClickListener(this);

        //行情
        baseView.findViewById(R.id.mine_quote).setOnClickListener(this);
        baseView.findViewById(R.id.activityCenter).setOnClickListener(this);
        baseView.findViewById(R.id.couponCenter).setOnClickListener(this);
        baseView.findViewById(R.id.account_security).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        //监听是否有新的版本
        SingleManager.getRxBus().toAutoLifecycleObservable(this, BusNewVersionAvailable.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<BusNewVersionAvailable>() {
                    @Override
                    public void onNext(BusNewVersionAvailable busNewVersionAvailable) {
                        if (busNewVersionAvailable.available) {
                            aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about_reddot, 0, 0, 0);
                        } else {
                            aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about, 0, 0, 0);
                        }
                    }
                });

        //用户资料刷新
        SingleManager.getRxBus().toAutoLifecycleObservable(this, BusRefreshUserProfile.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<BusRefreshUserProfile>() {
                    @Override
                    public void onNext(BusRefreshUserProfile busRefreshUserProfile) {
                        requestUserInfo();
                    }
                });

        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
        // INVISIBLE rather than GONE keeps the theme entry's space in the layout when the feature
        // is off.
        if (featureStrategy.isEnabled(TradeFeature.SETTING_THEME)) {
            baseView.findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
        } else {
            baseView.findViewById(R.id.theme_view).setVisibility(View.INVISIBLE);
        }

        // 是否有我的行情
        boolean enable = featureStrategy.hasAnyFeature(TradeFeature.MY_QUOTE_HK, TradeFeature.MY_QUOTE_US);
        baseView.findViewById(R.id.mine_quote).setVisibility(enable ? View.VISIBLE : View.GONE);

        // 是否有其他
        boolean uke = featureStrategy.isEnabled(TradeFeature.MARKETING_OTHER);
        baseView.findViewById(R.id.activityCenter).setVisibility(uke ? View.VISIBLE : View.GONE);

        boolean couponCenter = featureStrategy.isEnabled(TradeFeature.COUPON_CENTER);
        baseView.findViewById(R.id.couponCenter).setVisibility(couponCenter ? View.VISIBLE : View.GONE);

        boolean helpCenter = featureStrategy.isEnabled(TradeFeature.HELP_CENTER);
        baseView.findViewById(R.id.help_center).setVisibility(helpCenter ? View.VISIBLE : View.GONE);

        // Runs after securityCodeView has been looked up, because it attaches the click listener
        // to that view.
        initSecurityCodeDialog();
    }

    private void initSecurityCodeDialog() {
        securityCodeDialog = new FlowSecurityCodeDialog();
        securityCodeView.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Handlers read the login state at click time, so a login finished
     * elsewhere takes effect without rebinding listeners.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_info_layout:
                if (SingleManager.getUserInfo().isLogin()) {
                    UserInfoActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.online_service_tv:
                String onlineServiceUrl = TradeConfigManager.INSTANCE.getOrganizationInfo().getOnlineServiceUrl();
                // The URL is read again here rather than cached from initBaseView.
                if (!TextUtils.isEmpty(onlineServiceUrl)){
                    String imUserKey = TradeConfigManager.INSTANCE.getOrganizationInfo().getImUserKey();
                    // Three routes. A URL matching the first substring with a non-empty IM user
                    // key opens the native service screen with both values. A URL matching the
                    // second substring goes to the external browser. Everything else, including a
                    // first-substring match without a key, opens in the in-app web view.
                    if (onlineServiceUrl.contains(".udesk") && !TextUtils.isEmpty(imUserKey)){
                        OnlineServiceActivity.start(requireContext(),onlineServiceUrl,imUserKey);
                    } else if (onlineServiceUrl.contains("weixin")){
                        YxUtils.openInExplorer(requireActivity(),onlineServiceUrl);
                    } else {
                        CommonWebViewActivity.openWithTitle(requireContext(), "", onlineServiceUrl);
                    }
                }
                break;
            case R.id.help_center:
                CommonWebViewActivity.openWithTitle(requireContext(), "", ServerUrls.buildApiUrl("/webapp/market/help.html"));
                break;
            case R.id.feedback:
                FeedbackActivity.start(mActivity);
                break;
            case R.id.about:
                AboutActivity.start(mActivity);
                // The red dot is cleared as soon as the about page opens, whatever the last
                // version event said.
                aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about, 0, 0, 0);
                break;
            case R.id.mine_quote:
                // A logged-in user opens the quotes page directly. Otherwise login is started for
                // a result, and onMineQuoteLoginResult only refreshes user info, so the quotes
                // page is not opened after the login.
                if (SingleManager.getUserInfo().isLogin()){
                    String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index");
                    CommonWebViewActivity.openWithTitle(getContext(), "", url);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onMineQuoteLoginResult);
                }

                break;
            case R.id.activityCenter:
                CommonWebViewActivity.openWithTitle(getContext(), "", ServerUrls.buildApiUrl("/webapp/market/other-ad.html#/ad-list"));
                break;
            case R.id.couponCenter:
                CommonWebViewActivity.openWithTitle(getContext(), "", ServerUrls.buildApiUrl("/webapp/market/reward-center.html#/"));
                break;
            case R.id.account_security:
                // Follows the same pattern as my-quote. AccountSafeActivity results go to
                // onAccountSafeResult, and login results go to onAccountSecurityLoginResult.
                if (SingleManager.getUserInfo().isLogin()) {
                    intent = new Intent(getContext(), AccountSafeActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onAccountSafeResult);

                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onAccountSecurityLoginResult);
                }
                break;
            case R.id.setting:
                SettingsActivity.start(mActivity);
                break;
            case R.id.getSecurityCode:
                // The dialog is shown only when a swToken is present.
                showSecurityCodeDialog();
                break;
            case R.id.click_login_layout:
                LoginActivity.start(mActivity);
                break;
            case R.id.mine_questionnaire:
                CommonWebViewActivity.openWithTitle(requireContext(),"",ServerUrls.buildApiUrl("/hqzx/market/risk-assessment.html"));
                break;
			default:
				break;
        }
    }

    /**
     * Each of the four openers appends query parameters after the hash route. For example, this
     * one turns the URL built for "/transaction/marketing/quotes.html#/index" into one ending
     * "#/index?market=us&levelType=0", so the parameters sit inside the fragment part.
     * refreshUserViews binds these openers to the quote rows.
     */
    private void openUsLevel0Quotes(View view) {
        String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=us&levelType=0";
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }
    /**
     * levelType=1 variant, bound when the national US permission is present.
     */
    private void openUsaNationQuotes(View view) {
        String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=us&levelType=1";
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    /**
     * US page with only the market parameter, bound when the usda permission is present.
     */
    private void openUsQuotes(View view) {
        String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=us";
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    /**
     * HK variant, bound to the HK row when an HK permission is present.
     */
    private void openHkQuotes(View view) {
        String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=hk";
        CommonWebViewActivity.openWithTitle(mActivity, "", url);
    }

    /**
     * The entry's visibility is only recomputed in refreshUserViews, so the token is checked again
     * here; with an empty token the click does nothing.
     */
    private void showSecurityCodeDialog() {
        if (TextUtils.isEmpty(SingleManager.getUserInfo().getSwToken())) {
            return;
        }
        // Shown in the child fragment manager under a fixed tag.
        securityCodeDialog.show(getChildFragmentManager(), "flowSecurityCodeDialog");
    }


    /**
     * Maps the stored permission code for a market to a short label. 0 gives the delayed-quote
     * string, 1 "BMP", 2 "LV1", 3 "LV2", 6 the reference string, and any other code an empty
     * label. For example, a code of 3 for "hk" sets the HK text to "LV2". Only the logged-out
     * branch of refreshUserViews uses it.
     */
    private String getQuoteLabel(String market) {
        int quotePermission = SingleManager.getUserInfo().getQuotePermission(market);

        String label;
        switch (quotePermission) {
            case 0:
                label = ResUtils.getAppString(R.string.quote_delay);
                break;
            case 1:
                label = "BMP";
                break;
            case 2:
                label = "LV1";
                break;
            case 3:
                label = "LV2";
                break;
            case 6:
                label = ResUtils.getAppString(R.string.reference);
                break;
            default:
                label = "";
        }

        return label;
    }

    /**
     * When logged out the spinner is stopped at once; when logged in it is stopped by the request
     * callbacks instead.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (SingleManager.getUserInfo().isLogin()) {
            requestUserInfo();
        } else {
            this.refreshLayout.finishRefresh();
        }
    }

    /**
     * Refreshes only for a RESULT_OK login that left a user logged in; a cancelled login changes
     * nothing.
     */
    private void onMineQuoteLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) {
                requestUserInfo();
            }
        }
    }

    private void onAccountSecurityLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) {
                requestUserInfo();
            }
        }
    }

    /**
     * Accepts -100 as well as RESULT_OK, and either one refreshes user info if the user is still
     * logged in.
     */
    private void onAccountSafeResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == -100 || resultCode == Activity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) {
                requestUserInfo();
            }
        }
    }

    /**
     * Used only when the back arrow was made visible by the launch argument.
     */
    private void onBackClick(View view) {
        mActivity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the fragment tag on creation.
        Logger2.log(TAG, SafetyUtil.getSafeValue(TAG));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the badge registered on the same view in initBaseView.
        MessageCenter.getInstance().onBadgeRemoved(messageImage);
    }

    @Override
    protected void onSkinChanged(boolean darkMode) {
        super.onSkinChanged(darkMode);
        // setBackgroundColor stores a resolved color int, so after a skin change the background is
        // set again from the resource.
        refreshLayout.setBackgroundColor(ResUtils.getAppColor(R.color.grayBackground));
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);

        // The asynchronous fetch starts first, and the views are then rendered at once from cached
        // data; a successful fetch renders them again with fresh data.
        if (visible) {
            if (SingleManager.getUserInfo().isLogin()) {
                requestUserInfo();
            }
        }
        if (visible) {
            // Matches the navigation bar style to the current skin mode each time the tab appears.
            if (SkinManager.getInstance().isLightMode()) {
                UiUtil.setLightNavigationBarDefault(mActivity);
            } else {
                UiUtil.setNightNavigationBarDefault(mActivity);
            }
            refreshUserViews();
        }
    }

    /**
     * Renders the header, quote rows and entries from the user info and feature flags held in
     * SingleManager; it is called on visibility and after each successful user-info response.
     */
    private void refreshUserViews() {
        updateSecurityCodeVisibility();
        boolean usQuote = SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_US);
        boolean hkQuote = SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_HK);

        // Logged-out branch: it shows the login prompt and default avatar, fills quote labels from
        // the stored permission codes, and returns before any logged-in rendering.
        if (!SingleManager.getUserInfo().isLogin()) {
            quoteLayout.setVisibility(View.GONE);
            noLoginQuoteLayout.setVisibility(View.VISIBLE);

            nicknameLayout.setVisibility(View.GONE);
            clickLoginLayout.setVisibility(View.VISIBLE);
            avatarImage.setImageResource(R.drawable.ic_mine_avatar_default);

            dividerView.setVisibility(View.VISIBLE);

            hkQuoteText.setText(getQuoteLabel("hk"));
            usQuoteText.setText(getQuoteLabel("us"));

            //没登陆状态下的行情权限控制
            usQuoteLayout.setVisibility(usQuote ? View.VISIBLE : View.GONE);
            hkQuoteLayout.setVisibility(hkQuote ? View.VISIBLE : View.GONE);
            usQuotaLayout.setVisibility(usQuote ? View.VISIBLE : View.GONE);
            hkQuotaLayout.setVisibility(hkQuote ? View.VISIBLE : View.GONE);
            questionnaireView.setVisibility(View.GONE);
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.BMP_QUOTE_HK)) {
                hkNoLoginQuoteText.setText(R.string.quote_bmp);
            } else {
                hkNoLoginQuoteText.setText(R.string.quote_delay);
            }

            return;
        }
        // Logged-in branch: it swaps the quote sections and header parts to their logged-in
        // states.
        noLoginQuoteLayout.setVisibility(View.GONE);
        quoteLayout.setVisibility(View.VISIBLE);

        quoteLayout.setVisibility(View.VISIBLE);

        nicknameLayout.setVisibility(View.VISIBLE);
        clickLoginLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        boolean risk = SingleManager.getFeatureStrategy().isEnabled(TradeFeature.RISK_ASSESSMENT);
        questionnaireView.setVisibility(risk && AccountTypeConfig.FUCHANG.getCode() != 50 ? View.VISIBLE:View.GONE);

        UserInfo userInfo = SingleManager.getUserInfo();
        String nickname = userInfo.getNickname();
        // An empty or null nickname is shown as "--".
        if (TextUtils.isEmpty(nickname)) {
            nickname = "--";
        }
        nicknameText.setText(nickname);

        String avatar = userInfo.getAvatar();
        // Without an avatar URL the default drawable is used; otherwise the default drawable is
        // passed as the fallback for the loader.
        if (TextUtils.isEmpty(avatar)) {
            avatarImage.setImageResource(R.drawable.ic_mine_avatar_default);
        } else {
            GlideUtil.loadUrlOrResource(mActivity, avatar, avatarImage, R.drawable.ic_mine_avatar_default);
        }

        updateRoleTag();

        // With no highest-permission list, both quote rows are hidden and rendering stops here.
        LoginResponse.UserQuotationVOList highestUserQuotationVOList = SingleManager.getUserInfo().getHighestUserQuotationVOList();
        if (highestUserQuotationVOList == null) {
            hkQuoteLayout.setVisibility(View.GONE);
            usQuoteLayout.setVisibility(View.GONE);
            return;
        }

        QuotePermission hkQuotePermission = highestUserQuotationVOList.getHkQuotePermission();
        // The HK row appears only if an HK permission exists and OPTIONAL_HK is on; it then shows
        // the permission's short name and opens the HK page.
        if (hkQuotePermission == null || !hkQuote) {
            hkQuoteLayout.setVisibility(View.GONE);
        } else {
            hkQuoteLayout.setVisibility(View.VISIBLE);
            hkQuoteText.setText(hkQuotePermission.getShorterName());
            hkQuoteLayout.setOnClickListener(this::openHkQuotes);
        }

        QuotePermission usQuotePermission = highestUserQuotationVOList.getUsQuotePermission();
        // The three US checks run in order, and each later match overwrites the text and click
        // target. For example, with all three permissions present and OPTIONAL_US on, the row ends
        // showing the national short name (or "National" if that is empty) and opens the
        // levelType=1 page.
        if (usQuotePermission == null || !usQuote) {
            usQuoteLayout.setVisibility(View.GONE);
        } else {
            usQuoteLayout.setVisibility(View.VISIBLE);
            usQuoteText.setText(usQuotePermission.getShorterName());
            usQuoteLayout.setOnClickListener(this::openUsLevel0Quotes);
        }

        QuotePermission usdaQuotePermission = highestUserQuotationVOList.getUsdaQuotePermission();
        // A usda permission alone is enough to show the US row, even if usQuotePermission was
        // null; an empty short name displays as "LV2".
        if (usdaQuotePermission != null && usQuote) {
            usQuoteLayout.setVisibility(View.VISIBLE);
            usQuoteText.setText(TextUtils.isEmpty(usdaQuotePermission.getShorterName())?"LV2":usdaQuotePermission.getShorterName());
            usQuoteLayout.setOnClickListener(this::openUsQuotes);
        }

        QuotePermission usaNationQuotePermission = highestUserQuotationVOList.getUsaNationQuotePermission();
        // The national permission check runs last, so it overrides both earlier US settings when
        // present.
        if (usaNationQuotePermission != null && usQuote) {
            usQuoteLayout.setVisibility(View.VISIBLE);
            usQuoteText.setText(TextUtils.isEmpty(usaNationQuotePermission.getShorterName())?"National":usaNationQuotePermission.getShorterName());
            usQuoteLayout.setOnClickListener(this::openUsaNationQuotes);
        }

    }


    private void updateSecurityCodeVisibility() {
        // Returns when the entry view has not been looked up yet.
        if (securityCodeView == null) {
            return;
        }
        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
        boolean oldTokenEnabled = featureStrategy.isEnabled(TradeFeature.SETTING_EMBEDDED_OLDTOKEN);
        boolean hasSwToken = !TextUtils.isEmpty(SingleManager.getUserInfo().getSwToken());
        boolean login = SingleManager.getUserInfo().isLogin();
        // The entry is visible only when the user is logged in, SETTING_EMBEDDED_OLDTOKEN is
        // enabled and swToken is non-empty.
        securityCodeView.setVisibility(login && oldTokenEnabled && hasSwToken ? View.VISIBLE : View.GONE);
    }


    /**
     * Fetches aggregated user info for a logged-in user; with no user logged in it returns without
     * touching the refresh spinner.
     */
    private void requestUserInfo() {
        if (!SingleManager.getUserInfo().isLogin()) {
            return;
        }
        new UserLoader().getUserInfoAggregation()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error stops the spinner with a failure flag and leaves the stored
                        // user info unchanged.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> response) {
                        boolean needUpdateRole = false;
                        if (response.isSuccess()) {
                            // The role is compared with the stored value before saveUserInfo runs,
                            // because the comparison needs the value held before the save.
                            int autherRole = response.getData().getUserRoleType();
                            if (autherRole != SingleManager.getUserInfo().getUserRoleType()) {
                                needUpdateRole = true;
                            }

                            SingleManager.getUserInfo().saveUserInfo(response.getData());
                            // The spinner is finished only after the new data is saved, so the
                            // re-render below sees the updated info.
                            refreshLayout.finishRefresh(true);

                            if (needUpdateRole) {
                                updateRoleTag();
                            }

                            // Re-renders all user views from the freshly saved data.
                            refreshUserViews();
                        } else {
                            // A non-success response ends the refresh as failed without saving
                            // anything.
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    private void updateRoleTag() {
        List<String> list = new ArrayList<>();
        if (SingleManager.getUserInfo().getUserRoleType() == 5) {
            list.add("PRO3-GAC");
        } else if (SingleManager.getUserInfo().getUserRoleType() == 2) {
            list.add("PRO2-GAC");
        } else if (SingleManager.getUserInfo().getUserRoleType() == 4) {
            list.add("PRO1-GAC");
        } else {
            list.add("PRO0-GAC");
        }
    }
}
