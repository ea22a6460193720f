/*
 * Wraps a ViewPager2 of ads with a dots indicator and a main-thread timer that advances pages.
 * Construction inflates the binding, reads the ratio attribute and attaches the adapter and
 * indicator. Callers pass listeners, ratio and data through to NormalBannerAdapter.
 * startAutoScroll and stopAutoScroll share the autoPlay, loop and intervalMillis fields with
 * autoScrollTask, which reposts itself after each page change.
 */
package com.fentalor.stock.banner

import com.google.android.material.tabs.TabLayoutMediator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.NormalBannerAdapter
import com.fentalor.stock.databinding.CommonBannerBinding
import com.yx.basic.model.http.api.user.response.AdvertisementData

/**
 * 系统公共广告轮播图，对[ViewPager2]的[NormalBannerAdapter]封装，简化调用过程
 */
class CommBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val viewBinding: CommonBannerBinding = CommonBannerBinding.inflate(
        LayoutInflater.from(context), this
    )

    /**
     * 广告adapter
     * @see NormalBannerAdapter
     */
    private val bannerAdapterLazy = lazy { NormalBannerAdapter() }

    // 自动播放控制
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so the first startAutoScroll also clears any pending task. stopAutoScroll sets
     * it false, and the task then exits without reposting.
     */
    private var autoPlay = true
    private var loop = true
    private var intervalMillis = 4_000L
    private var widthHeightRatio: String? = "5:1"

    private val autoScrollTask = object : Runnable {
        override fun run() {
            val pageCount = getPageCount()
            // Ends the repost chain when stopped or when fewer than two pages remain.
            if (!autoPlay || pageCount < 2) return
            val nextIndex = viewBinding.viewPager2.currentItem + 1
            // With 3 pages on page 2, looping wraps to (2+1)%3 = 0. Without looping the task
            // returns, and scrolling stops on the last page.
            val targetIndex = if (loop) {
                nextIndex % pageCount
            } else {
                if (nextIndex >= pageCount) return
                nextIndex
            }
            viewBinding.viewPager2.setCurrentItem(targetIndex)
            handler.postDelayed(this, intervalMillis)
        }
    }

    init {
        // 编辑器预览模式下额外加载布局
        if (isInEditMode) {
            LayoutInflater.from(context).inflate(R.layout.common_banner, this)
        }
        readAttributes(context, attrs)
        setupViewPager()
    }

    private fun getBannerAdapter(): NormalBannerAdapter = bannerAdapterLazy.value

    private fun applyRatio(ratio: String?) {
        ratio ?: return
        getBannerAdapter().setRatio(ratio)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommBanner)
        // Index 0 is the first CommBanner styleable attribute. A missing value gives null, which
        // applyRatio ignores.
        val ratio = a.getString(0)
        applyRatio(ratio)
        a.recycle()
    }

    /**
     * 根据广告list数据大小，决定是否显示轮播图点位
     *
     * @param isShow 是否显示
     */
    private fun setDotsVisible(isShow: Boolean) {
        viewBinding.dotsIndicator.isVisible = isShow
    }

    private fun setupViewPager() {
        viewBinding.viewPager2.adapter = getBannerAdapter()
        // Links one dot per pager page. The configure callback is empty, so tabs get no text or
        // icon.
        TabLayoutMediator(viewBinding.dotsIndicator, viewBinding.viewPager2) { _, _ -> }.attach()
    }

    val pagesView: ViewPager2
        get() = viewBinding.viewPager2

    /**
     * 获取当前广告的页面数量
     */
    fun getPageCount(): Int = getBannerAdapter().itemCount

    /**
     * 开始自动播放广告
     *
     * @param intervalMillis 滚动间隔，单位毫秒
     * @param loop 是否循环滚动
     */
    fun startAutoScroll(intervalMillis: Long, loop: Boolean) {
        // Removes any pending task first, so two repost chains never run at once.
        if (autoPlay) {
            stopAutoScroll()
        }
        // Here autoPlay is already false either way, so an interval of 0 or less or fewer than two
        // pages leaves nothing posted.
        if (intervalMillis <= 0 || getPageCount() < 2) return
        autoPlay = true
        this@CommBanner.intervalMillis = intervalMillis
        this@CommBanner.loop = loop
        // The first page change comes one interval after the call, not immediately.
        handler.postDelayed(autoScrollTask, intervalMillis)
    }

    /**
     * 设置是否循环滑动
     *
     * @param isInfinite 是否循环
     */
    fun setInfiniteLoop(isInfinite: Boolean) {
        getBannerAdapter().setInfiniteLoop(isInfinite)
    }

    /**
     * 设置广告子控件点击监听
     *
     * @param listener 监听器
     */
    fun setOnItemChildClickListener(listener: NormalBannerAdapter.OnItemChildClickListener?) {
        getBannerAdapter().setOnItemChildClickListener(listener)
    }

    /**
     * 设置广告点击监听
     *
     * @param listener 监听器
     */
    fun setOnItemClickListener(listener: NormalBannerAdapter.OnItemClickListener?) {
        getBannerAdapter().setOnItemClickListener(listener)
    }

    /**
     * 设置数据源
     *
     * @param dataList 广告数据
     */
    fun setPagesData(dataList: MutableList<AdvertisementData.Data>?) {
        getBannerAdapter().setDataList(dataList)
        // Dots show only for more than one ad; a null list counts as 0.
        setDotsVisible((dataList?.size ?: 0) > 1)
    }

    /**
     * 设置广告宽高比例
     *
     * @param ratio 宽高比例
     */
    fun setWidthHeightRatio(ratio: String?) {
        widthHeightRatio = ratio
        // A null ratio is stored but not passed on, so the adapter keeps its previous ratio.
        applyRatio(ratio)
    }

    /**
     * 暂停广告自动滚动
     */
    fun stopAutoScroll() {
        autoPlay = false
        handler.removeCallbacks(autoScrollTask)
    }
}
