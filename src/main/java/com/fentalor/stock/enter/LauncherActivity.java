/*
 * Launch screen that routes the user into the app. After a safety check it reads push data from
 * the intent, taken either from a custom-scheme URI or from extras. It then takes one of four
 * paths: forward the push to an already running main screen, log an external deep link, finish a
 * duplicate launcher start, or initialise the message center. Before the main screen opens, the
 * user must accept the privacy agreement in a dialog; acceptance is stored in preferences so later
 * launches skip it. showSplash then either shows a cached ad with a three-second skip countdown or
 * hands the jump straight to a config-fetch task. The countdown and that task are shared fields
 * that skip, ad tap and onDestroy cancel.
 */
package com.fentalor.stock.enter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountTypeConfig;

import app.advert.AdvertisementManager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.TradeConfigManager;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.AdvertisementData;
import com.yx.basic.utils.log.Logger2;

import app.dialog.DialogUtils;

import app.feature2.TradeFeature;

import java.io.File;

import config.MessageCenter;

import app.nav.GotoIntentResolver;

import io.reactivex.rxjava3.disposables.Disposable;

import app.startup.SchemeUriRouter;

import app.util.PrefsHolder;
import app.util.SafetyUtil;
import app.util.UiUtil;

public class LauncherActivity extends BaseActivity {

    /**
     * Made visible only when a cached splash ad is actually displayed; bound in onCreate only
     * after the safety check passes.
     */
    private ImageView adImageView;
    private TextView skipButton;
    /**
     * Non-null only while the ad countdown is running; cancelCountDown clears it, so skip, ad tap
     * and onDestroy can each call it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by parsePushIntent; a non-null value selects the push branch in onCreate and is copied
     * into the intent that openActivity forwards.
     */
    private String pushParam = null;
    private String pushId = null;
    /**
     * Holds the Disposable returned by fetchConfigs; scheduleDelayedTask disposes the old one
     * before replacing it, so at most one is pending.
     */
    private Disposable delayDisposable;

    /**
     * 取消已有的延时任务
     */
    private void disposeDelayedTask() {
        // Stays null until showSplash schedules something, for example while the privacy dialog is
        // open.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    /**
     * 跳转到主页面
     */
    private void openMainActivity() {
        openActivity(MainActivity.class);
    }

    /**
     * 跳转到指定页面，携带原intent的data、extras及推送参数
     */
    private void openActivity(Class<? extends Activity> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        Intent originalIntent = getIntent();
        if (originalIntent != null) {
            // Data is copied even when it is null, so a deep-link URI that started this screen
            // reaches the target activity.
            intent.setData(originalIntent.getData());
            Bundle bundle = originalIntent.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Put after the copied extras, so it overrides any extra with the same key.
            if (pushParam != null) {
                intent.putExtra("zaldavex_push_param", pushParam);
            }
        }
        startActivity(intent);
        // Finishing removes the launcher from the back stack, so Back from the target screen does
        // not return here.
        finish();
    }

    /**
     * 接受隐私协议并跳转主页
     */
    private void acceptPrivacyAgreement() {
        // Consent is written before navigating, so the next launch takes the early return in
        // showPrivacyDialog.
        PrefsHolder.getInstance().putBoolean("key_user_privacy_agreement_agree", true);
        BaseApplication.getInstance().onPrivacyAgreed();
        openActivity(MainActivity.class);
    }

    /**
     * 已同意隐私协议则进入闪屏，否则弹出协议对话框
     */
    private void showPrivacyDialog(boolean error) {
        // Users who already consented skip the dialog and go through the splash logic, with
        // openMainActivity as the final jump.
        if (PrefsHolder.getInstance().getBoolean("key_user_privacy_agreement_agree")) {
            showSplash(this::openMainActivity, 500);
            return;
        }

        String appName = getString(R.string.app_name);
        String serviceAgreementText = getString(R.string.register_agreement);
        String number = getString(R.string.fund_service_dialog_number);
        String privacyAgreement = getString(R.string.privacy_policy);
        String title;
        String tips;
        // error is true only for the second dialog, shown after a first refusal. It has no title
        // and uses tips_2 with three arguments; the first dialog uses tips_1 with five, repeating
        // the app name and adding the service number.
        if (error) {
            title = "";
            tips = String.format(getString(R.string.user_service_agreement_tips_2),
                    appName, getString(R.string.register_agreement), getString(R.string.privacy_policy));
        } else {
            title = getString(R.string.service_agreement_dialog_title);
            tips = String.format(getString(R.string.user_service_agreement_tips_1),
                    appName, getString(R.string.register_agreement), getString(R.string.privacy_policy), appName, number);
        }

        // When this code is 50, the disclaimer text replaces the agreement text both in tips and
        // in serviceAgreementText, so the span lookup below finds the disclaimer.
        if (50 == AccountTypeConfig.SHIFU.getCode()) {
            tips = tips.replace(getString(R.string.register_agreement), getString(R.string.disclaimer));
            serviceAgreementText = getString(R.string.disclaimer);
        }

        SpannableString spannableString = new SpannableString(tips);

        ClickableSpan serviceAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (50 == AccountTypeConfig.SHIFU.getCode()) {
                    // Uses the same check as above, so the link target always matches the text
                    // shown.
                    CommonWebViewActivity.openWithTitle(LauncherActivity.this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=Disclaimer_3"));
                } else {
                    CommonWebViewActivity.openWithTitle(LauncherActivity.this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR008"));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so ClickableSpan's default link colour and underline are
                // not applied; the colour comes from the ForegroundColorSpans below.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.openWithTitle(LauncherActivity.this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR009"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.textColorPrimary));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.textColorPrimary));

        // Spans cover the first occurrence found by indexOf, so both link texts must appear in
        // tips. Example: with tips "Read Terms" and link text "Terms", the span covers indices 5
        // to 10.
        spannableString.setSpan(colorSpan, tips.indexOf(serviceAgreementText), tips.indexOf(serviceAgreementText) + serviceAgreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(serviceAgreement, tips.indexOf(serviceAgreementText), tips.indexOf(serviceAgreementText) + serviceAgreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyColorSpan, tips.indexOf(privacyAgreement), tips.indexOf(privacyAgreement) + privacyAgreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyAgreementSpan, tips.indexOf(privacyAgreement), tips.indexOf(privacyAgreement) + privacyAgreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The agree button runs onAgreeClicked and the refuse button runs onDisagreeClicked with
        // the same error flag.
        final TextView textView = DialogUtils.showDialogWithTexts(this, title,
                spannableString, getString(R.string.agree), this::onAgreeClicked,
                getString(R.string.dont_agree_for_the_moment), () -> onDisagreeClicked(error), false)
                .findViewById(R.id.tv_message);
        if (textView != null) {
            // The message view is set again with LinkMovementMethod; without that movement method
            // the ClickableSpans do not respond to taps.
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }


    private void onSkipClicked(Runnable jumpToMainRunner, View view) {
        // The timer is cancelled first so that its onFinish cannot run the jump a second time.
        cancelCountDown();
        jumpToMainRunner.run();
    }

    private void parsePushIntent() {
        Logger2.i(TAG, "init");
        try {
            Uri data = getIntent().getData();
            // A notification URI must match both the scheme and the host; its param and taskId
            // query values become pushParam and pushId.
            if (data != null && TextUtils.equals("yxpush", data.getScheme()) && TextUtils.equals("yx.zaldavex.push", data.getHost())) {
                pushParam = data.getQueryParameter("param");
                pushId = data.getQueryParameter("taskId");
                Logger2.i(TAG, "receive scheme push:" + pushParam + " pushId:" + pushId);
            } else {
                // Otherwise the push values come from the extras, which is also where onCreate
                // writes them back.
                if (getIntent().hasExtra("zaldavex_push_param")) {
                    pushParam = getIntent().getStringExtra("zaldavex_push_param");
                    Logger2.d(TAG, "receive push:" + pushParam);
                }
                if (getIntent().hasExtra("zaldavex_push_id")) {
                    pushId = getIntent().getStringExtra("zaldavex_push_id");
                    Logger2.d(TAG, "receive pushId:" + pushId);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ignored, leaving the fields as they were before the
            // failure, so the launch continues as a normal start.
            Logger2.e(TAG, e);
            Logger2.w(TAG, "on LauncherActivity init error");
        }
    }

    /**
     * Unlike openActivity, this forwards only the push param and id, not the original data or
     * other extras.
     */
    private void openMainWithPush() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("zaldavex_push_param", pushParam);
        intent.putExtra("zaldavex_push_id", pushId);
        startActivity(intent);
        finish();
    }

    private void scheduleDelayedTask(Runnable action) {
        // Any earlier pending task is dropped, so only the latest action is handed to
        // fetchConfigs.
        disposeDelayedTask();
        delayDisposable = TradeConfigManager.INSTANCE.fetchConfigs(action);
    }

    private void runImmediately(Runnable action) {
        // 使用0延时即刻执行
        showSplash(action, 0);
    }

    private void onAdClicked(AdvertisementData.Data splashData, Runnable jumpToMainRunner, View view) {
        // With no data or no URL the tap is ignored and the countdown keeps running.
        if (splashData == null || splashData.getJumpUrl() == null) {
            return;
        }
        String jumpUrl = splashData.getJumpUrl();

        // Type 1 opens the main screen and then the web page on top of it. Type 2 resolves the URL
        // as an in-app link. Other types are ignored.
        if (splashData.getJumpType() == 1) {
            cancelCountDown();
            jumpToMainRunner.run();
            CommonWebViewActivity.openWithTitle(view.getContext(), "", jumpUrl);
        } else if (splashData.getJumpType() == 2) {
            cancelCountDown();

            // If an IPO-center link is tapped while logged out, login is shown first and the jump
            // waits for its result.
            if (YxUtils.isIpoCenterScheme(jumpUrl) && !SingleManager.getUserInfo().isLogin()) {
                startActivityForResult(new Intent(this, LoginActivity.class), (act, requestCode, resultCode, data) -> onLoginResult(jumpToMainRunner, jumpUrl, act, requestCode, resultCode, data));
            } else {
                jumpToMainRunner.run();
                GotoIntentResolver.canHandle(view.getContext(), jumpUrl);
            }
        }
    }

    private void onLoginResult(Runnable jumpToMainRunner, String jumpUrl, BaseActivity act, int requestCode, int resultCode, Intent data) {
        // The main screen opens whatever the login outcome; the link is followed only when the
        // result is RESULT_OK.
        jumpToMainRunner.run();
        if (resultCode == Activity.RESULT_OK) {
            GotoIntentResolver.canHandle(LauncherActivity.this, jumpUrl);
        }
    }

    private void onAgreeClicked() {
        // Uses a delay of 0, so the splash logic can still run before the consent is saved.
        runImmediately(this::acceptPrivacyAgreement);
    }

    private void showSplash(Runnable jumpToMainRunner, long mainDelayMillis) {
        // Each fallback below hands the jump to scheduleDelayedTask. Every fallback except the
        // disabled-feature case also starts loadSplashAd.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKETING_FLASHSCREEN)) {
            scheduleDelayedTask(jumpToMainRunner);
            return;
        }

        if (AdvertisementManager.hasShownSplashToday()) {
            AdvertisementManager.loadSplashAd(this);
            scheduleDelayedTask(jumpToMainRunner);
            return;
        }

        if (!AdvertisementManager.isAdInEffectivePeriod()) {
            AdvertisementManager.loadSplashAd(this);
            scheduleDelayedTask(jumpToMainRunner);
            return;
        }

        final File file = AdvertisementManager.getSplashImageFile(this);

        if (!file.exists()) {
            AdvertisementManager.loadSplashAd(this);
            scheduleDelayedTask(jumpToMainRunner);
            return;
        }

        //显示广告图片

        //跳转交由倒计时或点击处理，这里只调度空任务
        scheduleDelayedTask(LauncherActivity::doNothing);

        final AdvertisementData.Data splashData = AdvertisementManager.getSplashData();

        adImageView.setVisibility(View.VISIBLE);
        //使用软件绘制层
        adImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        GlideUtil.loadFile(this, file, adImageView);

        adImageView.setOnClickListener(v -> onAdClicked(splashData, jumpToMainRunner, v));

        skipButton.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = skipButton.getLayoutParams();
        // Margins are applied only when the parent's params support them. The top margin is 12dp
        // plus the status bar height, which keeps the button below the status bar.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int marginTop = UiUtil.dpToPx(12f) + UiUtil.getStatusBarHeight(this);
            int marginRight = UiUtil.dpToPx(20f);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) layoutParams;
            mp.setMargins(0, marginTop, marginRight, 0);
            skipButton.setLayoutParams(layoutParams);
        }
        skipButton.setOnClickListener(v -> onSkipClicked(jumpToMainRunner, v));

        // The timer runs for 3000 ms with a 1000 ms tick. onTick counts its own calls instead of
        // using millisUntilFinished, so the label reads 3, 2 and then 1 seconds. onFinish shows 0
        // and runs the jump.
        countDownTimer = new CountDownTimer(3000, 1000) {

            private long duration = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                long timeLeft = 3000 - duration;
                Log.d("CountDownTimer", "millisUntilFinished=" + millisUntilFinished + ", timeLeft=" + timeLeft);
                String tips = getString(R.string.skip_s, timeLeft / 1000);
                skipButton.setText(tips);
                duration += 1000;
            }

            @Override
            public void onFinish() {
                Log.d("CountDownTimer", "onFinish");
                String tips = getString(R.string.skip_s, 0);
                skipButton.setText(tips);

                jumpToMainRunner.run();
            }
        }.start();

        // Marking the splash as shown makes hasShownSplashToday take the fallback path on later
        // launches.
        AdvertisementManager.markSplashShown();
        AdvertisementManager.loadSplashAd(this);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes later calls do nothing.
            countDownTimer = null;
        }
    }

    private void onDisagreeClicked(boolean error) {
        // The first refusal shows the second dialog; refusing again closes the screen without
        // storing consent.
        if (!error) {
            showPrivacyDialog(true);
        } else {
            //直接退出
            finish();
        }
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //监听系统UI变化
        UiUtil.addSystemUiVisibilityListener(this);

        super.onCreate(savedInstanceState);
        Logger2.i(TAG, "onCreate");
        // When the check fails, the method returns before setContentView, so the views stay null
        // and nothing is scheduled.
        if (!SafetyUtil.isSafetyPassed()) {
            //安全检查未通过则不继续初始化
            return;
        }
        setContentView(R.layout.activiy_launcher_ad);

        adImageView = findViewById(R.id.imageView);
        skipButton = findViewById(R.id.skipButton);

        parsePushIntent();

        //1.是否有消息通知打开
        if (pushParam != null) {
            // If a main screen already exists, the push goes straight to it and the privacy dialog
            // is skipped.
            if (MainActivity.getActiveInstanceCount() > 0) {
                //如果首页已经开启
                runImmediately(this::openMainWithPush);
                return;
            } else {
                // 如果首页没有启动，需要唤醒
                getIntent().putExtra("zaldavex_push_param", pushParam);
                getIntent().putExtra("zaldavex_push_id", pushId);
            }
        } else {
            //2.如果是外部启动，也需要启动主页
            if (getIntent().getData() != null && SchemeUriRouter.isSchemeSupported(getIntent().getData().getScheme())) {
                Logger2.d(TAG, "外部启动App url = " + getIntent().getData());
            } else {
                //3.初次安装，应用已经启动了，Launcher启动重复，finish
                if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                    Logger2.d(TAG, "初次安装，应用已经启动了，Launcher启动重复，finish");
                    finish();
                    return;
                } else {
                    //非消息打开/外部打开/第一次安装启动 则启动消息中心
                    MessageCenter.getInstance().init(this);
                }
            }
        }
        // Every branch that does not return reaches the consent dialog, which gates all further
        // navigation.
        showPrivacyDialog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are stopped so that neither the countdown nor the pending task navigates after the
        // screen is destroyed.
        cancelCountDown();
        disposeDelayedTask();
    }

    /**
     * No-op action, used when the ad display, rather than the scheduled task, decides when to
     * navigate.
     */
    private static void doNothing() {

    }

}
