package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.content.Intent
import io.reactivex.rxjava3.functions.Consumer
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import app.nav.GotoIntentResolver

class StockQuoteFragment {

    class LoginCheckCallback(private val fragment: StockQuoteFragment) : Consumer<Unit> {
        override fun accept(unused: Unit) {
            checkTradeAccess(unused)
        }

        fun checkTradeAccess(unused: Unit) {
            // Bit 2 of extendStatus is read as the US account flag.
            val isOpenedUsAccount = (SingleManager.getUserInfo().extendStatus and 2) == 2
            // Checks run in order: login, then any opened account, then the US statement. Each
            // earlier failure returns without reaching the later checks.
            if (!SingleManager.getUserInfo().isLogin) {
                LoginActivity.launcher.start(fragment.context)
                return
            }
            if (!SingleManager.getUserInfo().isOpenedAccount) {
                GotoIntentResolver.canHandle(fragment.context, "fentaLor-goto://main_trade")
                return
            }
            if (!isOpenedUsAccount) {
                // A user who already has the US account gets no action here.
                UsQuoteStatementActivity.startForResult(fragment.requireActivity()) { activity, requestCode, resultCode, data -> onStatementResult(fragment, activity, requestCode, resultCode, data) }
            }
        }

        private fun onStatementResult(fragment: StockQuoteFragment, activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?) {
            // Runs for any result code. User info is refreshed before the permission view is
            // redrawn.
            AccountHelper.refreshUserInfoAggregation(fragment.requireActivity(), true,
                    fragment.bindToLifecycle(), Consumer { unused -> refreshAfterAccountOpened(fragment, unused) })
        }

        private fun refreshAfterAccountOpened(fragment: StockQuoteFragment, unused: Any?) {
            fragment.refreshNoPermission()
        }
    }

    class CrossIndexListener(private val fragment: StockQuoteFragment) : Function1<Int?, Unit> {
        override fun invoke(integer: Int?) {
            val holder = fragment.portHolder
            // A missing holder or chart layout drops the index; a null index is passed through.
            holder?.chartsPortLayout?.setCrossIndex(integer)
        }
    }
}
