/*
 * Share dialog that previews the snapshot bitmap in an image view above a save-photo and more
 * panel. onCreateView inflates the binding and shows the image from captureSnapshot, then builds a
 * new panel and attaches its handler view. Panel choices mirror the custom-view dialog: save as
 * PNG then dismiss, share through saveAndShare, or report cancel to the callback and dismiss.
 */
package com.fentalor.stock.module.share.base

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.databinding.DialogShareSnapshotBinding
import share.ShareItem
import share.ShareListener
import share.ShareMenu
import share.ShareSheetController
import app.util.ImageUtils

class ShareSnapshotDialogFragment : ShareBaseDialogFragment() {
    private lateinit var viewBinding: DialogShareSnapshotBinding

    private fun setUpImage() {
        with(viewBinding) {
            // If the cache is empty, this gets null and no image is shown.
            imageView.setImageBitmap(captureSnapshot())
            setUpPanel()
        }
    }

    private fun setUpPanel() {
        // A new controller is built on every call; none is kept in a field.
        val shareSheetController = createPanel()
        shareSheetController.applyInitialMode()
        viewBinding.panelContainer.addView(shareSheetController.getHandlerView())
    }

    private fun createPanel(): ShareSheetController {
        return ShareMenu.Builder(context as Activity, 4)
            .addSavePhoto(2)
            .addMore(2)
            .setItemWidth(4.5f)
            .setListener(object : ShareListener {
                override fun onCancel() {
                    getCallback()?.onCancel()
                    dismiss()
                }

                override fun onItemSelected(item: ShareItem) {
                    // Unrecognised share types are ignored and leave the dialog open.
                    when (item.shareType) {
                        "save photo" -> {
                            // Rereads the cached snapshot at click time; the dismiss call below
                            // then clears that cache.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = DialogShareSnapshotBinding.inflate(inflater, container, false)
        // Must run after inflate, since both the image and the panel use viewBinding.
        setUpImage()
        return viewBinding.root
    }
}
