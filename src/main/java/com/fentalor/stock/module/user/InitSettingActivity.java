/*
 * Initial settings screen where the user picks the rise/fall line colour, the quote style, the
 * white or night skin and the smart-sort flag before reaching MainActivity. Each row reads its
 * current value from shared state (user info, preferences, skin mode) and opens a picker or a
 * bottom dialog. A choice writes the new value and refreshes only that row's text. Line colour
 * goes through the server when the user is logged in and is stored locally otherwise. Confirm and
 * Back both run the account-opening check, then start MainActivity with the launching intent's
 * data and extras and finish.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import app.skin.SkinLoadCallback;

import app.util.PrefsHolder;
import app.util.SkinModeSettingsKt;
import app.util.UiUtil;

import skin.SkinManager;

import observer.ResponseObserver;

import dialog.CommonDialog;

import theme.SkinConfig;

import event.LineColorEvent;

public class InitSettingActivity extends BaseActivity {

    /**
     * These are assigned in the init*Item methods, and the update*Text methods dereference them,
     * so each init call must run before its row's update or dialog callback.
     */
    private CommonNextItemView quoteSettingItem;
    private CommonNextItemView skinSettingItem;
    private TextView colorTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_init;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        initColorItem();
        initQuoteItem();
        initSkinItem();
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

        // The switch is checked from the stored sort flag before its listener is attached, so this
        // setChecked does not call setSmartSortEnabled and write the same value back.
        SwitchCompat smartSortSwitch = findViewById(R.id.smart_sort_switch);
        smartSortSwitch.setChecked(SingleManager.getOptStockManager().isSortFlagOn());
        smartSortSwitch.setOnCheckedChangeListener(InitSettingActivity::setSmartSortEnabled);
    }

    private void onConfirmClick(View view) {
        AccountHelper.jumpToOpenAccountIfNeeded(InitSettingActivity.this);
        returnToMain();
    }

    /**
     * The launching intent's data URI and all its extras are copied onto the MainActivity intent,
     * so whatever opened this screen reaches main. Finishing afterwards keeps this screen off the
     * back stack.
     */
    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent src = getIntent();
        if (src !=  null) {
            intent.setData(src.getData());
            Bundle bundle = src.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        startActivity(intent);
        finish();
    }

    private void initColorItem() {
        colorTextView = findViewById(R.id.tv_color);
        updateColorText();
        colorTextView.setOnClickListener(this::onColorItemClick);
    }

    private void initQuoteItem() {
        quoteSettingItem = findViewById(R.id.quote_setting);
        updateQuoteText();
        quoteSettingItem.setOnClickListener(this::onQuoteItemClick);
    }

    private void initSkinItem() {
        skinSettingItem = findViewById(R.id.theme_setting);
        updateSkinText();
        skinSettingItem.setOnClickListener(this::onSkinItemClick);
    }

    private void updateColorText() {
        Drawable leftIcon, rightArrow;
        // A stored value of 1 means red rise and green fall, and any other value shows green rise
        // and red fall. The values match the picker indexes in showColorDialog, where option 0 is
        // green-rise and option 1 is red-rise.
        if (SingleManager.getUserInfo().getLineColorHk() == 1) {
            leftIcon = ResUtils.getAppDrawable(R.drawable.ic_red_green);
            rightArrow = ResUtils.getAppDrawable(R.drawable.ic_arrow_item_right);
            colorTextView.setText(getString(R.string.red_rise_and_fall_green));
        } else {
            leftIcon = ResUtils.getAppDrawable(R.drawable.ic_green_red);
            rightArrow = ResUtils.getAppDrawable(R.drawable.ic_arrow_item_right);
            colorTextView.setText(getString(R.string.green_rise_and_fall_red));
        }
        // setCompoundDrawables draws with each drawable's own bounds, so bounds are set here, but
        // only when both resources resolved. The left icon is fixed at 12 by 16 dp and the arrow
        // keeps its intrinsic size.
        if (leftIcon != null && rightArrow != null) {
            leftIcon.setBounds(0, 0, UiUtil.dpToPx(12.0F), UiUtil.dpToPx(16.0F));
            rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
        }
        colorTextView.setCompoundDrawables(leftIcon, null, rightArrow, null);
    }

    private void updateQuoteText() {
        // A stored true means traditional quotes. With nothing stored, the default is traditional
        // unless AppGlobal.getDefaultCode() returns 26. showQuoteDialog uses the same default, so
        // the two must agree.
        if (PrefsHolder.getInstance().getBoolean("key_user_quote_type", AppGlobal.getDefaultCode() != 26)) {
            quoteSettingItem.setMessage(ResUtils.getAppString(R.string.quote_traditional));
        } else {
            quoteSettingItem.setMessage(ResUtils.getAppString(R.string.quote_standard));
        }
    }

    private void updateSkinText() {
        // Skin mode 1 is shown as night, and 0 or any other value as white.
        if (SkinModeSettingsKt.getSkinMode() == 1) {
            skinSettingItem.setMessage(ResUtils.getAppString(R.string.night_skin));
        } else {
            skinSettingItem.setMessage(ResUtils.getAppString(R.string.white_skin));
        }
    }

    /**
     * This refreshes the colour row and recolours the status bar and navigation bar for the given
     * mode. loadSkin's success callback also calls it directly.
     */
    @Override
    protected void onSkinChanged(boolean isNightMode) {
        this.updateColorText();
        UiUtil.setStatusBarColor(this, ResUtils.getAppColor(R.color.colorForeground));

        if (!isNightMode) {
            UiUtil.setLightNavigationBarDefault(this);
        } else {
            UiUtil.setNightNavigationBarDefault(this);
        }
    }

    private void onColorItemClick(View view) {
        showColorDialog();
    }

    private void onQuoteItemClick(View view) {
        showQuoteDialog();
    }

    private void onSkinItemClick(View view) {
        showSkinDialog();
    }

    private void showColorDialog() {
        CharSequence[] colorSettingItems = new CharSequence[]{
                getString(R.string.green_rise_and_fall_red),
                getString(R.string.red_rise_and_fall_green),
        };
        // The current row text is passed as the preselected option. The chosen index, 0 or 1,
        // reaches onLineColorSelected as which and is stored as the colour value unchanged.
        DialogUtils.showTwoOptionPicker(this, colorSettingItems, colorTextView.getText(),
                true, Gravity.BOTTOM, UiUtil.dpToPx(60.0F), this::onLineColorSelected);
    }

    private void showQuoteDialog() {
        CommonDialog dialog = CommonDialog.builder(this)
                .setLayout(R.layout.quote_setting_dialog)
                .setGravity(Gravity.BOTTOM)
                .offsetYRatio(UiUtil.dpToPx(60.0F) * 1f / UiUtil.getScreenHeight(this))
                .setCancelable(true)
                .build();
        View viewTraditional = dialog.findViewById(R.id.view_traditional);
        View viewStandard = dialog.findViewById(R.id.view_standard);
        boolean isTradational = PrefsHolder.getInstance().getBoolean("key_user_quote_type", (AppGlobal.getDefaultCode() != 26));
        // Only the marker view for the current quote style is visible.
        if (isTradational) {
            viewTraditional.setVisibility(View.VISIBLE);
            viewStandard.setVisibility(View.GONE);
        } else {
            viewTraditional.setVisibility(View.GONE);
            viewStandard.setVisibility(View.VISIBLE);
        }
        dialog.findViewById(R.id.ic_quote_standard).setOnClickListener(v -> onStandardQuoteClick(dialog, v));
        dialog.findViewById(R.id.iv_quote_traditional).setOnClickListener(v -> onTraditionalQuoteDialogClick(dialog, v));
        dialog.show();
    }

    private void showSkinDialog() {
        CommonDialog dialog = CommonDialog.builder(this)
                .setLayout(R.layout.theme_setting_dialog)
                .setGravity(Gravity.BOTTOM)
                .offsetYRatio(UiUtil.dpToPx(60.0F) * 1f / UiUtil.getScreenHeight(this))
                .setCancelable(true)
                .build();
        ImageView whiteSkinIv = dialog.findViewById(R.id.white_skin_iv);
        ImageView nightSkinIv = dialog.findViewById(R.id.night_skin_iv);
        // Only the active skin's image is switched to its selected drawable, and the other keeps
        // the image from the layout.
        if (SkinModeSettingsKt.getSkinMode() == 1) {
            nightSkinIv.setImageResource(R.drawable.ic_night_skin_selected);
        } else {
            whiteSkinIv.setImageResource(R.drawable.ic_white_skin_selected);
        }
        whiteSkinIv.setOnClickListener(v -> onWhiteSkinDialogClick(dialog, v));
        nightSkinIv.setOnClickListener(v -> onNightSkinDialogClick(dialog, v));
        dialog.show();
    }

    /**
     * Picking the value already stored does nothing. When logged out, the value is stored and
     * shown at once. When logged in, it is stored only after the server reports success; otherwise
     * the server's message is toasted and the old value stays. Either way, a LineColorEvent
     * carrying the stored value is posted on the Rx bus.
     */
    private void onLineColorSelected(MaterialDialog dialog, View hint, int which, CharSequence message) {
        if (which == SingleManager.getUserInfo().getLineColorHk()) {
            return;
        }
        if (!SingleManager.getUserInfo().isLogin()) {
            SingleManager.getUserInfo().setLineColorHk(which);
            updateColorText();
            SingleManager.getRxBus().post(new LineColorEvent(SingleManager.getUserInfo().getLineColorHk()));
        } else {
            UserConfigRequest request = new UserConfigRequest();
            request.setLineColorHk(which);
            new UserLoader().modifyUserConfig(request).compose(this.bindToLifecycle())
                    .compose(new ActivityObserver<>(this)).subscribe(new ResponseObserver<BaseResponse<Object>>() {
                @Override
                public void onNext(BaseResponse<Object> baseResponse) {
                    if (baseResponse.isSuccess()) {
                        SingleManager.getUserInfo().setLineColorHk(which);
                        updateColorText();
                        SingleManager.getRxBus().post(new LineColorEvent(SingleManager.getUserInfo().getLineColorHk()));
                    } else {
                        DialogUtils.showSimpleToast(baseResponse.getMsg());
                    }
                }
            });
        }
    }

    /**
     * The preference is written before updateQuoteText runs, because that method reads the stored
     * value back to set the row text.
     */
    private void onStandardQuoteClick(CommonDialog dialog, View view) {
        PrefsHolder.getInstance().putBoolean("key_user_quote_type", false);
        updateQuoteText();
        dialog.dismiss();
    }

    private void onTraditionalQuoteDialogClick(CommonDialog dialog, View view) {
        PrefsHolder.getInstance().putBoolean("key_user_quote_type", true);
        updateQuoteText();
        dialog.dismiss();
    }

    private void onWhiteSkinDialogClick(CommonDialog dialog, View view) {
        selectWhiteSkin();
        dialog.dismiss();
    }

    private void onNightSkinDialogClick(CommonDialog dialog, View view) {
        selectNightSkin();
        dialog.dismiss();
    }

    /**
     * If SkinConfig reports night support, only mode 0 is stored and no skin file is loaded.
     * Otherwise the change goes through loadSkin, and mode 0 is stored only if that load succeeds.
     */
    private void selectWhiteSkin() {
        if (SkinConfig.getInstance().isNightSupported()) {
            SkinModeSettingsKt.setSkinMode(0);
            updateSkinText();
            return;
        }
        loadSkin("", 1, -1, 0);
    }

    /**
     * The condition is the reverse of selectWhiteSkin. Without night support only mode 1 is
     * stored; with it, night.skin is loaded and mode 1 is stored on success.
     */
    private void selectNightSkin() {
        if (!SkinConfig.getInstance().isNightSupported()) {
            SkinModeSettingsKt.setSkinMode(1);
            updateSkinText();
            return;
        }
        loadSkin("night.skin", 0, 0, 1);
    }

    /**
     * skinFileName and loadStrategy go to SkinManager.load unchanged. On success, skinMode is
     * stored and a skinType of 0 is reported to onSkinChanged as night. On error the failure is
     * only logged, so the stored mode and row text stay as they were.
     */
    private void loadSkin(String skinFileName, int skinType, int loadStrategy, int skinMode) {
        SkinLoadCallback callback = new SkinLoadCallback() {
            @Override
            public void onStart() {
                Logger2.info(TAG, "load skin start.");
            }

            @Override
            public void onSuccess() {
                Logger2.info(TAG, "load skin success.");
                SkinModeSettingsKt.setSkinMode(skinMode);
                updateSkinText();
                boolean isNightMode = skinType == 0;
                onSkinChanged(isNightMode);
            }

            @Override
            public void onError(String error) {
                Logger2.error(TAG, "load skin failed: " + error);
            }
        };

        SkinManager.getInstance().load(skinFileName, callback, loadStrategy);

    }


    /**
     * This runs on every toggle and writes the flag straight to the option-stock manager.
     */
    private static void setSmartSortEnabled(CompoundButton compoundButton, boolean b) {
        SingleManager.getOptStockManager().setSortFlag(b);
    }
    /**
     * Back takes the same path as the confirm button instead of simply closing this screen.
     */
    @Override
    public void onBackPressed() {
        AccountHelper.jumpToOpenAccountIfNeeded(InitSettingActivity.this);
        returnToMain();
    }
}
