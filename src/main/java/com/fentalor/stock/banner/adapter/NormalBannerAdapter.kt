/*
 * Builds each banner page in code as a FrameLayout holding a center-cropped picture and a 20dp
 * close icon at the top end. It loads each advertisement's image through GlideUtil with a
 * placeholder and passes taps on the page and on the icon to the two listeners. In loop mode,
 * binding folds each position back onto the list with a modulo. The pager's height follows its
 * width through applyRatio, which runs on attach and after each accepted setRatio.
 */
package com.fentalor.stock.banner.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.GlideUtil
import com.yx.basic.model.http.api.user.response.AdvertisementData

/**
 * The pages of the advertisement banner (ViewPager2): each shows the advertisement's picture and a
 * close button in its corner. The pager is sized to the width:height ratio ("5:1"); with the
 * infinite loop on, swiping past the last page goes on with the first.
 */
class NormalBannerAdapter : RecyclerView.Adapter<NormalBannerAdapter.PageHolder>() {

    interface OnItemClickListener {
        fun onClick(view: View, bean: AdvertisementData.Data, pos: Int)
    }

    interface OnItemChildClickListener {
        fun onClick(view: View, bean: AdvertisementData.Data, pos: Int)
    }

    class PageHolder(root: FrameLayout, val image: ImageView, val close: ImageView) : RecyclerView.ViewHolder(root)

    private val dataList: MutableList<AdvertisementData.Data> = ArrayList()
    private var infiniteLoop = false
    private var ratioWidth = 5f
    private var ratioHeight = 1f
    /**
     * Set only between attach and detach; while it is null, applyRatio does nothing, so a ratio
     * set earlier takes effect on attach.
     */
    private var recyclerView: RecyclerView? = null
    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null

    fun setDataList(list: List<AdvertisementData.Data>?) {
        dataList.clear()
        if (list != null) {
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setInfiniteLoop(infinite: Boolean) {
        infiniteLoop = infinite
        notifyDataSetChanged()
    }

    /**
     * ratio is "width:height"; text in another form leaves the ratio as it was.
     */
    fun setRatio(ratio: String) {
        val parts = ratio.split(":")
        val w = parts.getOrNull(0)?.trim()?.toFloatOrNull()
        val h = parts.getOrNull(1)?.trim()?.toFloatOrNull()
        // For "16:9" the ratio becomes 16 by 9, while "16:", "a:9" or "1:2:3" return here; a zero
        // or negative side is refused because applyRatio divides by the width.
        if (parts.size != 2 || w == null || h == null || w <= 0f || h <= 0f) return
        ratioWidth = w
        ratioHeight = h
        applyRatio()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        itemChildClickListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        applyRatio()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Sets the pager's height from its width once it is laid out.
     */
    private fun applyRatio() {
        val rv = recyclerView ?: return
        // Posted so the pager has been measured first; if its width is still 0, the height stays
        // as it was until the next attach or accepted ratio.
        rv.post {
            val pager = rv.parent as? View ?: return@post
            if (pager.width <= 0) return@post
            // With a pager 1080 px wide and the ratio 5:1, the height is 1080 * 1 / 5 = 216 px.
            val height = (pager.width * ratioHeight / ratioWidth).toInt()
            val params = pager.layoutParams ?: return@post
            // Assigning layoutParams asks for a new layout, so it is skipped when the height
            // already matches.
            if (params.height != height) {
                params.height = height
                pager.layoutParams = params
            }
        }
    }

    /**
     * A list of 0 or 1 items is never looped, and since an empty list reports 0, onBindViewHolder
     * never takes a modulo by zero.
     */
    override fun getItemCount(): Int =
        if (infiniteLoop && dataList.size > 1) Int.MAX_VALUE else dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val context = parent.context
        val root = FrameLayout(context)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val close = ImageView(context)
        close.setImageResource(R.drawable.ic_close)
        val size = UiUtil.dpToPx(20f)
        val closeParams = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END)
        closeParams.setMargins(size / 4, size / 4, size / 4, size / 4)
        root.addView(close, closeParams)
        return PageHolder(root, image, close)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // With 3 items, adapter position 7 binds item 7 % 3 = 1, and that list index, not the
        // adapter position, reaches the listeners.
        val pos = position % dataList.size
        val bean = dataList[pos]
        GlideUtil.loadUrlWithPlaceholderError(holder.itemView.context, bean.imageUrl, R.drawable.banner_placeholder_4_1, holder.image)
        // The listeners are read when the click happens, so one set after binding still receives
        // it.
        holder.itemView.setOnClickListener { itemClickListener?.onClick(it, bean, pos) }
        holder.close.setOnClickListener { itemChildClickListener?.onClick(it, bean, pos) }
    }
}
