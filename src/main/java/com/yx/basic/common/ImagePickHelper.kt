/*
 * Builds intents that pick images from the gallery, one or several at a time, and turns the
 * returned result into local files passed to an ImageUtils.MultiFileCallback. The usual flow is
 * pickImage (or a caller's own createPickIntent), then the activity result data handed to
 * handlePickResult. createCropIntent and getFileUri are separate helpers: the first builds a crop
 * request that writes to a given Uri, the second makes a shareable Uri for a File. The object
 * keeps no state between calls.
 */
package com.yx.basic.common

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.util.ImageUtils
import webbridge.UriUtils
import java.io.File

object ImagePickHelper {
    /**
     * The name is the current time in milliseconds, so two calls within the same millisecond give
     * the same name.
     */
    private fun createFileName(): String {
        return "pic_${System.currentTimeMillis()}.jpeg"
    }

    @JvmStatic
    fun createPickIntent(multiple: Boolean): Intent {
        // Multiple selection uses GET_CONTENT with EXTRA_ALLOW_MULTIPLE inside an untitled
        // chooser. Single selection uses ACTION_PICK on the external images store.
        return if (multiple) {
            Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }, null)
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                type = "image/*"
            }
        }
    }

    @JvmStatic
    fun Activity.pickImage(requestCode: Int) {
        // This always asks for a single image. The caller's onActivityResult gets requestCode back
        // and should pass the data to handlePickResult.
        startActivityForResult(createPickIntent(false), requestCode)
    }

    @JvmStatic
    fun Activity.handlePickResult(data: Intent, listener: ImageUtils.MultiFileCallback) {
        val clipData: ClipData? = data.clipData
        val uri: Uri? = data.data
        // clipData is checked first, so when both fields are set only clipData is loaded. If
        // neither is set, the listener gets an error instead of an empty list.
        if (clipData != null) {
            ImageUtils.loadClipDataImages(this, clipData, listener, false)
        } else if (uri != null) {
            val path = UriUtils.getPath(this, uri)
            var fileName = createFileName()
            if (!TextUtils.isEmpty(path)) {
                // The extension starts at the last '.' in the file name: "/x/pic.png" becomes
                // "<millis>.png". With no dot in the file name, the .jpeg name stays.
                path!!.lastIndexOf(".").let {
                    // The check against the last '/' ignores dots in folder names, so "/a.b/pic"
                    // keeps the .jpeg name.
                    if (it != -1 && it > path.lastIndexOf('/')) {
                        val ext = path.substring(it)
                        fileName = "${System.currentTimeMillis()}${ext}"
                    }
                }
            }
            // The content behind uri is copied to a file named fileName. The listener gets a
            // one-element list only if that file exists afterwards.
            ImageUtils.saveUriAsFile(this, fileName, uri, object : ImageUtils.FileCallback {
                override fun onSuccess(file: File) {
                    if (!file.exists()) {
                        listener.onError("File is not found!")
                        return
                    }
                    listener.onSuccess(listOf(file))
                }

                override fun onError(error: String?) {
                    listener.onError(error)
                }

            }, false)

        } else {
            listener.onError("No files! Please try again later.")
        }
    }

    /**
     * create Crop intent
     *
     * @param outImageUri       the crop image uri
     * @param outputX           output image size
     * @param outputY           output image size
     */
    @JvmStatic
    fun Uri.createCropIntent(
        context: Context,
        outImageUri: Uri,
        aspectX: Int,
        aspectY: Int,
        outputX: Int,
        outputY: Int
    ): Intent {
        // On N and above the intent carries read and write grant flags. Below N it carries none.
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.setDataAndType(this, "image/*")
        intent.putExtra("crop", true)
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        // Read and write access to outImageUri is granted directly to every package that can
        // handle the crop intent. If none can, nothing is granted and the intent is still
        // returned.
        val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(packageName, outImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent

    }

    @JvmStatic
    fun File.getFileUri(context: Context, useFileProvider: Boolean): Uri {
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app's package name plus ".provider", so a FileProvider must be
            // declared under that exact name. Below N, a plain file Uri is returned instead.
            fileUri = FileProvider.getUriForFile(context, "${context.applicationInfo.packageName}.provider", this)
        } else {
            fileUri = Uri.fromFile(this)
        }
        return fileUri
    }
}
