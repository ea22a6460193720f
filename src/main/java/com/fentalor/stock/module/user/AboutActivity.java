/*
 * Shows the about screen: organization texts from the trade configuration, the app version,
 * agreement and site links, and an update button. An update check starts in onCreate and runs
 * again whenever the button is tapped before any successful response. onCheckUpdateResponse stores
 * updateInfo and restyles the button, and startUpgrade reads updateInfo to pick a store page, a
 * rating page or the in-app update dialog. When opened through startForUpgrade with true, a
 * successful response that reports an update runs startUpgrade at once.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ActivityAboutBinding;
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.module.update.api.UpdateLoader;
import com.fentalor.stock.module.update.view.UpdateDialogActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeConfigManager;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseBindActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import kotlin.Unit;

import update.UpdateManager;

import app.util.AppUtils;

import app.setting.GlobalSettingManager;

import account.AccountTypeConfig;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class AboutActivity extends BaseBindActivity<ActivityAboutBinding> implements View.OnClickListener {
    private Disposable updateDisposable;
    private CheckUpdateResponse updateInfo;
    private boolean fromUpgrade = false;

    public static void start(Context context) {
        startForUpgrade(context, false);
    }

    /**
     * The flag travels under "key_upgrade" and is read back in onCreate, so both sides must use
     * the same key.
     */
    public static void startForUpgrade(Context context, boolean fromUpgrade) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("key_upgrade", fromUpgrade);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromUpgrade = getIntent().getBooleanExtra("key_upgrade", false);
        // The check is asynchronous, so the button keeps its layout text until
        // onCheckUpdateResponse runs on the main thread.
        checkAppUpdate();
        OrganizationInfoResponseV2 organizationInfo = TradeConfigManager.instance.getOrganizationInfo();

        String appName = getString(R.string.app_name);


        String aboutTitle = String.format(getString(R.string.about_pattern), appName);
        String introduction = organizationInfo.getIntroduction();
        String description = organizationInfo.getDesc();
        String appAddress = organizationInfo.getOfficialSite();

        String copyRight = TextUtils.isEmpty(organizationInfo.getCopyright()) ? String.format(getString(R.string.all_right_reserved_pattern), organizationInfo.getEnFullName()) : organizationInfo.getCopyright();


        mViewBinding.tvAbout.setText(aboutTitle);
        mViewBinding.tvIntro1.setText(introduction);
        mViewBinding.tvIntro2.setText(description);
        mViewBinding.appLink.setText(appAddress);
        mViewBinding.tvAllRight.setText(copyRight);

        // An empty official site hides the link, so onClick never receives a click for an empty
        // address.
        if (TextUtils.isEmpty(appAddress)) {
            mViewBinding.appLink.setVisibility(View.GONE);
        }

        // The register agreement entry is hidden only when the SHIFU account type's code equals
        // 50.
        if (50 == AccountTypeConfig.SHIFU.getCode()) {
            findViewById(R.id.tv_register_agreement).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending check stops its callback from touching views after the activity is
        // gone.
        if (null != updateDisposable && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    @Override
    protected void initBaseView() {
        mViewBinding.titleBar.setLeftViewOnClickListener(this::onBackClick);
        // The label and version name are joined by a literal "V": a label "Version " and version
        // name "2.0.1" give "Version V2.0.1".
        mViewBinding.tvVersionInfo.setText(String.format("%sV%s", getString(R.string.version_name), AppUtils.getVersionName(this)));

        // throttleFirst passes the first tap and drops any tap in the next second, so a double tap
        // cannot start two upgrade paths.
        RxView.clicks(mViewBinding.tvVersionOp).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onUpdateButtonClick, this::logThrowable);

        mViewBinding.tvRegisterAgreement.setOnClickListener(this);
        mViewBinding.tvPrivacyPolicy.setOnClickListener(this);
        mViewBinding.disclaimerTv.setOnClickListener(this);
        mViewBinding.appLink.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void logThrowable(Throwable e) throws Throwable {
        Logger2.error(TAG, e);
    }

    private void onUpdateButtonClick(Unit result) throws Throwable {
        startUpgrade();
    }

    private void startUpgrade() {
        // A null updateInfo means no check has succeeded yet, so the tap restarts the check
        // instead of acting.
        if (updateInfo != null) {
            if (updateInfo.update) {
                if (UpdateManager.getInstance().hasNewVersion()) {
                    // The app-market route is taken only for that channel, when the market app is
                    // installed and the response is not marked mainland; the dialog opens from the
                    // market callback.
                    if (YxUtils.isHuaweiChannel() && YxUtils.isHuaweiAppMarketInstalled(this) && !updateInfo.mainland) {
                        YxUtils.openAppStore(this, getPackageName(), this::onUpdateConfirmed);
                    } else if (TextUtils.equals(AppGlobal.getChannel(), "googleplay")) {
                        YxUtils.rateApp(this);
                    } else if (GlobalSettingManager.getInstance().isAppUpgradeFromGooglePlay() && YxUtils.isPackageInstalled(this, "com.android.vending")) {
                        // rateApp returning false means the store page could not be opened, so the
                        // in-app dialog is the fallback.
                        if (!YxUtils.rateApp(this)) {
                            showUpdateDialog(updateInfo);
                        }
                    } else {
                        showUpdateDialog(updateInfo);
                    }
                } else {
                    // When the manager flag was not yet set, this tap only sets it, restyles the
                    // button and shows a toast; the next tap reaches the store or dialog branches
                    // above.
                    UpdateManager.getInstance().setHasNewVersion(true);
                    mViewBinding.tvVersionOp.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_bg_update));
                    mViewBinding.tvVersionOp.setText(R.string.check_new_version);
                    DialogUtils.showErrorToastRes(R.string.have_new_version);
                }
            } else {
                DialogUtils.showErrorToastRes(R.string.current_version_is_latest);
            }
        } else {
            checkAppUpdate();
        }

    }

    /**
     * 检测更新
     */
    public void checkAppUpdate() {
        // Disposing first keeps at most one check in flight, so a late response cannot overwrite a
        // newer one.
        if (null != updateDisposable && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }

        updateDisposable = new UpdateLoader()
                .checkAppUpdate(AppGlobal.getChannel())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckUpdateResponse, AboutActivity::printError);
    }

    private void onCheckUpdateResponse(BaseResponse response) throws Throwable {
        // A failed response changes neither updateInfo nor the button.
        if (response.isSuccess()) {
            updateInfo = (CheckUpdateResponse) response.getData();
            if (((CheckUpdateResponse) response.getData()).update) {
                mViewBinding.tvVersionOp.setText(R.string.check_new_version);
                mViewBinding.tvVersionOp.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_bg_update));
                UpdateManager.getInstance().setHasNewVersion(true);
                // The flag was just set to true, so startUpgrade goes straight to choosing a
                // route.
                if (fromUpgrade) {
                    startUpgrade();
                }
            } else {
                mViewBinding.tvVersionOp.setText(R.string.current_version_is_latest);
                mViewBinding.tvVersionOp.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_bg_version));
            }
        }
    }

    private static void printError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
    }

    private void onUpdateConfirmed() {
        showUpdateDialog(updateInfo);
    }

    private void showUpdateDialog(CheckUpdateResponse updateInfo) {
        // No dialog is ever launched on the googleplay channel, whichever branch calls this.
        if (TextUtils.equals(AppGlobal.getChannel(), "googleplay")) {
            return;
        }
        UpdateDialogActivity.launch(this, updateInfo, UpdateDialogActivity.defaultUpdateMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_agreement:
                // The agreement, privacy and disclaimer pages are server API paths opened in the
                // in-app web view with an empty title.
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR008"));
                break;

            case R.id.tv_privacy_policy:
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR009"));
                break;

            case R.id.app_link:
                // The link is read from the configuration again at click time rather than from the
                // text shown.
                String link = TradeConfigManager.instance.getOrganizationInfo().getOfficialSite();
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(link));
                    intent.setAction("android.intent.action.VIEW");
                    // If no activity can handle the view intent, startActivity throws and the
                    // catch opens the same link in the in-app web view instead.
                    startActivity(intent);
                } catch (Exception e) {
                    CommonWebViewActivity.openWithTitle(this, "", link);
                }

                break;

            case R.id.disclaimer_tv:
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=Disclaimer_3"));
                break;
        }

    }
}
