/*
 * Web fragment that loads the fund market page built from ServerUrls and hides the title bar's
 * back controls and title. Whenever a UserManager.UserEvent arrives on the RxBus, it reloads the
 * page with a rebuilt user agent. A skin change only sets a flag; the title bar is reset the next
 * time the fragment becomes visible.
 */
package com.fentalor.stock.module.web

import com.fentalor.stock.utils.setVisible
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.RxObserver
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class FundFragment : CommonWebViewFragment() {

    private var mInvalidateWhenResume = false

    private fun initTitleBar() {
        onHistoryChanged(false)
        titleBar.leftImageView.setVisible(false)
        titleBar.leftView.setVisible(false)
        titleBar.setTitle("")
    }

    override fun setupWebView() {
        super.setupWebView()
        initTitleBar()
        // The subscription is disposed at DESTROY, and events are delivered on the main thread,
        // where WebView calls must run.
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            UserManager.UserEvent::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : RxObserver<UserManager.UserEvent>() {
                override fun onNext(t: UserManager.UserEvent) {
                    webView.settings.userAgentString =
                        webView.defaultUserAgent + " " + webView.buildUserAgent(activity)
                    webView.reload()
                }
            })
    }

    override fun initContent() {
        super.initContent()
        url = ServerUrls.buildApiUrl("/hqzx/market/fund.html")
    }

    override fun onSkinChanged(isNight: Boolean) {
        super.onSkinChanged(isNight)
        mInvalidateWhenResume = true
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Clearing the flag first means one skin change triggers only one reset.
        if (isVisible && mInvalidateWhenResume) {
            mInvalidateWhenResume = false
            initTitleBar()
        }
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }
}
