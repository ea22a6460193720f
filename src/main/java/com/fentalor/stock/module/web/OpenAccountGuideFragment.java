/*
 * Embeds the account application page in a fragment with a themed title bar: a foreground-coloured
 * bar, a transparent inner layout, white title text, an empty title and a hidden left view. The
 * title-bar button callback passed to setupTitleBarButton is kept in theme so the buttons can be
 * rebuilt after a skin change. Becoming visible sets the navigation bar to match light or night
 * mode.
 */
package com.fentalor.stock.module.web;

import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.ServerUrls;

import draw.DensityUtils;

import callback.ResultCallback;

import skin.SkinManager;

public class OpenAccountGuideFragment extends CommonWebViewFragment {

    @Override
    protected void setupWebView() {
        super.setupWebView();
        titleBar.setBackgroundResource(R.color.colorForeground);
        titleBar.getLeftImageView().setVisibility(View.VISIBLE);
        titleBar.getTitleBarLayout().setBackgroundResource(android.R.color.transparent);
        titleBar.getTitleView().setTextColor(ResUtils.getAppColor(R.color.white));
        onTitleChanged("");
        titleBar.getLeftView().setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Replaces any url from the arguments, which super.initContent read first.
        url = ServerUrls.buildApiUrl("/webapp/open-account-hk/apply.html#/");
    }

    @Override
    protected void onSkinChanged(boolean isNight) {
        super.onSkinChanged(isNight);
        titleBar.setBackgroundResource(R.color.colorForeground);
        // theme stays null until setupTitleBarButton has been called, so a skin change before that
        // only recolours the bar. The call goes to super because this class's override would only
        // store the callback again.
        if (this.theme != null) {
            super.setupTitleBarButton(this.theme);
        }
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible) {
            if (SkinManager.getInstance().isLightMode()) {
                DensityUtils.setLightNavigationBarDefault(activity);
            } else {
                DensityUtils.setNightNavigationBarDefault(activity);
            }
        }
    }

    /**
     * Callback kept from setupTitleBarButton for reuse in onSkinChanged.
     */
    private ResultCallback theme;

    @Override
    protected void setupTitleBarButton(ResultCallback callback) {
        super.setupTitleBarButton(callback);
        this.theme = callback;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return true;
    }

}
