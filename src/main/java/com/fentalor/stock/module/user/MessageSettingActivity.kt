/*
 * Notification settings screen: it shows whether the system allows this app's notifications and
 * sends the user to the app's system detail page. The title-bar right icon opens the message
 * center. It is registered with the MessageCenter badge in onCreate and unregistered in onDestroy.
 * onResume re-reads the permission on each return, so a change made in system settings shows right
 * away. onClick leads to the settings page, with a confirmation dialog first when notifications
 * are off.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityMessageSettingBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindActivity
import config.MessageCenter

class MessageSettingActivity : BaseBindActivity<ActivityMessageSettingBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding.titleBar.setRightImg(R.drawable.ic_message_black)
        // Registers the right view for badge updates; onDestroy removes the same view.
        MessageCenter.getInstance().onBadgeAdded(mViewBinding.titleBar.getRightView())

        mViewBinding.titleBar.rightView.setOnClickListener { v -> onMessageCenterClick(v) }


        // The caption and description rows are shown as plain text, with no arrow, a tertiary
        // colour and 12sp text.
        mViewBinding.captionItem.rightIcon.visibility = View.GONE
        mViewBinding.captionItem.messageTv.setTextColor(resources.getColor(R.color.textColorThird))
        mViewBinding.captionItem.messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)


        mViewBinding.descriptionItem.rightIcon.visibility = View.GONE
        mViewBinding.descriptionItem.messageTv.setTextColor(resources.getColor(R.color.textColorThird))
        mViewBinding.descriptionItem.messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)


    }

    private fun onMessageCenterClick(view: View) {
        MessageCenterActivity.start(this)
    }

    private fun openAppSettingsAction() {
        openAppSettings()
    }

    /**
     * When notifications are off, the dialog explains why and only its confirm button opens
     * settings. When they are on, settings open directly.
     */
    fun onClick(view: View) {
        if (!isNotificationsEnabled) {
            DialogUtils.showDialogWithCancel(this@MessageSettingActivity,
                getString(R.string.no_notification_permission_tip),
                getString(R.string.go_to_open),
                object : DialogUtils.ConfirmListener {
                    override fun onConfirm() {
                        openAppSettingsAction()
                    }
                }, getString(R.string.cancel), null
            )
        } else {
            //打开设置页
            openAppSettings()
        }
    }

    /**
     * 检查通知权限
     */
    private val isNotificationsEnabled: Boolean
        get() {
            // Queried on every read and never cached, so each caller sees the current system
            // state.
            val manager = NotificationManagerCompat.from(this)
            return manager.areNotificationsEnabled()
        }

    private fun openAppSettings() {
        val intent = Intent()
        // NEW_TASK lets the system settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package" URI with this app's package name targets this app's own details page.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        MessageCenter.getInstance().onBadgeRemoved(mViewBinding.titleBar.rightView)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, which covers returning from the system settings page.
        updateNotificationState()
    }

    /**
     * 同步通知权限状态
     */
    private fun updateNotificationState() {
        // Both branches show the arrow and primary colour; only the message text and which of the
        // on/off layouts is visible differ.
        val notificationsEnabled = isNotificationsEnabled
        if (notificationsEnabled) {
            mViewBinding.notificationItem.rightIcon.visibility = View.VISIBLE
            mViewBinding.notificationItem.setMessage(getString(R.string.message_open))
            mViewBinding.notificationItem.setMessageTextColor(ResUtils.getAppColor(R.color.textColorPrimary))

            mViewBinding.notificationOffLayout.visibility = View.GONE
            mViewBinding.notificationOnLayout.visibility = View.VISIBLE
        } else {
            mViewBinding.notificationItem.rightIcon.visibility = View.VISIBLE
            mViewBinding.notificationItem.setMessageTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
            mViewBinding.notificationItem.setMessage(getString(R.string.go_to_open))

            mViewBinding.notificationOffLayout.visibility = View.VISIBLE
            mViewBinding.notificationOnLayout.visibility = View.GONE
        }
    }
}
