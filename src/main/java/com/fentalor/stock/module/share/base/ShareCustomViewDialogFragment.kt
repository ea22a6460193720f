/*
 * Share dialog with a content area that subclasses fill, placed above a panel offering save-photo
 * and more items. onCreateView inflates the binding first, then attaches the panel's handler view
 * to panelContainer and the custom view, if any, to layoutContent. Choosing save photo writes the
 * snapshot as a PNG through ImageUtils and closes the dialog. Choosing more passes the snapshot to
 * saveAndShare, and cancelling reports onCancel to the callback and dismisses.
 */
package com.fentalor.stock.module.share.base

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.databinding.DialogShareCustomViewBinding
import share.ShareItem
import share.ShareListener
import share.ShareMenu
import share.ShareSheetController
import app.util.ImageUtils

open class ShareCustomViewDialogFragment : ShareBaseDialogFragment() {
    private var sharePanel: ShareSheetController? = null
    private var customView: View? = null
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: DialogShareCustomViewBinding

    private fun addToContent(view: View) {
        viewBinding.layoutContent.addView(view)
    }

    private fun setUpPanel() {
        val sharePanel = getSharePanel()
        // Called before the handler view is added to the container.
        sharePanel.applyInitialMode()
        viewBinding.panelContainer.addView(sharePanel.getHandlerView())
    }

    // Builds a new panel unless one is already held; the built panel is not stored.
    open fun getSharePanel(): ShareSheetController {
        var sharePanel = this.sharePanel
        if (null == sharePanel) {
            sharePanel = ShareMenu.Builder(context as Activity, 4)
                .addSavePhoto(2)
                .addMore(2)
                .setItemWidth(4.5f)
                .setListener(object : ShareListener {
                    override fun onCancel() {
                        getCallback()?.onCancel()
                        dismiss()
                    }

                    override fun onItemSelected(item: ShareItem) {
                        // Any other share type is ignored and leaves the dialog open.
                        when (item.shareType) {
                            "save photo" -> {
                                ImageUtils.saveBitmap(
                                    captureSnapshot(),
                                    Bitmap.CompressFormat.PNG,
                                    true
                                )
                                dismiss()
                            }

                            "more" -> saveAndShare(captureSnapshot())
                            else -> Unit
                        }
                    }
                })
                .build().build()
        }
        return sharePanel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        viewBinding = DialogShareCustomViewBinding.inflate(inflater, container, false)
        // Needs viewBinding, so it must follow the inflate call above.
        setUpPanel()
        val view = createCustomView(inflater, container)
        if (view != null) {
            addToContent(view)
        }
        return viewBinding.root
    }

    /**
     * Only valid after onCreateView has assigned viewBinding.
     */
    protected fun getContentLayout(): ViewGroup {
        return viewBinding.layoutContent
    }

    /**
     * Subclasses override this to provide content; returning null leaves layoutContent empty.
     */
    open fun createCustomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return customView
    }
}
