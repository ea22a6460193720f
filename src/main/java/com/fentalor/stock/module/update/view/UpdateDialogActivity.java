/*
 * Shows an app-update dialog in one of two views: a tip view that announces the new version, or a
 * download view that runs the download and shows its progress. launch packs the update response
 * and the page mode into the intent, and initBaseView reads them back to pick the view. In the
 * download view, UpgradeHelper receives a listener whose callbacks set downloadState and post UI
 * updates through runOnUiThread. The click handlers then branch on that state to retry, install or
 * close. An update mode of 1 is handled as a forced update: there is no close icon, back presses
 * are ignored and no cancel button is shown.
 */
package com.fentalor.stock.module.update.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogBuffer;
import com.yx.basic.utils.log.Logger2;

import app.update.ApkInstallHelper;
import app.update.UpgradeListener;
import app.update.UpgradeHelper;

import draw.DensityUtils;

import java.io.File;

/**
 * 更新弹窗 activity
 */
public class UpdateDialogActivity extends BaseActivity {
    public static int defaultUpdateMode = 1;
    /**
     * tip 提示升级
     */
    public static int tipPageMode;
    /**
     * Set true in onResume, and cleared in onStop only when another activity is on top, so code
     * outside any instance can read it.
     */
    public static boolean isForeground;
    /**
     * Static, so it is shared by every instance; whichever instance finishes disposes it if it is
     * set.
     */
    public static Disposable downloadTask;
    private CheckUpdateResponse updateResponse;
    private TextView confirmButton;
    /**
     * The listener callbacks move downloadState through these values: onProgress sets downloading,
     * onDownloaded sets ready and onError sets failed. Idle is only the starting value. They are
     * final ints initialised with literals, so they can serve as switch case labels.
     */
    private final int stateIdle = 0;
    private final int stateDownloading = 1;
    private final int stateReady = 2;
    private final int stateFailed = 3;
    private TextView progressText;
    private TextView updateButton;
    private ProgressBar progressBar;
    private Intent installIntent;
    /**
     * Created only by createDownloadListener when the download view is built, so it stays null
     * while only the tip view is showing.
     */
    public UpgradeListener downloadListener;
    private int downloadState = stateIdle;
    /**
     * Defaults to 0, which is also the default of tipPageMode, so an intent without a pageMode
     * extra shows the tip view.
     */
    private int pageMode = 0;
    private ViewGroup contentLayout;
    private ImageView downloadLogo;

    private void showTipView() {
        contentLayout.removeAllViews();
        ViewGroup tipView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_update_tip, null);
        ((TextView) tipView.findViewById(R.id.tv_title)).setText(updateResponse.title);
        ((TextView) tipView.findViewById(R.id.tv_tips)).setText(getString(R.string.find_new_version, updateResponse.versionNo));
        ((TextView) tipView.findViewById(R.id.tv_content)).setText(updateResponse.getContentSpan());
        tipView.findViewById(R.id.ic_close).setOnClickListener(this::onCloseClick);
        // The close icon is hidden in forced mode (updateMode 1), matching onBackPressed, which
        // ignores back in that mode.
        tipView.findViewById(R.id.ic_close).setVisibility(updateResponse.updateMode == 1 ? View.GONE : View.VISIBLE);
        tipView.findViewById(R.id.tv_update).setOnClickListener(this::onTipUpdateClick);
        contentLayout.addView(tipView);
    }

    @Override
    public void finish() {
        // The static download task is disposed after the activity is marked finishing, and
        // overridePendingTransition(0, 0) suppresses the close animation.
        super.finish();
        if (downloadTask != null) {
            downloadTask.dispose();
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        contentLayout = findViewById(R.id.content_layout);
        pageMode = getIntent().getIntExtra("pageMode", 0);
        updateResponse = (CheckUpdateResponse) getIntent().getSerializableExtra("data");
        // Finishing and returning here when the intent has no data keeps both view builders from
        // dereferencing a null response.
        if (updateResponse == null) {
            finish();
            return;
        }
        if (pageMode == tipPageMode) {
            showTipView();
        } else {
            showDownloadView();
        }
    }

    private void onDownloadClick(View view) {
        switch (downloadState) {
            // onStart shows 0% and disables the button before the request starts.
            case stateIdle:
                downloadListener.onStart();
                startDownload();
                break;
            case stateDownloading:
                break;
            case stateReady:
                if (installIntent != null) {
                    startActivity(installIntent);
                }
                break;
            // Calling onProgress(0, 100) resets the display to 0% and sets the state to
            // downloading before the restart, so further taps fall into the downloading case and
            // do nothing.
            case stateFailed:
                downloadListener.onProgress(0, 100);
                startDownload();
                break;
        }
    }

    private void reportUpgradeError(String url, Throwable error, String desc) {
        // The ELK log entry is built and buffered on the shared thread pool, not on the callback's
        // thread.
        SingleManager.getThreadPool().execute(() -> logUpgradeError(url, error, desc));
    }

    private static void logUpgradeError(String url, Throwable error, String desc) {
        ElkLog log = new ElkLog();
        log.setUrl(url);
        log.setType("UpgradeError");
        // The code is "-1" when a throwable is present and null otherwise; the description is
        // recorded in both cases.
        if (error != null) {
            log.setCode("-1");
            log.setDesc(desc);
        } else {
            log.setCode(null);
            log.setDesc(desc);
        }
        ElkLogBuffer.add(log);
    }

    private void showDownloadView() {
        // On the googleplay channel nothing is built: no listener is created and no download
        // starts. The tip view's button opens the app rating instead.
        if (TextUtils.equals(AppGlobal.getApkChannel(), "googleplay")) {
            return;
        }
        contentLayout.removeAllViews();
        ViewGroup downloadView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_update_download, null);
        downloadLogo = downloadView.findViewById(R.id.iv_download_logo);
        progressText = downloadView.findViewById(R.id.tv_progress);
        progressBar = downloadView.findViewById(R.id.pb_progressbar);
        progressBar.setMax(100);
        updateButton = downloadView.findViewById(R.id.tv_update);
        // For non-forced updates the single button is hidden and a cancel/confirm row is added. It
        // is inflated without attaching (false) and then added explicitly.
        if (updateResponse.updateMode != 1) {
            updateButton.setVisibility(View.GONE);
            View choiceBtns = LayoutInflater.from(this).inflate(R.layout.layout_download_choice, downloadView, false);
            downloadView.addView(choiceBtns);
            confirmButton = downloadView.findViewById(R.id.tv_confirm);
            ((TextView) downloadView.findViewById(R.id.tv_cancel)).setOnClickListener(this::onCancelClick);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
        // The listener must exist before startDownload, which passes the field to UpgradeHelper.
        // The download begins as soon as this view appears.
        createDownloadListener();
        updateButton.setOnClickListener(this::onDownloadClick);
        contentLayout.addView(downloadView);
        startDownload();
    }

    private void onCancelClick(View view) {
        // Cancel stops the helper's download entirely, unlike confirm, which only detaches the
        // listener.
        UpgradeHelper.getInstance().cancel();
        finish();
    }

    private void onConfirmClick(View view) {
        switch (downloadState) {
            case stateIdle:
            case stateDownloading:
                // While idle or downloading, confirm only detaches this screen's listener and
                // closes; the helper is not cancelled here.
                UpgradeHelper.getInstance().detachListener();
                finish();
                break;
            case stateReady:
                if (installIntent != null) {
                    startActivity(installIntent);
                }
                break;
            case stateFailed:
                downloadListener.onProgress(0, 100);
                startDownload();
                break;
        }

    }

    private void startDownload() {
        UpgradeHelper.getInstance().startUpdate(updateResponse, downloadListener);
    }

    @Override
    public void onBackPressed() {
        // In forced mode back does nothing, so the dialog can only be left by installing.
        if (updateResponse.updateMode != 1) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected boolean showZaldaVex() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to lock portrait orientation is logged and does not stop the activity from
        // being created.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        setupWindow();
    }

    private void createDownloadListener() {
        downloadListener = new UpgradeListener() {
            // On success the done icon is shown, an install intent is built from the file and
            // launched at once. Later taps in the ready state relaunch that same intent when it is
            // non-null.
            private void onDownloadSuccess(File file) {
                progressText.setText(R.string.update_download_success);
                downloadLogo.setImageDrawable(
                        ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_done));
                if (confirmButton != null) {
                    confirmButton.setBackground(
                            ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_bg_download_able));
                    confirmButton.setTextColor(ResUtils.getColor(BaseApplication.getAppContext(), R.color.white));
                    confirmButton.setText(R.string.install);
                }
                progressBar.setVisibility(View.GONE);
                updateButton.setEnabled(true);
                updateButton.setText(R.string.click_install);
                installIntent = ApkInstallHelper.instance.createInstallIntent(file);
                if (installIntent != null) {
                    startActivity(installIntent);
                }

            }

            private void onDownloadProgress(long progress, long total) {
                // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25, and 999 of 1000
                // truncates to 99.
                long curProgress = progress * 100 / total;
                downloadLogo.setImageDrawable(
                        ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_download));
                progressText.setText(String.format(BaseApplication.getAppContext().getString(R.string.update_process), curProgress));
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) curProgress);
                updateButton.setEnabled(false);
                updateButton.setText(R.string.download_new_version_tip);
                if (confirmButton != null) {
                    confirmButton.setBackground(
                            ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_bg_download_stroke));
                    confirmButton.setTextColor(ResUtils.getColor(BaseApplication.getAppContext(), R.color.dialogOkBtnTextColor));
                    confirmButton.setText(R.string.background_download);
                }
            }

            private void showDownloadStart() {
                progressText.setText(String.format(BaseApplication.getAppContext().getString(R.string.update_process), 0));
                progressBar.setVisibility(View.VISIBLE);
                updateButton.setEnabled(false);
                updateButton.setText(R.string.download_new_version_tip);
            }

            private void onDownloadFailed(String error) {
                if (confirmButton != null) {
                    confirmButton.setBackground(
                            ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_bg_download_able));
                    confirmButton.setTextColor(ResUtils.getColor(BaseApplication.getAppContext(), R.color.white));
                    confirmButton.setText(R.string.retry_download);
                }
                downloadLogo.setImageDrawable(
                        ResUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_download_wrong));
                progressBar.setVisibility(View.GONE);
                // Shows the localised failure text followed by the error in brackets, for example
                // "<download_fail> [timeout]".
                progressText.setText(String.format("%s [%s]", ResUtils.getAppString(R.string.download_fail), error));
                updateButton.setEnabled(true);
                updateButton.setText(R.string.retry_download);
            }

            @Override
            public void onError(String url, @Nullable Throwable th, String desc) {
                // The state is set before the UI update is posted, so a tap that arrives before
                // the UI refresh already sees the failed state and retries.
                downloadState = stateFailed;
                runOnUiThread(() -> onDownloadFailed(desc));
                reportUpgradeError(url, th, desc);
            }

            @Override
            public void onProgress(long progress, long total) {
                // A zero total is skipped so that onDownloadProgress never divides by zero.
                if (total == 0) {
                    return;
                }
                downloadState = stateDownloading;
                runOnUiThread(() -> onDownloadProgress(progress, total));
            }

            @Override
            public void onStart() {
                runOnUiThread(() -> showDownloadStart());
            }

            @Override
            public void onDownloaded(File file) {
                downloadState = stateReady;
                runOnUiThread(() -> onDownloadSuccess(file));
            }
        };
    }

    private void onTipUpdateClick(View view) {
        // The googleplay channel sends the user to the store rating page instead of downloading
        // in-app.
        if (TextUtils.equals(AppGlobal.getApkChannel(), "googleplay")) {
            YxUtils.rateApp(this);
        } else {
            showDownloadView();
        }
    }

    private void setupWindow() {
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is screen width minus a 32dp margin on each side. For example, on a
        // 1080px-wide screen where 32dp is 96px, the width is 1080 - 192 = 888px.
        params.width = DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(32f) * 2;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    private void onCloseClick(View view) {
        UpgradeHelper.getInstance().cancel();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isForeground is left unchanged when there is no top activity or this one is still on
        // top.
        if (BaseApplication.getTopActivity() != null && BaseApplication.getTopActivity() != this) {
            isForeground = false;
        }
    }

    /**
     * 启动界面，模式有两种：提示界面模式和直接下载模式
     */
    public static void launch(Context context, CheckUpdateResponse response, int mode) {
        try {
            Intent intent = new Intent(context, UpdateDialogActivity.class);
            intent.putExtra("data", response);
            intent.putExtra("pageMode", mode);
            // REORDER_TO_FRONT brings an already running instance forward instead of stacking a
            // second dialog.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The activity is started from the current top activity, not from the given context.
            // Any exception, such as having no top activity, is logged and swallowed.
            BaseApplication.getTopActivity().startActivity(intent);
        } catch (Exception e) {
            Logger2.error("UpdateDialogActivity", e);
        }
    }
}
