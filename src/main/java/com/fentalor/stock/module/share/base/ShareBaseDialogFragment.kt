/*
 * Shows a share sheet as a full-width, transparent dialog at the bottom of the screen, and turns a
 * bitmap into a JPEG that it hands to the system chooser. Subclasses get the image to share from
 * captureSnapshot, which by default reads the snapshot tool's cached bitmap, and may rename the
 * output file through defaultFileName. That snapshot cache is cleared both on dismiss and when the
 * view is destroyed. An optional ShareCallback set through setCallback is told the outcome of
 * saveAndShare, and subclasses reach it through getCallback.
 */
package com.fentalor.stock.module.share.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.FileOutputStream

@Suppress("unused")
open class ShareBaseDialogFragment : DialogFragment() {
    /**
     * Lazy, so an overridden defaultFileName is first called when fileName is read, not while the
     * base class is still being constructed.
     */
    private val fileNameProvider = lazy { defaultFileName() }
    /**
     * Taken from the runtime class, so log entries carry the subclass name.
     */
    private val logTag = this::class.java.simpleName
    private var callback: ShareCallback? = null

    private val fileName get() = fileNameProvider.value

    // Full-width, transparent dialog anchored to the bottom of the screen.
    private fun setupWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // Requires the fragment's context to be an Activity; the cast throws otherwise.
            dialog?.ownerActivity = this@ShareBaseDialogFragment.context as Activity
        }
    }

    fun showInActivity(context: Context?) {
        // Any other context, including null, makes this a silent no-op.
        if (context is AppCompatActivity) {
            val fm = context.supportFragmentManager
            showWith(fm)
        }
    }

    override fun dismiss() {
        // Cleared before dismissing, so the cached snapshot is released whichever share path ends
        // the dialog.
        SingleManager.getSnapshotTools().clearCache()
        super.dismiss()
    }

    fun showWith(manager: FragmentManager) {
        // Shown with a null tag, so the fragment cannot later be looked up by tag.
        super.show(manager, null)
    }

    protected fun textOf(@StringRes resId: Int): String = ResUtils.getAppString(resId)

    protected fun formatText(@StringRes resId: Int, vararg args: Any): String =
        ResUtils.formatAppString(resId, *args)

    protected fun getCallback() = callback

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the dialog and its window exist by this point in the lifecycle.
        setupWindow()
    }

    override fun onDestroyView() {
        // Also clears the cache when the view is torn down without going through dismiss().
        SingleManager.getSnapshotTools().clearCache()
        super.onDestroyView()
    }

    // Writes the bitmap to a JPEG file off the main thread and opens the system share sheet.
    @SuppressLint("CheckResult")
    fun saveAndShare(bitmap: Bitmap?) {
        // With no bitmap the dialog just closes, and no callback method is invoked.
        if (null == bitmap) {
            dismiss()
            return
        }
        // The emitted value only triggers the work, and observeOn moves it onto the IO scheduler.
        // The subscription is not kept, so it cannot be cancelled.
        Observable.just(true)
            .observeOn(Schedulers.io()).subscribe {
                try {
                    val sdcardPath = File(AppGlobal.webviewCacheDir)
                    if (!sdcardPath.exists()) {
                        sdcardPath.mkdirs()
                    }
                    // The path is the cache directory followed directly by the current time in
                    // milliseconds and fileName; for example, time 123 gives
                    // "<cacheDir>123_snapshot.jpg".
                    val file = File(AppGlobal.webviewCacheDir + System.currentTimeMillis() + fileName)
                    val fos = FileOutputStream(file)
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG, 100, fos
                    )
                    // The stream is only closed on success; if compress or flush throws, control
                    // goes to the catch block.
                    with(fos) {
                        flush()
                        close()
                    }
                    val context = BaseApplication.getAppContext()
                    val imageUri =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                context,
                                context.packageName + ".provider",
                                file
                            )
                        } else {
                            Uri.fromFile(file)
                        }
                    shareImage(imageUri)
                    // Reported as soon as the chooser is started, not after the user picks a
                    // target.
                    callback?.onSuccess()
                    dismiss()
                } catch (e: Exception) {
                    Logger2.error(logTag, e)
                    callback?.onFailure()
                    dismiss()
                }
            }
    }

    open fun setCallback(callback: ShareCallback?) {
        this.callback = callback
    }

    fun shareImage(uri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResUtils.getAppString(R.string.share_image_tips))
        val chooser = Intent.createChooser(shareIntent, ResUtils.getAppString(R.string.share))
        startActivity(chooser)
    }

    /**
     * Default source for both saving and sharing; subclasses override it to supply a different
     * image.
     */
    open fun captureSnapshot(): Bitmap? {
        return SingleManager.getSnapshotTools().getCachedBitmap()
    }

    /**
     * Appended after the timestamp, so the extension should stay part of this value.
     */
    open fun defaultFileName() = "_snapshot.jpg"

    /**
     * This class only calls onSuccess and onFailure; onCancel is invoked by subclasses through
     * getCallback.
     */
    interface ShareCallback {
        fun onSuccess()
        fun onCancel()
        fun onFailure()
    }
}
