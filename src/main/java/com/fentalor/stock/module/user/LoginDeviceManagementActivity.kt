/*
 * Lists the account's logged-in devices, loading them each time the screen resumes; this covers
 * both the first show and every return from another screen. The activity's devices list is the
 * same one the adapter was built with. Each successful load refills it in place, redraws the list,
 * and shows its size in the count line.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityDeviceManagementBinding
import com.fentalor.stock.databinding.FragmentLoginDeviceManagementBinding
import com.fentalor.stock.module.user.adapter.LoginDeviceManagementAdapter
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse

/**
 * The devices logged in with this account. A row opens its detail (rename, log it out); the list
 * reloads each time the screen comes back. The login history is one tap away.
 */
class LoginDeviceManagementActivity : BaseBindActivity<ActivityDeviceManagementBinding>() {

    private val userLoader = UserLoader()
    private val devices = mutableListOf<LoginDeviceInfoResponse.TokenRespV0Model>()
    /**
     * Inflated into the activity layout's fragment container in onCreate; loadDevices relies on
     * it, which holds because onResume follows onCreate.
     */
    private lateinit var content: FragmentLoginDeviceManagementBinding
    private lateinit var adapter: LoginDeviceManagementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is looked up by id inside the activity layout rather than through the
        // binding.
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.login_device_management))
        content = FragmentLoginDeviceManagementBinding.inflate(layoutInflater, mViewBinding.fragmentView, true)
        adapter = LoginDeviceManagementAdapter(devices, this)
        content.recyclerView.layoutManager = LinearLayoutManager(this)
        content.recyclerView.adapter = adapter
        content.loginHistory.setOnClickListener {
            startActivity(Intent(this, LoginDeviceHistoryActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        loadDevices()
    }

    private fun loadDevices() {
        userLoader.allLoginDevice
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The list is cleared and refilled rather than replaced, so the adapter's
                    // reference stays valid; a null data or list leaves it empty and the count
                    // shows 0.
                    devices.clear()
                    response.data?.list?.let { devices.addAll(it) }
                    adapter.setDevices(devices)
                    adapter.notifyDataSetChanged()
                    content.totalDevice.text = getString(R.string.login_device_count, devices.size)
                } else {
                    // A failed load keeps the previous list and count.
                    DialogUtils.showSimpleToast(response.msg)
                }
            }, {})
    }
}
