/*
 * Dialog-style activity that shows a quote-permission message and blocks the user until one of two
 * buttons is pressed. start opens it only when the user currently holds at least one of the listed
 * permission levels. Both buttons refresh the user's account info and close the screen once the
 * refresh calls back. Back presses and touches outside the window do not close it.
 */
package com.fentalor.stock.module.update.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import event.ErrorLogger;

public class PermissionKickActivity extends BaseActivity {

    /**
     * Intent key for the message text shown in tv_msg.
     */
    public static String EXTRA_MSG = "EXTRA_MSG";

    /**
     * Uses the application context so it can be called without an Activity.
     */
    public static void startWithMessage(String quotePermissionDowngradeDesc) {
        start(BaseApplication.getAppContext(), quotePermissionDowngradeDesc);
    }

    public static void start(Context context, String msg) {
        // Opens only if any one of these holds: "us" level 2 or higher, "hk" level 1 or higher,
        // "usoption" exactly 2, or US index exactly 2. Otherwise it returns silently, before the
        // context is checked.
        boolean needKick = SingleManager.getUserInfo().getHighestQuotePermission("us") >= 2
                || SingleManager.getUserInfo().getHighestQuotePermission("hk") >= 1
                || SingleManager.getUserInfo().getHighestQuotePermission("usoption") == 2
                || SingleManager.getUserInfo().getHighestUSIndexQuotePermission() == 2;
        if (!needKick) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, PermissionKickActivity.class);
            // REORDER_TO_FRONT brings an already running instance forward instead of stacking
            // another one. NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_MSG, msg);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("PermissionKickActivity", e);
        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TextView tvMsg = findViewById(R.id.tv_msg);
        TextView btnRealTime = findViewById(R.id.btn_real_time);
        TextView btnDelay = findViewById(R.id.btn_delay);

        tvMsg.setText(getIntent().getStringExtra(EXTRA_MSG));

        btnRealTime.setOnClickListener(this::onRealTimeClick);
        btnDelay.setOnClickListener(this::onDelayClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure here is only logged, so setupWindow still runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        setupWindow();
    }

    private void setupWindow() {
        // Together with the empty onBackPressed, this leaves the buttons as the only way out.
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, transparent background and centred, so only the dialog layout is visible.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onRealTimeClick(View view) {
        refreshQuotePermission(true);
    }

    private void refreshQuotePermission(boolean fromUser) {
        // The screen closes only when onRefreshDone is called. If the refresh never calls back,
        // the dialog stays open. fromUser is true for the real-time button and false for delay.
        AccountHelper.refreshUserInfoAggregation(this, fromUser, bindToLifecycle(), this::onRefreshDone);
    }

    private void onRefreshDone(Object ignore) {
        finish();
    }

    private void onDelayClick(View view) {
        // Delay also posts an ErrorLogger event on the Rx bus before refreshing.
        SingleManager.getRxBus().post(new ErrorLogger());
        refreshQuotePermission(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_out;
    }
}
