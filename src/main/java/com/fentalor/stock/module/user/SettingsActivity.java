/*
 * Builds the settings screen: rows for profile, account switching, logout, language, quote color,
 * skin, quote type, cache clearing, message and notification settings, and a hidden debug row.
 * initView, run from onCreate, looks up every view and fills it, so it must run before any refresh
 * method. onResume and onSkinChanged refresh the state that other screens can change. Language and
 * quote-color choices go to the server through modifyUserConfig when logged in and are applied
 * locally only on success; for a guest they are applied locally at once. The language dialog reads
 * currentLanguageName to mark the current option.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;
import app.feature2.TradeFeature;
import app.update.UpgradeManager;
import app.util.FileUtil;
import app.util.LocaleUtils;
import app.util.PrefsHolder;
import app.util.SkinModeSettingsKt;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.debug.DebugActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.engine.base.BaseResponse;

import config.MessageCenter;

import observer.ResponseObserver;

import dialog.CommonDialog;

import app.event.LanguageChangeEvent;
import event.RecreateEvent;


import app.language.LanguageManager;

import event.LineColorEvent;

import java.util.ArrayList;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity {
    private CommonNextItemView mineInfo;
    private TextView tvSwitchAccount;
    private TextView logoutText;
    private CommonNextItemView languageItem;
    private CommonNextItemView quoteColor;
    private CommonNextItemView skinSetting;
    private View notificationSettings;
    private TitleBar titleBar;
    private CommonNextItemView quoteSetting;
    /**
     * Counts taps on the title toward the hidden debug toggle; resetClickCountTask sets it back to
     * 0.
     */
    private int clickCount = 0;
    /**
     * Reposted with a 2 second delay on each title tap, so it fires only after a 2 second pause in
     * tapping.
     */
    private Runnable resetClickCountTask = () -> {
        clickCount = 0;
    };
    private CommonNextItemView debugInfo;
    /**
     * Shared by the language and quote-color config requests; logout builds its own UserLoader
     * instead.
     */
    private UserLoader userLoader = new UserLoader();
    /**
     * Kept in a field so the item callback built inside showLanguageDialog can dismiss the dialog
     * it belongs to.
     */
    private CommonDialog dialog;
    /**
     * Display name of the active language, set by updateLanguageView during initView, so it is
     * filled before the language dialog can open.
     */
    private String currentLanguageName;
    private SwitchCompat smartSortSwitch;

    /**
     * 切换语言
     */
    private void changeLanguage(int languageId) {
        // A no-op when the chosen id already equals AppGlobal.getLanguageType(), which
        // updateLanguageView reads as the current language id (1, 2 or 3).
        if (languageId == AppGlobal.getLanguageType()) {
            return;
        }
        // Ids map as 1 to zh_CN and 2 to zh_HK; 3 and any other id fall through to en_US.
        String language = "en_US";
        if (languageId == 1) {
            language = "zh_CN";
        } else if (languageId == 2) {
            language = "zh_HK";
        }
        // Logged in, the server is asked first and nothing changes locally until it reports
        // success; a failed response only shows its message.
        if (SingleManager.getUserInfo().isLogin()) {
            UserConfigRequest request = new UserConfigRequest();
            request.setLanguageHk(languageId);
            final String lanName = language;
            // bindToLifecycle ties the subscription to this activity, so the callback is not
            // expected to run after it is destroyed.
            userLoader.modifyUserConfig(request)
                    .compose(bindToLifecycle())
                    .compose(new ActivityObserver<>(SettingsActivity.this))
                    .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                        @Override
                        public void onNext(BaseResponse<Object> o) {
                            if (o.isSuccess()) {
                                LanguageManager.getInstance().setLanguage(lanName);
                                SingleManager.getUserInfo().setLanguageHk(languageId);
                                LocaleUtils.setLanguageIndex(SettingsActivity.this, languageId);
                                SingleManager.getRxBus().post(new LanguageChangeEvent(languageId));
                                SingleManager.getRxBus().post(new RecreateEvent());
                                // Finishing here closes settings after the events are posted,
                                // which lets listeners of RecreateEvent rebuild in the new
                                // language.
                                finish();
                            } else {
                                DialogUtils.showSimpleToast(o.getMsg());
                            }
                        }
                    });
        } else {
            // Guest path: applies the same locale steps with no request, but finishes before
            // posting the two events instead of after.
            LanguageManager.getInstance().setLanguage(language);
            SingleManager.getUserInfo().setLanguageHk(languageId);
            LocaleUtils.setLanguageIndex(SettingsActivity.this, languageId);
            SettingsActivity.this.finish();
            SingleManager.getRxBus().post(new LanguageChangeEvent(languageId));
            SingleManager.getRxBus().post(new RecreateEvent());
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Deleting files and Glide's disk cache are blocking work, so the whole sequence runs on
        // the shared thread pool rather than the UI thread.
        SingleManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GlideUtil.clearDiskCache(SettingsActivity.this);
                // Each folder is recreated rather than only deleted, so later writes into these
                // paths still find the folder.
                FileUtil.recreateDirectory(UpgradeManager.getUpdatePath());
                FileUtil.recreateDirectory(AppGlobal.externalDownloadDir);
                FileUtil.recreateDirectory(AppGlobal.appDir + "settle/");
                FileUtil.recreateDirectory(AppGlobal.cameraDir);
                FileUtil.recreateDirectory(AppGlobal.cacheDir);
                DialogUtils.showSimpleToastRes(R.string.clear_cache_success);
            }
        });
    }

    /**
     * 退出登录请求
     */
    private void logout() {
            // Both callbacks clear the local user and refresh the rows, so the user is signed out
            // locally whatever the server answers; onNext does not check isSuccess.
            new UserLoader().logout()
                    .compose(new ActivityObserver<>(SettingsActivity.this, getString(R.string.logouting)))
                    .compose(bindToLifecycle())
                    .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                        @Override
                        public void onError(Throwable t) {
                            // 请求出错，仍强制清除本地用户信息
                            SingleManager.getUserInfo().clearUserInfo();
                            updateLoginState();
                        }
                        @Override
                        public void onNext(BaseResponse<Object> o) {
                            // 无论请求成功或失败，都清除本地用户信息
                            SingleManager.getUserInfo().clearUserInfo();
                            updateLoginState();
                        }
                    });
    }

    /**
     * 显示清除缓存确认对话框
     */
    private void showClearCacheDialog() {
        // clearCache runs only from the confirm button; the cancel action is null, so dismissing
        // does nothing.
        DialogUtils.showDialogWithCancel(this, getString(R.string.clear_cache_confirm),
                getString(R.string.ok), () -> {
                    clearCache();
                },
                getString(R.string.cancel), null);
    }

    /**
     * Plain launcher with no extras; the screen reads all its state from shared singletons.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches on the clicked view's id; each case either opens another screen or shows a dialog
     * handled further down.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_info:
                // Guests are sent to login instead of the profile screen.
                if (SingleManager.getUserInfo().isLogin()) {
                    UserInfoActivity.start(this);
                } else {
                    LoginActivity.start(this);
                }
                break;
            case R.id.tvSwitchAccount:
                // When the switch screen returns RESULT_OK, settings is closed.
                SwitchAccountActivity.launchForResult(this, (activity, requestCode, resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        finish();
                    }
                });
                break;
            case R.id.logout_tv:
                // The empty string is the dialog title, so only the exit text is shown as the
                // question.
                DialogUtils.showDialogWithTexts(
                    this,
                    "",
                    getString(R.string.exit),
                    getString(R.string.confirm),
                    () -> {
                        // logout() only starts the request, so ensureGuestLogin runs right after
                        // it without waiting for the server reply.
                        logout();
                        AccountHelper.ensureGuestLogin();
                    },
                    getString(R.string.cancel), null, true);
                
                break;
            case R.id.language_switch:
                showLanguageDialog();
                break;
            case R.id.quote_color:
                showQuoteColorDialog();
                break;
            case R.id.skin_setting:
                SkinSettingActivity.launch(this);
                break;
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.debug_info:
                startActivity(new Intent(this, DebugActivity.class));
                break;
            case R.id.quote_setting:
                // Go to quote settings
                QuoteSettingActivity.launch(this);
                break;
            case R.id.message_settings:
                // A guest is sent to login first; message settings open afterwards only when login
                // returns RESULT_OK and the user really is logged in.
                if (SingleManager.getUserInfo().isLogin()) {
                    MessageSettingActivity.start(this);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), new ActivityResultListener<BaseActivity>() {
                        @Override
                        public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                            if (resultCode == RESULT_OK && SingleManager.getUserInfo().isLogin()) {
                                MessageSettingActivity.start(SettingsActivity.this);
                            }
                        }
                    });
                }
                break;
            case R.id.notification_settings:
                // Same login-then-open pattern as the message_settings case, but opening
                // MessageSettingsActivity.
                if (SingleManager.getUserInfo().isLogin()) {
                    MessageSettingsActivity.start(this);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), new ActivityResultListener<BaseActivity>() {
                        @Override
                        public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                            if (resultCode == RESULT_OK && SingleManager.getUserInfo().isLogin()) {
                                MessageSettingsActivity.start(SettingsActivity.this);
                            }
                        }
                    });
                }
                break;
        }
    }

    private void initView() {
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_settings);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        // Registers the title bar icon for unread badges; onDestroy removes the same view so the
        // message center drops it.
        MessageCenter.getInstance().onBadgeAdded(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(v -> {
            MessageCenterActivity.start(SettingsActivity.this);
        });
        // Tapping the title feeds the hidden debug-row counter in onTitleClick.
        titleBar.getTitleView().setOnClickListener(this::onTitleClick);
        mineInfo = findViewById(R.id.mine_info);
        tvSwitchAccount = findViewById(R.id.tvSwitchAccount);
        logoutText = findViewById(R.id.logout_tv);
        languageItem = findViewById(R.id.language_switch);
        quoteColor = findViewById(R.id.quote_color);
        skinSetting = findViewById(R.id.skin_setting);
        quoteSetting = findViewById(R.id.quote_setting);
        notificationSettings = findViewById(R.id.notification_settings);


        // The quote-type row stays visible only when isRestricted returns true for this feature.
        if (!SingleManager.getFeatureStrategy().isRestricted(TradeFeature.STOCK_CLASSICS_QUOTE)) {
            quoteSetting.setVisibility(View.GONE);
        }

        smartSortSwitch = findViewById(R.id.smart_sort_switch);
        smartSortSwitch.setThumbDrawable(ResUtils.getAppDrawable(R.drawable.selector_setting_switch_thumb));
        smartSortSwitch.setTrackDrawable(ResUtils.getAppDrawable(R.drawable.selector_setting_switch_track));
        // The switch is set from the stored sort flag before its listener is attached, so this
        // initial setChecked does not write the flag back.
        smartSortSwitch.setChecked(SingleManager.getOptStockManager().isSortFlagOn());
        smartSortSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SingleManager.getOptStockManager().setSortFlag(isChecked);
        });

        // These run before debugInfo is looked up; updateLoginState is called only after it, and
        // it also checks debugInfo for null.
        updateLanguageView();
        updateQuoteColorView();
        updateQuoteTypeView();
        debugInfo = findViewById(R.id.debug_info);
        debugInfo.setMessage(ConnEnvHelper.getCurrentEnvName());
        // Shown in debug builds, or in other builds when the flag saved by onTitleClick is true.
        debugInfo.setVisibility(
            (AppGlobal.isDebug() || PrefsHolder.getInstance().getBoolean("key_debug_info_show")) ? View.VISIBLE : View.GONE);
        
        updateLoginState();

        // 根据功能权限显示/隐藏皮肤设置入口
        if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.SETTING_THEME)) {
            skinSetting.setVisibility(View.VISIBLE);
        } else {
            skinSetting.setVisibility(View.GONE);
        }
    }

    /**
     * 标题点击事件（用于开启调试选项）
     */
    private void onTitleClick(View v) {
        // Debug builds already show the debug row, so taps are ignored there.
        if (AppGlobal.isDebug()) {
            return;
        }

        clickCount++;
        // Removing before reposting restarts the 2 second window on every tap, so taps must stay
        // under 2 seconds apart to keep counting.
        SingleManager.getHandlerTools().removeCallbacks(resetClickCountTask);
        SingleManager.getHandlerTools().postDelayed(resetClickCountTask, 2000L);

        // Acts only on exactly the tenth tap: ten quick taps toggle the row and save the new
        // state; taps 11 and up do nothing until a pause resets the count.
        if (clickCount == 10) {
            debugInfo.setVisibility(debugInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            PrefsHolder.getInstance().putBoolean("key_debug_info_show", debugInfo.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 更新语言显示
     */
    private void updateLanguageView() {
        String currentLanguage;
        // Type 2 maps to zh_HK, 1 to zh_CN, 3 to en_US, and any other value falls back to zh_HK;
        // the code is used only to choose the label below.
        if (AppGlobal.getLanguageType() == 2) {
            currentLanguage = "zh_HK";
        } else if (AppGlobal.getLanguageType() == 1) {
            currentLanguage = "zh_CN";
        } else if (AppGlobal.getLanguageType() == 3) {
            currentLanguage = "en_US";
        } else {
            currentLanguage = "zh_HK";
        }
        if ("zh_HK".equals(currentLanguage)) {
            languageItem.setMessage(getString(R.string.traditional_chinese));
            currentLanguageName = getString(R.string.traditional_chinese);
        } else if ("zh_CN".equals(currentLanguage)) {
            languageItem.setMessage(getString(R.string.simplified_chinese));
            currentLanguageName = getString(R.string.simplified_chinese);
        } else if ("en_US".equals(currentLanguage)) {
            languageItem.setMessage(getString(R.string.english));
            currentLanguageName = getString(R.string.english);
        } else {
            languageItem.setMessage(getString(R.string.traditional_chinese));
            currentLanguageName = getString(R.string.traditional_chinese);
        }

        // The arrow shows only when at least one of the two features is present, matching the
        // check that stops showLanguageDialog from opening.
        boolean canSwitch = SingleManager.getFeatureStrategy().hasAnyFeature(TradeFeature.SETTING_LANG_EN, TradeFeature.SETTING_LANG_SIMPLE);
        languageItem.getRightIcon().setVisibility(canSwitch ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示语言选择对话框
     */
    private void showLanguageDialog() {
        if (!SingleManager.getFeatureStrategy().hasAnyFeature(TradeFeature.SETTING_LANG_EN, TradeFeature.SETTING_LANG_SIMPLE)) {
            return;
        }

        // The two lists run in parallel, so a row index in the dialog picks the language id at the
        // same index. Example: with only English allowed, names are Traditional and English, ids
        // are [2, 3], and tapping row 1 calls changeLanguage(3).
        ArrayList<CharSequence> languageNames = new ArrayList<>();
        ArrayList<Integer> languageValues = new ArrayList<>();

        // Always add Traditional Chinese
        languageNames.add(getString(R.string.traditional_chinese));
        languageValues.add(2);

        // Simplified Chinese is offered only when isRestricted returns true for its feature;
        // English below follows the same rule.
        if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.SETTING_LANG_SIMPLE)) {
            languageNames.add(getString(R.string.simplified_chinese));
            languageValues.add(1);
        }
        if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.SETTING_LANG_EN)) {
            languageNames.add(getString(R.string.english));
            languageValues.add(3);
        }

        CharSequence[] languageArray = languageNames.toArray(new CharSequence[0]);
        // The dialog field is assigned here, before any row can be tapped, so the callback below
        // always has a dialog to dismiss.
        dialog = DialogUtils.showRecyclerDialogNoOffset(this, "",
                new LanguageAdapter2(languageArray, index -> {
                    changeLanguage(languageValues.get(index));
                    dialog.dismiss();
                }), 1, Gravity.CENTER, true);
    }

    /**
     * 语言列表点击回调
     */
    public interface OnItemSelectedListener {
        /**
         * Receives the row's position in the adapter's list, which indexes both the names and the
         * ids built by showLanguageDialog.
         */
        void onItemSelected(int position);
    }

    /**
     * 语言选择适配器
     */
    class LanguageAdapter2 extends RecyclerView.Adapter<LanguageAdapter2.LanguageViewHolder> {
        private CharSequence[] items;
        private OnItemSelectedListener listener;

        public LanguageAdapter2(CharSequence[] items, OnItemSelectedListener listener) {
            this.items = items;
            this.listener = listener;
        }
        @Override public int getItemCount() { return items.length; }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(SettingsActivity.this)
                    .inflate(R.layout.language_item, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            // The match is by display string, which works because currentLanguageName and the
            // items come from the same string resources.
            if (currentLanguageName.equals(items[position].toString())) {
                holder.titleText.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary));
            } else {
                holder.titleText.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            }
            holder.titleText.setText(items[position]);
            // position is captured per bind; the list is fixed while the dialog is shown, so the
            // index stays valid.
            holder.titleText.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            });

            // The last row has no divider beneath it.
            if (position == items.length - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the row's text and divider, found once when the row is inflated.
         */
        class LanguageViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private View dividerView;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.text_tv);
                dividerView = itemView.findViewById(R.id.divider_view);
            }
        }
    }

    /**
     * 显示行情颜色选择对话框
     */
    private void showQuoteColorDialog() {
        // Option index is the stored color value: 0 is green-rise red-fall and 1 is red-rise
        // green-fall, the same values updateQuoteColorView reads.
        CharSequence[] quoteColors = {getString(R.string.green_rise_and_fall_red), getString(R.string.red_rise_and_fall_green)};

        // The current row text is passed to preselect the matching option.
        DialogUtils.showTwoOptionPicker(this, quoteColors, quoteColor.getMessageTv().getText(),
                true, Gravity.CENTER, 0,
                (materialDialog, view, i, charSequence) -> {
                    // 选项下标即行情颜色值
                    int lineColor = i;
                    // Picking the color already stored does nothing.
                    if (lineColor == SingleManager.getUserInfo().getLineColorHk()) {
                        return;
                    }
                    // Guest: stored locally at once, the row refreshed, and a LineColorEvent
                    // posted with the stored value.
                    if (!SingleManager.getUserInfo().isLogin()) {
                        SingleManager.getUserInfo().setLineColorHk(lineColor);
                        updateQuoteColorView();
                        SingleManager.getRxBus().post(new LineColorEvent(SingleManager.getUserInfo().getLineColorHk()));
                        return;
                    }
                    UserConfigRequest request = new UserConfigRequest();
                    request.setLineColorHk(lineColor);
                    // Logged in: the local value, the row and the event change only after the
                    // server reports success; otherwise its message is shown.
                    userLoader.modifyUserConfig(request)
                            .compose(bindToLifecycle())
                            .compose(new ActivityObserver<>(SettingsActivity.this))
                            .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                                @Override
                                public void onNext(BaseResponse<Object> o) {
                                    if (o.isSuccess()) {
                                        SingleManager.getUserInfo().setLineColorHk(lineColor);
                                        updateQuoteColorView();
                                        SingleManager.getRxBus().post(new LineColorEvent(SingleManager.getUserInfo().getLineColorHk()));
                                    } else {
                                        DialogUtils.showSimpleToast(o.getMsg());
                                    }
                                }
                            });
                });
    }

    private void updateQuoteTypeView() {
        // Defaults to classic unless AppGlobal.getDefaultCode() returns 26; once the key is saved,
        // its value wins.
        boolean isClassic = PrefsHolder.getInstance().getBoolean("key_user_quote_type",
                        AppGlobal.getDefaultCode() != 26);

        if (isClassic) {
            quoteSetting.setMessage(ResUtils.getAppString(R.string.quote_traditional));
        } else {
            quoteSetting.setMessage(ResUtils.getAppString(R.string.quote_standard));
        }
    }

    /**
     * Shows the account-switch and logout rows only for a logged-in user; a guest sees a
     * not-logged-in message on the profile row instead.
     */
    private void updateLoginState() {
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        if (isLogin) {
            tvSwitchAccount.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            mineInfo.setMessage("");
            mineInfo.setVisibility(View.VISIBLE);
        } else {
            tvSwitchAccount.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
            // The color is set on each guest refresh, so it follows the theme's current colors
            // when onSkinChanged calls back here.
            mineInfo.setMessageTextColor(ResUtils.getAppColor(R.color.textColorPrimary));
            mineInfo.setMessage(getString(R.string.not_login));
        }
        // Also refreshes the environment name, which may differ after a login or account switch.
        if (debugInfo != null) {
            debugInfo.setMessage(ConnEnvHelper.getCurrentEnvName());
        }
    }

    /**
     * 更新行情颜色显示
     */
    private void updateQuoteColorView() {
        int drawableRes = R.drawable.ic_green_red;
        // 1 means red-rise; every other value, including 0, shows green-rise.
        if (SingleManager.getUserInfo().getLineColorHk() == 1) {
            // 红涨绿跌
            drawableRes = R.drawable.ic_red_green;
            quoteColor.setMessage(getString(R.string.red_rise_and_fall_green));
        } else {
            // 绿涨红跌
            drawableRes = R.drawable.ic_green_red;
            quoteColor.setMessage(getString(R.string.green_rise_and_fall_red));
        }
        Drawable drawableLeft = getDrawable(drawableRes);
        if (drawableLeft != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to 16 by 20 dp.
            drawableLeft.setBounds(0, 0, UiUtil.dpToPx(16.0F), UiUtil.dpToPx(20.0F));
        }
        quoteColor.getMessageTv().setCompoundDrawables(drawableLeft, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onBadgeAdded in initView for the same title bar view.
        MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state, skin and quote type can all be changed by screens opened from here, so they
        // are re-read on each return; updateSkinView runs only here, after onCreate.
        updateLoginState();
        updateSkinView();
        updateQuoteTypeView();
    }

    private void updateSkinView() {
        // 2 means follow system and 1 night; any other value shows the white skin.
        int mode = SkinModeSettingsKt.getSkinMode();
        if (mode == 2) {
            skinSetting.setMessage(ResUtils.getAppString(R.string.follow_system));
        } else if (mode == 1) {
            skinSetting.setMessage(ResUtils.getAppString(R.string.night_skin));
        } else {
            skinSetting.setMessage(ResUtils.getAppString(R.string.white_skin));
        }
    }

    @Override
    protected void onSkinChanged(boolean nightMode) {
        super.onSkinChanged(nightMode);
        // Reapplies the login-state text and colors from the newly active theme.
        updateLoginState();
    }
}
