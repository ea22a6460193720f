/*
 * Shows a ShareSheetController's view as a popup and routes its callbacks so the caller gets
 * either one item selection or one cancel per showing. bindBuilder swaps the controller's listener
 * for a wrapper that dismisses the popup. onDismiss reports a cancel unless a selection set
 * itemSelected, and every show override clears that flag.
 */
package share

import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.acer.king.sec.hk.R
import com.fentalor.stock.views.FieldCodec

class SharePopupWindow(context: Activity, private var opaque: Boolean) :
    FieldCodec(context) {

    private val activity = context

    private var builder: ShareSheetController? = null

    private var listener: ShareListener? = null

    private var itemSelected = false

    /**
     * Runs after activity and opaque are set, so the window alpha and the dim flag are applied at
     * construction, before any content is bound.
     */
    init {
        setupWindow()
    }

    override fun setupPopup() {
        super.setupPopup()
        this.animationStyle = R.style.ll
    }

    override fun onDismiss() {
        super.onDismiss()
        if (!itemSelected) {
            listener?.onCancel()
        }
    }

    fun bindBuilder(builder: ShareSheetController?) {
        this.builder = builder
        if (builder != null) {
            listener = builder.getListener()
            builder.setListener(object : ShareListener {

                override fun onCancel() {
                    dismiss()
                }

                // The flag is set before dismiss so that onDismiss does not also report a cancel.
                override fun onItemSelected(target: ShareItem) {
                    itemSelected = true
                    dismiss()
                    listener?.onItemSelected(target)
                }
            })
            builder.applyInitialMode()
            contentView = builder.getHandlerView()
        }
        // This runs even when builder is null, so the animation style is always applied.
        setupPopup()
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        itemSelected = false
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        itemSelected = false
    }

    override fun setupWindow() {
        super.setupWindow()
        val window = activity.window
        val params = window.attributes
        // This changes the activity's own window, not the popup: alpha is 1 when opaque and 0.8
        // otherwise.
        if (opaque) {
            params.alpha = 1f
        } else {
            params.alpha = .8f
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        itemSelected = false
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        itemSelected = false
    }

}
