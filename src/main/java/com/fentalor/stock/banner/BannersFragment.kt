/*
 * Shows the banner ads for one page slot, driven by the arguments set in newInstance. initBaseView
 * hides the root and configures looping, ratio, clicks and skin-change background. loadBanners
 * then fetches the ads and reveals the view only for a non-empty list. Auto-scroll starts after
 * loading and follows the fragment's visibility, and the load subscription is disposed in
 * onDestroyView.
 */
package com.fentalor.stock.banner

import app.advert.AdvertisementManager
import app.advert.AdvertisementManager.disposeSubscription
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.NormalBannerAdapter
import com.fentalor.stock.databinding.FragmentBannersBinding
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.response.AdvertisementData
import io.reactivex.rxjava3.disposables.Disposable
import event.SkinChangeEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class BannersFragment : BaseBindFragment<FragmentBannersBinding>() {

    /**
     * Holds the pending load so onDestroyView can dispose it.
     */
    private var refreshDisposable: Disposable? = null
    /**
     * Read lazily on first use. A missing bundle or key gives 0, which leaves auto-scroll off
     * because CommBanner.startAutoScroll ignores intervals of 0 or less.
     */
    private val loopIntervalLazy = lazy { arguments?.getLong("args_loop_interval_time", 0L) ?: 0L }

    private val loopIntervalTime get() = loopIntervalLazy.value
    private val autoLoop = true

    override fun initBaseView(root: View?) {
        // Starts hidden so nothing shows until a non-empty load arrives.
        mViewBinding.root.isVisible = false
        val showPage = arguments?.getInt("args_showPage", -99)
        // -99 marks a missing page argument. In that case no listeners are set, no load runs and
        // the view stays hidden.
        if (showPage != null && showPage != -99) {
            // Only pages 1 and 5 choose a loop mode; any other page keeps the adapter's default.
            when (showPage) {
                1 -> mViewBinding.banner.setInfiniteLoop(true)
                5 -> mViewBinding.banner.setInfiniteLoop(false)
            }
            val ratio: String? = arguments?.getString("args_ratio")
            mViewBinding.banner.setWidthHeightRatio(ratio)
            mViewBinding.banner.setOnItemClickListener(object : NormalBannerAdapter.OnItemClickListener {
                override fun onClick(view: View, bean: AdvertisementData.Data, pos: Int) {
                    YxUtils.jumpByScheme(mActivity, bean.jumpType, bean.jumpUrl)
                }
            })
            mViewBinding.banner.setOnItemChildClickListener(object : NormalBannerAdapter.OnItemChildClickListener {
                override fun onClick(view: View, bean: AdvertisementData.Data, pos: Int) {
                    // A child click inside an item hides the whole banner area, and nothing here
                    // shows it again.
                    mViewBinding.root.isVisible = false
                }
            })
            applyBackgroundColor()
            // Recolors the pager on each skin change, on the main thread because it touches views,
            // for as long as the fragment lifecycle allows.
            SingleManager.getRxBus().toAutoLifecycleObservable(this, SkinChangeEvent::class.java).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxObserver<SkinChangeEvent>() {
                override fun onNext(value: SkinChangeEvent) {
                    applyBackgroundColor()
                }
            })
            loadBanners(showPage)
        }
    }

    private fun loadBanners(showPage: Int) {
        // Both callbacks set visibility, so a failed load leaves the banner hidden.
        refreshDisposable = AdvertisementManager.loadBanner(showPage, {
            val data: AdvertisementData = it.data
            val beans = data.list
            mViewBinding.root.isVisible = !beans.isNullOrEmpty()
            mViewBinding.banner.setPagesData(beans)
            if (!beans.isNullOrEmpty()) {
                AdvertisementManager.saveShownDate(showPage)
                // Needs a positive interval and at least two ads: 3000 ms with 3 ads scrolls,
                // while 3000 ms with 1 ad does not.
                if (loopIntervalTime > 0L && beans.size > 1) {
                    mViewBinding.banner.startAutoScroll(loopIntervalTime, autoLoop)
                }
            }
        }, {
            mViewBinding.root.isVisible = false
        })
    }

    private fun applyBackgroundColor() {
        val color = ResUtils.getAppColor(R.color.mainBackground)
        mViewBinding.banner.pagesView.setBackgroundColor(color)
    }

    override fun onDestroyView() {
        // Disposes the load before the view goes away, so a late result cannot update its views.
        refreshDisposable.disposeSubscription()
        super.onDestroyView()
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            // Runs on every show; CommBanner ignores it when the interval is 0 or fewer than two
            // pages are loaded.
            mViewBinding.banner.startAutoScroll(loopIntervalTime, autoLoop)
        } else {
            mViewBinding.banner.stopAutoScroll()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(showPage: Int, ratio: String?, loopIntervalTime: Long): BannersFragment {
            return BannersFragment().apply {
                // Keys must match those read in initBaseView and loopIntervalLazy.
                arguments = bundleOf(
                    "args_showPage" to showPage,
                    "args_ratio" to ratio,
                    "args_loop_interval_time" to loopIntervalTime,
                )
            }
        }
    }
}
