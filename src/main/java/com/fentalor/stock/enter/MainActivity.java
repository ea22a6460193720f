/*
 * Hosts the app's bottom tab bar and swaps one fragment per tab into the content area. Checking a
 * radio button runs onTabChecked, which maps it to an index from 0 to 5 and may send the user to
 * login or a trade-password dialog; showTabContent then hides all fragments and shows or creates
 * the one whose tag tabTag gives. onCreate drops saved fragment state and restores only the tab
 * index. It routes the launching intent and subscribes to bus events; a user change can remove the
 * cached trade fragment so it is rebuilt for the new account state. A static live-instance counter
 * is read by SchemeActivity.
 */
package com.fentalor.stock.enter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.DialogUtils;
import app.biometric.BiometricLoginManager;
import app.biometric.StringPair;
import event.RecreateEvent;
import event.RestartEvent;
import app.feature2.TradeFeature;
import app.nav.GotoIntentResolver;
import update.FieldCodec;
import update.NetworkStateHub;
import app.update.UpgradeManager;
import update.UpgradeSwitch;
import app.util.AppUtils;
import app.util.ObjectUtil;
import app.util.PrefsHolder;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.information.fragment.NewsInformationFragment;
import com.fentalor.stock.module.quote.market.MarketContainerFragment;
import com.fentalor.stock.module.quote.optional.OptContainerFragment;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.BrokerReleaseListResponse;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.CurrencyEnumResp;
import com.fentalor.stock.module.trade.hold.AssetContainerFragment;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.MineFragment;
import com.fentalor.stock.module.user.TradePwdIdentifyActivity;
import com.fentalor.stock.module.user.fund.FundPwdLoginFragment;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.module.web.FundFragment;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.NetworkMonitor;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.EncryptedPrefs;
import com.yx.basic.common.LogUploadService;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import config.MessageCenter;

import observer.ResponseObserver;

import java.util.List;

import presenter.LogPresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.startup.SchemeUriRouter;

import broker.BrokerManager;
import com.trello.rxlifecycle4.android.ActivityEvent;

public class MainActivity extends BaseActivity implements LogPresenter {
    /**
     * Static so it outlives the instance that calls recreate(); the user-event handler of the new
     * instance reads it to force the trade fragment to be rebuilt even when an
     * AssetContainerFragment is already present, and clears it on the logged-in path.
     */
    private static boolean recreatePending;
    // ---- 导航状态 --------------------------------------------------------------------------------

    private int currentTabIndex;
    /**
     * 页面内容容器
     */
    private FrameLayout contentLayout;
    /**
     * Tab样式布局
     */
    private RadioGroup bottomTabGroup;
    /**
     * 底部Tab栏
     */
    private RadioButton optionalTab, marketTab, infoTab, fundTab, tradeTab, mineTab;
    /**
     * Starts at 0, so on the first back press the elapsed time is always above 2000 ms and only
     * the toast is shown.
     */
    private long lastBackPressTime = 0L;

    /**
     * 退出App标志
     */
    private boolean exitRequested = false;

    /**
     * Set by showTabContent to the fragment it shows or adds; onCreate checks it for null before
     * selecting the starting tab.
     */
    private Fragment currentFragment;

    /**
     * MainActivity 存活实例数
     */
    private static int activeInstanceCount;

    /**
     * Created in startDeviceCheck and stopped in onDestroy.
     */
    private NetworkMonitor networkMonitor;

    /**
     * Whole days left come from integer division of the remaining milliseconds by 86,400,000: 3.9
     * days left gives 3, so the refresh flow runs, and an already expired token gives a negative
     * count, which also runs it. Trade logout then happens only if that flow emits true. With 7 or
     * more days left, user info is refreshed and trade logout runs at once. Any exception is
     * logged and swallowed.
     */
    private void refreshTokenIfNeeded() {
        try {
            long exp = SingleManager.getUserInfo().getExpiration() - System.currentTimeMillis();
            long expDay = exp / (1000 * 60 * 60 * 24);
            if (expDay < 7) {
                AccountHelper.refreshTokenFlow().filter(aBoolean -> aBoolean).subscribe(new RxObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        AccountHelper.tradeLogout();
                    }
                });
            } else {
                AccountHelper.refreshUserInfo();
                AccountHelper.tradeLogout();
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
            Logger2.error(TAG, "on MainActivity refreshToken error");
        }
    }

    /**
     * Kept in a field so switchToTab can detach and reattach the same listener instance.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = this::onTabChecked;

    /**
     * The group also reports non-positive ids, which includes -1 when the checked button is
     * cleared. Ids not found in the group, non-positive ids and buttons that are not actually
     * checked are all ignored.
     */
    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        if (bottomTabGroup.findViewById(checkedId) == null) {
            Logger2.info(TAG, "mBottomTab checkedId null");
            return;
        }
        if (checkedId > 0 && !((RadioButton) bottomTabGroup.findViewById(checkedId)).isChecked()) {
            Logger2.info(TAG, "mBottomTab checkedId " + checkedId);
            return;
        } else if(checkedId <= 0){
            Logger2.info(TAG, "checkedId " + checkedId +" not checked!!");
            return;
        }

        // An id not matched below leaves 0, so it opens the optional tab.
        int newTabIndex = 0;
        UserInfo userInfo = SingleManager.getUserInfo();
        switch (checkedId) {
            case R.id.radio_optional:
                newTabIndex = 0;
                break;
            case R.id.radio_market:
                newTabIndex = 1;
                marketTab.setTag(true);
                break;
            case R.id.radio_info:
                newTabIndex = 2;
                infoTab.setTag(true);
                break;
            case R.id.radio_trade:
                // Only a logged-in user without a bound fund account gets a user-info refresh; the
                // trade fragment chosen later depends on that flag.
                if (userInfo.isLogin()) {
                    // 未开户时刷新一次用户信息，用来判断是否开户 hasBindFundAccount
                    if (!userInfo.isHasBindFundAccount()) {
                        AccountHelper.refreshUserInfo();
                    }
                }
                newTabIndex = 3;
                break;
            case R.id.radio_mine:
                newTabIndex = 4;
                break;
            case R.id.radio_fund:
                newTabIndex = 5;
                break;
            default:
                // 默认不处理
                break;
        }
        // 未登录版点击“我的”（个人中心）按钮，指向登陆/注册中心
        if (newTabIndex == 4
                && !userInfo.isLogin()
                && BiometricLoginManager.instance.isBiometricLoginEnabled()) {
            // 登陆/注册中心
            LoginActivity.start(this);
        }
        // 先做可以交易的判断
        if (newTabIndex == 3 && needsTradePwdVerify()) {
            // 弹窗提示
            AccountHelper.showNoTradePasswordDialog(this, () -> openTradePwdIdentify());
            // A blocked trade tap puts the radio selection back on the tab that was showing, so
            // the bar does not stay highlighted on trade.
            checkTabRadio(currentTabIndex);
            return;
        }

        // Reached for the mine tab even after LoginActivity has been started above, so that tab is
        // still shown under the login screen.
        showTabContent(newTabIndex, "");
    }

    /**
     * 如果设备已被root提示dialog
     */
    private void showRootWarning() {
        // The flag is written only when root is detected. A non-rooted device is therefore checked
        // again on each create, and the dialog appears at most once.
        EncryptedPrefs store = SettingsStore.getSettings();
        boolean firstTip = store.getBoolean("key_app_root_tips");
        if (!firstTip) {
            boolean root = AppUtils.isRootDevice();
            if (root) {
                store.putBoolean("key_app_root_tips", true);
                DialogUtils.showDialogWithTexts(this,
                        getString(R.string.common_root_warning_title),
                        getString(R.string.common_root_warning_msg),
                        getString(R.string.i_know), null, null, null, true);
            }
        }
    }

    /**
     * Read by SchemeActivity to choose between starting MainActivity directly and going through
     * LauncherActivity.
     */
    public static int getActiveInstanceCount() {
        return activeInstanceCount;
    }

    private void loadCurrencyEnum() {
        // The data is stored as JSON under key_currency_enum only on success; a failed call leaves
        // any earlier stored value in place.
        TradeLoader.get().getCurrencyEnum().subscribe(new ResponseObserver<BaseResponse<CurrencyEnumResp>>() {
            @Override
            public void onNext(BaseResponse<CurrencyEnumResp> response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    String value = SingleManager.getGson().toJson(response.getData());
                    PrefsHolder.getInstance().putString("key_currency_enum", value);
                }
            }
        });
    }

    /**
     * 刷新icon图标
     */
    private void refreshTabIcons() {
        // Five tabs get fixed 20dp icons. The trade tab is left to updateTradeTab because its
        // label depends on whether a fund account is bound. Runs from onResume and onSkinChanged
        // so icons follow the current skin.
        ResUtils.setTopDrawableRes(MainActivity.this, optionalTab, R.drawable.selector_tab_optional, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        ResUtils.setTopDrawableRes(MainActivity.this, marketTab, R.drawable.selector_tab_market, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        ResUtils.setTopDrawableRes(MainActivity.this, infoTab, R.drawable.selector_tab_king, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        ResUtils.setTopDrawableRes(MainActivity.this, mineTab, R.drawable.selector_tab_mine, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        ResUtils.setTopDrawableRes(MainActivity.this, fundTab, R.drawable.selector_tab_fund, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));


        updateTradeTab(SingleManager.getUserInfo());
    }

    /**
     * 初始化状态
     *
     * @param savedInstanceState
     */
    public void initState(Bundle savedInstanceState) {
        Logger2.info(TAG, "init");
        // Always starts from tab 0; onCreate overwrites this with the saved index when state is
        // restored.
        currentTabIndex = 0;
        // Token refresh runs only on a fresh start, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            refreshTokenIfNeeded();
        }
    }


    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected boolean showZaldaVex() {
        return false;
    }

    /**
     * Must run before any checkTabRadio call, because it assigns bottomTabGroup and attaches the
     * listener that builds tab content.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UiUtil.setStatusBarColor(this, Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_main);

        contentLayout = findViewById(R.id.content);
        bottomTabGroup = findViewById(R.id.bottom_tab_radio_group);

        optionalTab = findViewById(R.id.radio_optional);
        marketTab = findViewById(R.id.radio_market);
        infoTab = findViewById(R.id.radio_info);
        fundTab = findViewById(R.id.radio_fund);
        tradeTab = findViewById(R.id.radio_trade);
        mineTab = findViewById(R.id.radio_mine);

        bottomTabGroup.setOnCheckedChangeListener(tabCheckListener);

        fundTab.setVisibility(SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.TRADE_FUND) ? View.VISIBLE : View.GONE);
        // Note the inverse test: the info tab is hidden when NEWS_CONTROL is enabled, while the
        // fund tab is shown when TRADE_FUND is enabled.
        infoTab.setVisibility(SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.NEWS_CONTROL) ? View.GONE : View.VISIBLE);
    }

    /**
     * 处理路由器跳过来的深链接
     */
    private void handleIntent(Intent intent) {
        Logger2.info(TAG, "handleIntentMore");
        // The branches below are exclusive and checked in order: a supported scheme URI, then a
        // push payload, then a forced-logout message.
        if (intent == null) {
            Logger2.info(TAG, "handleIntentMore intent null");
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && SchemeUriRouter.isSchemeSupported(uri.getScheme())) {
            Logger2.info(TAG, "handleIntentScheme:" + uri.toString());
            SchemeUriRouter.route(this, uri);
        } else if (intent.hasExtra("zaldavex_push_param")) {
            // An empty payload ends handling without a navigation.
            String pushJson = intent.getStringExtra("zaldavex_push_param");
            intent.getStringExtra("zaldavex_push_id");
            Logger2.info(TAG, "acme push msg:" + pushJson);
            if (TextUtils.isEmpty(pushJson)) {
                return;
            }
            try {
                MessageStrategy value = SingleManager.getGson().fromJson(pushJson, MessageStrategy.class);
                if (value != null) {
                    // The push payload's native URL becomes an Intent; a null result means nothing
                    // is opened.
                    Intent gotoIntent = GotoIntentResolver.buildNativeIntent(this, value.getGotoNativeUrl());
                    if (gotoIntent == null) {
                        return;
                    }
                    Uri gotoIntentUri = gotoIntent.getData();
                    if (gotoIntentUri != null && SchemeUriRouter.isSchemeSupported(gotoIntentUri.getScheme())) {
                        Logger2.info(TAG, "gotoIntentScheme:" + gotoIntentUri.toString());
                        SchemeUriRouter.route(this, gotoIntentUri);
                    } else {
                        // A null ComponentName means no activity handles the intent. The package
                        // check means push navigation only starts activities in this app's own
                        // package.
                        ComponentName targetComponent = gotoIntent.resolveActivity(getPackageManager());
                        if (targetComponent == null
                                || !getPackageName().equals(targetComponent.getPackageName())) {
                            Logger2.info(TAG, "gotoIntent target not in app package");
                            return;
                        }
                        startActivity(gotoIntent);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a failed start is logged rather than thrown, so a bad push
                // cannot crash the main screen.
                Logger2.error(TAG, e);
            }
        } else if (intent.hasExtra("push_login_out")) {
            // The dialog has an empty title and the message from the extra; only its confirm
            // button is wired, and it opens login.
            DialogUtils.showDialogWithTexts(this, "",
                    intent.getStringExtra("push_login_out"),
                    ResUtils.getAppString(R.string.confirm), this::openLogin,
                    null, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Example: a press at time t shows the toast and records t; a second press at t+1500 ms gives
     * 1500, which is not above 2000, so the app exits, while a press at t+2500 ms shows the toast
     * again. On exit every other tracked activity is finished first, then this one.
     */
    public void exitApp() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            DialogUtils.showSimpleToastRes(R.string.press_again_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitRequested = true;
            List<Activity> activities = BaseApplication.getInstance().getActivities();
            if (ObjectUtil.isNotEmptyCollection(activities)) {
                for (Activity activity : activities) {
                    if (activity == this) {
                        continue;
                    }
                    activity.finish();
                }
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Floored at zero so an unmatched destroy cannot make the counter negative.
        if (activeInstanceCount > 0) {
            activeInstanceCount--;
        }
        if (networkMonitor != null) {
            networkMonitor.stopMonitoring();
        }
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // Passes connectivity changes on to NetworkStateHub, which onCreate registered and
        // started.
        NetworkStateHub.getInstance().setNetworkState(isConnected);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // 首次启动且没有登陆时指向登录页
        if (BaseApplication.getInstance().isFirstLaunch()
                && !SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment key and passing an empty Bundle to super stops
        // FragmentManager from restoring old tab fragments. Tabs are then rebuilt fresh by
        // showTabContent, and only currPageIndex is taken from the real saved state.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState == null ? null : new Bundle());
        activeInstanceCount++;
        // Receives the original bundle so it can tell a fresh start from a restore.
        initState(savedInstanceState);
        initViews();
        // On restore the launch intent is not routed again, so a deep link is not opened twice.
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt("currPageIndex", 0);
        } else {
            handleIntent(getIntent());
        }
        if (currentFragment == null) {
            // Selecting the radio fires onTabChecked, which in turn builds the starting tab.
            checkTabRadio(currentTabIndex);
        }
        SingleManager.getRxBus().toAutoLifecycleObservable(this,
                        RecreateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<RecreateEvent>() {
                    @Override
                    public void onNext(RecreateEvent event) {
                        // Set before recreate() so the user-event logic in the next instance knows
                        // a rebuild is pending.
                        recreatePending = true;
                        recreate();
                    }
                });

        SingleManager.getRxBus().toAutoLifecycleObservable(this, RestartEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxObserver<RestartEvent>() {
                    @Override
                    public void onNext(RestartEvent restartEvent) {
                        // Any RestartEvent triggers a log upload.
                        LogUploadService.upload(1);
                    }
                });
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<UserManager.UserEvent>() {
                    @Override
                    public void onNext(UserManager.UserEvent userEvent) {
                        try {
                            // A visitor event resets SecureManager's unlock time and records the
                            // current foreground time.
                            if (userEvent.isVisitor()) {
                                SecureManager.INSTANCE.clearUnlockTime();
                                SecureManager.INSTANCE.recordForegroundTime();
                            }
                            FragmentManager fm = getSupportFragmentManager();
                            Fragment fragment = fm.findFragmentByTag(tabTag(3));
                            UserInfo info = userEvent.getUser();
                            // For a logged-in user the avatar and nickname are saved for biometric
                            // login, and the biometric switch is turned off when the stored login
                            // uuid fails the != check against the current user's uuid.
                            if (SingleManager.getUserInfo().isLogin()) {
                                BiometricLoginManager instance = BiometricLoginManager.instance;
                                instance.saveLoginProfile(new StringPair(info.getAvatar(), info.getNickname()));
                                if (instance.getLoginUuid() != SingleManager.getUserInfo().getUuid()) {
                                    instance.setLoginSwitch(false);
                                }
                            }

                            updateTradeTab(info);
                            if (!info.isLogin()) {
                                AccountHelper.queryBmpQuoteToken();
                            }

                            // Each early return keeps the existing trade fragment when it already
                            // fits the account state. Those cases are: no fund account with the
                            // open-account page; trade auth needed with the password page; trade
                            // authed with the asset page, unless a recreate is pending.
                            if (info.isLogin()) {
                                if (!info.isHasBindFundAccount() && fragment instanceof FundOpenAccountFragment) {
                                    return;
                                }
                                if (AccountHelper.needTradeAuth() &&
                                        fragment instanceof FundPwdLoginFragment) {
                                    return;
                                }
                                if (!recreatePending
                                        && AccountHelper.isTradeAuthed()
                                        && fragment instanceof AssetContainerFragment) {
                                    return;
                                }
                                // Only reached when the trade fragment is about to be replaced.
                                recreatePending = false;
                            } else {
                                if (fragment instanceof FundOpenAccountFragment) {
                                    return;
                                }
                            }
                            // Removed with an immediate commit so findFragmentByTag no longer
                            // finds it. If trade is the current tab it is recreated at once
                            // through getTradeFragment; otherwise it is created the next time
                            // trade is chosen.
                            if (fragment != null) {
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.remove(fragment);
                                ft.commitNowAllowingStateLoss();
                                if (currentTabIndex == 3) {
                                    showTabContent(currentTabIndex, "");
                                }
                            }

                        } catch (Throwable e) {
                            // Catching Throwable keeps an error in this handler from propagating
                            // out of the bus callback.
                            Logger2.error(TAG, e);
                        }
                    }
                });

        // Same check as in onNewIntent: on first launch without a login, the login screen opens
        // over the main screen.
        if (BaseApplication.getInstance().isFirstLaunch() && !SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
        }

        loadBrokerList();

        // Posted on the tab view, so the log upload runs on the main thread about 8 seconds after
        // create.
        bottomTabGroup.postDelayed(MainActivity::resetSessionState, 8000);
        showRootWarning();
        UpgradeSwitch.setEnabled(false);
        // FieldCodec and UpgradeManager are registered with the hub before it is started.
        NetworkStateHub.getInstance().register(new FieldCodec(this), new UpgradeManager(this)).start();
        loadCurrencyEnum();
        startDeviceCheck();
    }

    private void startDeviceCheck() {
        networkMonitor = new NetworkMonitor(this);
        networkMonitor.startMonitoring();

    }

    private static void resetSessionState() {
        LogUploadService.upload(1);
    }

    /**
     * 重绘tab内容  并选定需要跳转的tab
     *
     * @param index   选中的tab的index
     * @param jumpTag 跳转至的选中tab对应的子fragment
     */
    public void switchToTab(int index, String jumpTag) {
        bottomTabGroup.setOnCheckedChangeListener(null);
        checkTabRadio(index);
        bottomTabGroup.setOnCheckedChangeListener(tabCheckListener);

        showTabContent(index, jumpTag);
        MessageCenter.getInstance().startPolling();
    }

    /**
     * Only the label differs between the two branches; both use the same trade icon.
     */
    private void updateTradeTab(UserInfo info) {
        if (info.isHasBindFundAccount()) {
            tradeTab.setText(R.string.tab_account);
            ResUtils.setTopDrawableRes(MainActivity.this, tradeTab, R.drawable.selector_tab_trade_account, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        } else {
            tradeTab.setText(R.string.open_account);
            ResUtils.setTopDrawableRes(MainActivity.this, tradeTab, R.drawable.selector_tab_trade_account, UiUtil.dpToPx(20f), UiUtil.dpToPx(20f));
        }
    }


    /**
     * RadioButton选中
     *
     * @param index
     */
    private void checkTabRadio(int index) {
        switch (index) {
            case 0:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_optional)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_optional);
                break;
            case 1:
            default:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_market)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_market);
                break;
            case 2:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_info)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_info);
                break;
            case 3:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_trade)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_trade);
                break;
            case 4:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_mine)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_mine);
                break;
            case 5:
                if (bottomTabGroup.getCheckedRadioButtonId() != R.id.radio_fund)
                    UiUtil.checkRadioButtonById(bottomTabGroup, R.id.radio_fund);
                break;
        }
    }

    /**
     * 创建对应tab的fragment
     */
    private Fragment createTabFragment(int newTabIndex) {
        switch (newTabIndex) {
            case 1:
            default:
                return new MarketContainerFragment();
            case 5:
                return new FundFragment();
            case 0:
                return OptContainerFragment.newInstance();
            case 3:
                return getTradeFragment();
            case 2:
                return new NewsInformationFragment();
            case 4:
                return new MineFragment();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is persisted; saved fragments are discarded in onCreate.
        super.onSaveInstanceState(outState);

        // 保存当前tab
        outState.putInt("currPageIndex", currentTabIndex);
    }


    /**
     * 当前页色块发送变化需要做处理
     */
    @Override
    protected void onSkinChanged(boolean isNight) {
        refreshTabIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts on every resume, and icons are refreshed in case the skin or account
        // binding changed while paused.
        MessageCenter.getInstance().startPolling();

        refreshTabIcons();
    }

    /**
     * 加载券商列表
     */
    private void loadBrokerList() {
        // The cached list is cleared before the request, so it stays empty until a successful
        // response. The version read right after clear() is the one sent. The request is bound to
        // the activity lifecycle.
        BrokerManager.getInstance().clear();
        int version = BrokerManager.getInstance().getVersion();
        NewsHttpLoader loader = new NewsHttpLoader();
        loader.getBrokerList(version).compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<BrokerReleaseListResponse>>() {
            @Override
            public void onNext(BaseResponse<BrokerReleaseListResponse> response) {
                super.onNext(response);
                // Version and list are replaced together, and only when the response succeeded
                // with data.
                if (response.isSuccess() && response.getData() != null) {
                    BrokerReleaseListResponse data = response.getData();
                    BrokerManager.getInstance().setVersion(data.getVersion());
                    BrokerManager.getInstance().setBrokerList(data.getBrokerList());
                }
            }
        });
    }

    /**
     * These tags identify tab fragments in the FragmentManager; the user-event handler looks up
     * tag 3, "trade", to find the trade fragment.
     */
    private String tabTag(int newTabIndex) {
        switch (newTabIndex) {
            case 1:
            default:
                return "market";
            case 5:
                return "fund";
            case 0:
                return "price";
            case 3:
                return "trade";
            case 2:
                return "info";
            case 4:
                return "me";
        }
    }

    /**
     * 显示对应tab的内容页
     *
     * @param newTabIndex tab的index
     * @param jumpTag     跳转的子fragment的标识
     */
    private void showTabContent(int newTabIndex, String jumpTag) {
        // Every fragment the manager holds is hidden. The exception is the optional tab when a
        // jumpTag is given: that fragment is removed so it is rebuilt with the new jump_tag
        // argument.
        currentTabIndex = newTabIndex;

        Logger2.info(TAG, "updateTabPageContent " + currentTabIndex);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        // 隐藏所有tab
        for (Fragment f : fragments) {
            if(f instanceof OptContainerFragment && newTabIndex == 0
                    && !TextUtils.isEmpty(jumpTag)){
                ft.remove(f);
            }else {
                ft.hide(f);
            }
        }
        // With a jumpTag the removal is committed before the lookup so the removed fragment is not
        // found. Example: index 0 with "x" removes the old fragment and finds no "price" tag, so a
        // new OptContainerFragment gets jump_tag "x". Without a jumpTag a single transaction is
        // used.
        if (!TextUtils.isEmpty(jumpTag)) {
            ft.commitNowAllowingStateLoss();
            ft = fm.beginTransaction();
        }


        String tag = tabTag(newTabIndex);
        // 查找当前tab是否存在
        Fragment targetTabFragment = fm.findFragmentByTag(tag);

        // An existing fragment for another tab is shown and receives the jumpTag through
        // BaseFragment.jumpTag. A newly created one receives it as its jump_tag argument.
        if (targetTabFragment != null) {
            ft.show(targetTabFragment);
            if (targetTabFragment instanceof BaseFragment) {
                ((BaseFragment) targetTabFragment).jumpTag(jumpTag);
            }
        } else {
            targetTabFragment = createTabFragment(newTabIndex);
            // 传递jumpTag
            Bundle bundle = new Bundle();
            bundle.putString("jump_tag", jumpTag);
            targetTabFragment.setArguments(bundle);
            ft.add(R.id.content, targetTabFragment, tag);
        }
        currentFragment = targetTabFragment;
        // Committed immediately, allowing state loss, so the fragment is in place before the
        // method returns, even after state has been saved.
        ft.commitNowAllowingStateLoss();
    }


    /**
     * All four must hold: logged in, account opened, no trade password set, and the verification
     * feature enabled.
     */
    private boolean needsTradePwdVerify(){
        UserInfo userInfo = SingleManager.getUserInfo();
        boolean isEnableControlled = SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.SETTING_PASSWORD_ID_VERIFICATION);
        return userInfo.isLogin() && userInfo.isOpenedAccount() && !userInfo.isTradePassword() && isEnableControlled;
    }

    private void openLogin() {
        LoginActivity.start(this);
    }

    private void openTradePwdIdentify() {
        TradePwdIdentifyActivity.fetchTypeAndStart(this, true);
    }

    /**
     * 返回交易的对应页面
     */
    private Fragment getTradeFragment() {

        if (AccountHelper.isTradeAuthed()) {
            return new AssetContainerFragment();
        } else if (AccountHelper.needTradeAuth()) {
            return new FundPwdLoginFragment();
        } else {
            return new FundOpenAccountFragment();
        }
    }


}
