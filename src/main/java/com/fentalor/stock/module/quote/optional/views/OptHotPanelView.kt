/*
 * A panel that inflates its binding layout into itself and holds two subscriptions, which
 * disposeSubscriptions releases and which are released again when the view leaves the window.
 * Outside code can read hotAdapter but not set it, and may set offset and hotStateConsumer. The
 * inner PageChangeListener marks one of three bound views as selected to match the ViewPager's
 * current page.
 */
package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.view.LayoutInflater
import androidx.core.util.Consumer
import androidx.viewpager.widget.ViewPager
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.databinding.HotOptionalPanelLayoutBinding
import com.fentalor.stock.module.quote.optional.adapter.OptHotAdapter
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout

class OptHotPanelView(context: Context) : SkinCompatConstraintLayout(context) {

    private var pageDisposable: Disposable? = null
    private var stateDisposable: Disposable? = null

    var offset: Int = 0

    var hotStateConsumer: Consumer<Boolean>? = null

    private val binding: HotOptionalPanelLayoutBinding

    var hotAdapter: OptHotAdapter? = null
        private set

    init {
        binding = HotOptionalPanelLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }


    fun disposeSubscriptions() {
        // takeIf skips a subscription that is already disposed, and the safe calls skip a null
        // one, so an explicit call followed by onDetachedFromWindow disposes nothing twice.
        pageDisposable?.takeIf { !it.isDisposed }?.dispose()
        stateDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeSubscriptions()
    }

    /**
     * Reaches the panel's private binding through the instance passed in as x rather than through
     * the enclosing this.
     */
    inner class PageChangeListener(x: OptHotPanelView): ViewPager.OnPageChangeListener {

        private val panelView = x

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Pages 0 to 2 each select exactly one view; page 1, for example, selects only
         * slimAdapter. Any other page clears all three.
         */
        override fun onPageSelected(position: Int) {
            panelView.binding.fundRecyclerView.isSelected = position == 0
            panelView.binding.slimAdapter.isSelected = position == 1
            panelView.binding.afterSearchLayout.isSelected = position == 2
        }

    }

}
