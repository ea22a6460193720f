/*
 * Builds one of four share panel layouts from shared settings, items and listeners. The layout
 * managers, item size and listeners are read only when a handler is created, so they must be set
 * before applyInitialMode runs. applyInitialMode first detaches this controller's layout managers
 * from any previous view, then builds a handler for the mode given in the constructor. The
 * activity is held weakly, and once it is gone no handler is built.
 */
package share

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.module.share.LayoutHandler
import java.lang.ref.WeakReference

class ShareSheetController(
    activity: Activity,
    private val initialMode: Int
) {

    /**
     * Creation of every handler starts from this reference and returns null when the activity has
     * been collected.
     */
    private val activityRef = WeakReference(activity)

    /**
     * These default horizontal managers are created up front, and the setters can replace them or
     * set them to null.
     */
    private var firstLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    private var secondLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    private var itemSize: Int = -2

    /**
     * The list is created lazily without synchronization, so it should be used from one thread.
     * Callers fill it directly, and handlers receive its contents only when they are built.
     */
    internal val secondaryItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf()
    }
    internal val primaryItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf()
    }

    private var viewType: Int = 0
    private var listener: ShareListener? = null
    private var itemListener: ShareItemListener? = null
    private var currentHandler: LayoutHandler? = null

    private var plainGridHandler: LayoutHandler? = null
    private var cancelHandler: LayoutHandler? = null
    private var markedCancelHandler: LayoutHandler? = null
    private var gridHandler: LayoutHandler? = null

    fun setSecondLayoutManager(layoutMan: RecyclerView.LayoutManager?) {
        this.secondLayoutManager = layoutMan
    }

    /**
     * This exposes the same mutable list under a read-only type.
     */
    fun getSecondaryItems(): List<ShareItem> = secondaryItems
    fun getPrimaryItems(): List<ShareItem> = primaryItems

    fun setListener(listener: ShareListener?) {
        this.listener = listener
    }

    fun setFirstLayoutManager(layoutMan: RecyclerView.LayoutManager?) {
        firstLayoutManager = layoutMan
    }

    /**
     * This is null before applyInitialMode, and also when the activity was gone at creation time.
     */
    fun getHandlerView(): View? = currentHandler?.getContentView()

    /**
     * A RecyclerView layout manager cannot be attached to two RecyclerViews at once. Because the
     * new handler reuses the same manager objects, they are detached from the old view first.
     */
    fun applyInitialMode() {
        releaseLayoutManagers(currentHandler?.getContentView())
        selectHandler(initialMode)
    }

    /**
     * The walk is recursive through every ViewGroup. By identity comparison it clears only this
     * controller's own two managers and leaves any others in place.
     */
    private fun releaseLayoutManagers(view: View?) {
        if (view is RecyclerView && (view.layoutManager === firstLayoutManager || view.layoutManager === secondLayoutManager)) {
            view.layoutManager = null
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) releaseLayoutManagers(view.getChildAt(i))
        }
    }

    /**
     * Items are added and the adapter refreshed before buildView, which attaches that adapter to
     * the list.
     */
    private fun createCancelHandler(): LayoutHandler? {
        val targetActivity = activityRef.get() ?: return null
        val handler = CancelLayoutHandler(targetActivity, false)
        configureHandler(handler)
        handler.setShareItems(getSecondaryItems())
        handler.bindItems()
        handler.buildView()
        return handler
    }

    private fun createMarkedCancelHandler(): LayoutHandler? {
        val targetActivity = activityRef.get() ?: return null
        val handler = CancelLayoutHandler(targetActivity, true)
        configureHandler(handler)
        handler.setShareItems(getSecondaryItems())
        handler.bindItems()
        handler.buildView()
        return handler
    }

    /**
     * Secondary items go to the bottom list and primary items to the top, and the second layout
     * manager is passed on its own.
     */
    private fun createGridHandler(): LayoutHandler? {
        val targetActivity = activityRef.get() ?: return null
        val handler = ShareSheetLayout(targetActivity, false)
        configureHandler(handler)
        handler.secondaryLayoutManager = secondLayoutManager
        handler.addBottomItems(getSecondaryItems())
        handler.addTopItems(getPrimaryItems())
        handler.buildView()
        return handler
    }

    private fun createMarkedGridHandler(): LayoutHandler? {
        val targetActivity = activityRef.get() ?: return null
        val handler = ShareSheetLayout(targetActivity, true)
        configureHandler(handler)
        handler.secondaryLayoutManager = secondLayoutManager
        handler.addBottomItems(getSecondaryItems())
        handler.addTopItems(getPrimaryItems())
        handler.buildView()
        return handler
    }

    /**
     * Every handler receives the same first layout manager, item size, click listener and item
     * listener.
     */
    private fun configureHandler(handler: LayoutHandler) {
        handler.setLayoutManager(firstLayoutManager)
        handler.setItemLayoutSize(itemSize)
        handler.setClickListener(listener)
        handler.setListener(itemListener)
    }

    /**
     * Modes 1 and 3 build the list panel without and with the cancel button, and modes 2 and 4
     * build the grid panel with a false and a true flag. Any other value leaves currentHandler as
     * it was.
     */
    private fun selectHandler(mode: Int) {
        when (mode) {
            2 -> {
                plainGridHandler = createGridHandler()
                currentHandler = plainGridHandler
            }

            1 -> {
                cancelHandler = createCancelHandler()
                currentHandler = cancelHandler
            }

            3 -> {
                markedCancelHandler = createMarkedCancelHandler()
                currentHandler = markedCancelHandler
            }

            4 -> {
                gridHandler = createMarkedGridHandler()
                currentHandler = gridHandler
            }
        }
    }

    fun getViewType(): Int {
        return viewType
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    fun setItemSize(itemSize: Int) {
        this.itemSize = itemSize
    }

    fun getListener(): ShareListener? {
        return listener
    }
}
