/*
 * Base for the rank lists: in onCreate it subscribes to RefreshEvent on the shared Rx bus until
 * DESTROY and calls the subclass's refresh only while the fragment is showing.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import event.RefreshEvent
import com.trello.rxlifecycle4.android.FragmentEvent

/**
 * 所有排行类目的基类
 *
 *
 */
abstract class RankFragment<T : ViewBinding>: BaseBindFragment<T>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            RefreshEvent::class.java,
            FragmentEvent.DESTROY
        )
            .subscribe(::onRefreshEvent)
    }

    /**
     * Events that arrive while the fragment is hidden are dropped, not queued.
     */
    private fun onRefreshEvent(event: RefreshEvent) {
        if (isShowing()) {
            refresh()
        }
    }

    /**
     * 刷新数据
     */
    abstract fun refresh()

    override fun keepContentView(): Boolean = true
}
