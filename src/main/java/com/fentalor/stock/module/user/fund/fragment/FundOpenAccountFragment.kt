/*
 * Shows the Hong Kong account-opening web page in the shared web-view fragment, inside a
 * StateLayout that switches between the page and an error view with reload. initWebViewSettings
 * finds the state layout and builds a custom title bar. Each finished page load shows either
 * content or the error view, based on the web view's load state. A skin change only marks the
 * title bar as stale, and the bar is rebuilt the next time the fragment becomes visible.
 */
package com.fentalor.stock.module.user.fund.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import com.fentalor.stock.R
import com.fentalor.stock.module.web.CommonWebViewFragment
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.ServerUrls

/**
 * @description: 港股开户H5
 */
class FundOpenAccountFragment: CommonWebViewFragment() {
    private var stateLayout: StateLayout? = null
    private var needsTitleRefresh = false

    override fun isImmersiveStatusBar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_fund_open_account

    override fun initWebViewSettings() {
        super.initWebViewSettings()
        // Looked up in the fragment's view, so this must run after the layout from getLayoutId is
        // inflated; if the view is missing, the state calls below do nothing.
        stateLayout = view?.findViewById(R.id.layout_state)
        // Reload requests the current page again in the same web view, and onPageUrlLoaded shows
        // the new outcome.
        stateLayout?.setOnReloadListener {
            webView?.reload()
        }
        stateLayout?.showContent()
        setupTitleBar()
    }

    override fun initContent() {
        super.initContent()
        url = ServerUrls.buildApiUrl("/acct/open-account-hk/apply.html#/")
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Rebuilds at most once per pending change and only while visible: two skin changes while
        // hidden lead to one rebuild when shown.
        if (!visible || !needsTitleRefresh) return
        needsTitleRefresh = false
        setupTitleBar()
    }

    override fun onSkinChanged(skin: Boolean) {
        super.onSkinChanged(skin)
        needsTitleRefresh = true
    }

    override fun onPageUrlLoaded(url: String?) {
        // Overrides without calling super, so each load result only switches between the error
        // view and the content.
        if (webView.hasLoadError()) {
            stateLayout?.showError()
        } else {
            stateLayout?.showContent()
        }
    }

    private fun setupTitleBar() {
        // Called with false before the bar is restyled; the left view then becomes a disabled logo
        // and label rather than a back button.
        onHistoryChanged(false)

        titleBar.titleView.visibility = View.GONE
        titleBar.leftView.let { titleLeft ->
            titleLeft.isEnabled = false
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleLeft, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            ResUtils.setLeftDrawableRes(
                requireContext(),
                titleLeft,
                R.drawable.ic_titlebar_logo,
                DensityUtils.dp2px(30f),
                DensityUtils.dp2px(30f)
            )
            // The margin change only takes effect once the params are set back on the view.
            val titleLeftLayoutParams = titleLeft.layoutParams as ViewGroup.MarginLayoutParams
            titleLeftLayoutParams.leftMargin = 0
            titleLeft.layoutParams = titleLeftLayoutParams
            titleLeft.setTypeface(Typeface.DEFAULT_BOLD)
            titleLeft.text = getString(R.string.open_account)
            titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleLeft.compoundDrawablePadding = DensityUtils.dp2px(14f)
        }
        // The right view only gets a 16dp end margin; its content is left as the parent set it.
        titleBar.rightView.let { titleRight ->
            val titleRightLayoutParams = titleRight.layoutParams as ViewGroup.MarginLayoutParams
            titleRightLayoutParams.setMarginEnd(DensityUtils.dp2px(16f))
            titleRight.layoutParams = titleRightLayoutParams
        }
    }
}
