/*
 * Shows the device name passed in the intent for editing, and saves it to the server for the
 * device token passed with it. A clear icon appears only while the field has text and empties the
 * field on tap. The title bar's save action trims the name, refuses it when empty, and on success
 * hands the trimmed name back to the caller.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityDeviceNameModificationBinding
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader

/**
 * Renames the current login device ("device_id" is its token). Saving returns the new name under
 * "device_name" with RESULT_OK.
 */
class DeviceNameModificationActivity : BaseBindActivity<ActivityDeviceNameModificationBinding>() {

    private val userLoader = UserLoader()
    private var deviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing token becomes an empty string and is still sent on save.
        deviceId = intent.getStringExtra("device_id").orEmpty()
        val name = intent.getStringExtra("device_name").orEmpty()
        mViewBinding.titleBar.setTitle(getString(R.string.device_name))
        mViewBinding.titleBar.rightView.text = getString(R.string.save)
        mViewBinding.titleBar.setRightViewOnClickListener { save() }
        mViewBinding.deviceNameInput.setText(name)
        // Puts the cursor after the existing name.
        mViewBinding.deviceNameInput.setSelection(name.length)
        mViewBinding.closeIv.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
        mViewBinding.deviceNameInput.doAfterTextChanged {
            mViewBinding.closeIv.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        mViewBinding.closeIv.setOnClickListener { mViewBinding.deviceNameInput.setText("") }
    }

    private fun save() {
        // Trimming means a name made only of spaces counts as empty and is refused before any
        // request.
        val name = mViewBinding.deviceNameInput.text.toString().trim()
        if (name.isEmpty()) {
            DialogUtils.showSimpleToast(getString(R.string.device_name_empty))
            return
        }
        userLoader.modifyDeviceName(deviceId, name)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The caller gets the trimmed name, the same string the server received.
                    setResult(RESULT_OK, Intent().putExtra("device_name", name))
                    finish()
                } else {
                    // On rejection the screen stays open with the typed name.
                    DialogUtils.showSimpleToast(response.msg)
                }
            }, {})
    }
}
