/*
 * Collects share targets through a fluent Builder into a private MenuConfig, then turns that
 * config into a ShareSheetController, which can be wrapped in a SharePopupWindow. Builder.build
 * fills in a default item width and passes the same config instance, uncopied, to ShareMenu.
 * ShareMenu.build copies the lists and settings into a fresh controller on each call.
 */
package share

import android.app.Activity
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.util.ObjectUtil
import app.util.UiUtil
import com.acer.king.sec.hk.R

class ShareMenu private constructor(private val config: MenuConfig) {

    /**
     * Each popup gets its own freshly built controller, whose listener bindBuilder then wraps.
     */
    fun createPopup(opaque: Boolean): SharePopupWindow {
        val popup = SharePopupWindow(this.config.activity, opaque)

        popup.bindBuilder(build())

        return popup
    }

    fun build(): ShareSheetController {
        val sheet = ShareSheetController(this.config.activity, this.config.columns)
        sheet.setListener(config.listener)
        // itemWidth works as a divisor, not a width. For example, with a screen width of 1080, a
        // getViewType result of 40 and itemWidth 4, each item gets (1080 - 40) / 4 = 260, and any
        // fraction is truncated. When there are no top items, itemWidth stays 0 and sizing is
        // skipped.
        if (config.itemWidth > 0) {
            sheet.setViewType(config.spacing)
            // 按剩余屏幕宽度均分
            sheet.setItemSize(
                ((UiUtil.getScreenWidth(config.activity) - sheet.getViewType()) / config.itemWidth).toInt())
        }
        // Top items go to secondaryItems and bottom items to primaryItems. Each layout manager is
        // passed only when its list is non-empty.
        if (ObjectUtil.isNotEmptyCollection(config.topItems)) {
            sheet.secondaryItems.addAll(config.topItems)
            sheet.setFirstLayoutManager(config.layoutManager)
        }
        if (ObjectUtil.isNotEmptyCollection(config.bottomItems)) {
            sheet.primaryItems.addAll(config.bottomItems)
            sheet.setSecondLayoutManager(config.secondaryLayoutManager)
        }

        return sheet
    }

    private class MenuConfig(val activity: Activity, val columns: Int) {

        val topItems by lazy(LazyThreadSafetyMode.NONE) {
            arrayListOf<ShareItem>()
        }

        val bottomItems by lazy(LazyThreadSafetyMode.NONE) {
            arrayListOf<ShareItem>()
        }

        var listener: ShareListener? = null
        var spacing: Int = 0
        var itemWidth: Float = 0f
        var layoutManager: RecyclerView.LayoutManager? = null
        var secondaryLayoutManager: RecyclerView.LayoutManager? = null
    }

    class Builder constructor(activity: Activity, columns: Int) {

        private val config = MenuConfig(activity, columns)

        /**
         * 获取资源字符串
         */
        private fun getResourceString(@StringRes id: Int): String {
            return config.activity.getString(id)
        }

        /**
         * 项目宽
         */
        fun setItemWidth(itemWidth: Float): Builder {
            config.itemWidth = itemWidth
            return this
        }

        /**
         * 构建
         */
        fun build(): ShareMenu {
            // The divisor defaults to the number of top items, so four top items split the width
            // into four. With no top items it stays 0.
            if (config.itemWidth <= 0) {
                config.itemWidth = config.topItems.size.toFloat()
            }
            return ShareMenu(config)
        }

        /**
         * 设置监听器
         */
        fun setListener(shareClickListener: ShareListener): Builder {
            config.listener = shareClickListener
            return this
        }

        /**
         * 添加更多
         */
        fun addMore(id: Int): Builder {
            return addTarget(
                ShareItem(
                    "more",
                    getResourceString(R.string.qpu),
                    R.drawable.kp
                ), id
            )
        }

        /**
         * 增加节省照片
         */
        fun addSavePhoto(id: Int): Builder {
            return addTarget(
                ShareItem(
                    "save photo",
                    getResourceString(R.string.qng),
                    R.drawable.kf
                ), id
            )
        }

        /**
         * 添加链接
         */
        fun addCopyLink(id: Int): Builder {
            return addTarget(
                ShareItem(
                    "copy link",
                    getResourceString(R.string.x9),
                    R.drawable.ky
                ), id
            )
        }

        /**
         * 添加目标
         */
        fun addTarget(target: ShareItem, id: Int): Builder {
            // 1: 第一行, 2: 第二行
            when (id) {
                // Any id other than 1 or 2 drops the target silently, and the builder is still
                // returned.
                1 -> {
                    config.topItems.add(
                        target
                    )
                }
                2 -> {
                    config.bottomItems.add(target)
                }
                else -> {
                }
            }
            return this
        }
    }

}
