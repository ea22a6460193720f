/*
 * Shows a tips screen and, when Next is tapped, opens the security-code setting flow for the
 * account passed in the intent. createIntent stores the account under key_account, and onCreate
 * reads it back. A RESULT_OK from the setting screen is passed on as this screen's own result
 * before it closes, while any other result leaves it open.
 */
package com.fentalor.stock.module.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.databinding.ActivityTokenOpenTipsBinding
import com.fentalor.stock.module.user.SecurityCodeSettingActivity
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.rx.RxObserver
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding4.view.clicks

class TokenOpenTipsActivity : BaseActivity() {


    companion object {
        fun createIntent(context: Context, account: String?): Intent {
            return Intent(context, TokenOpenTipsActivity::class.java).apply {
                putExtra("key_account", account)
            }
        }
    }

    private lateinit var viewBinding: ActivityTokenOpenTipsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTokenOpenTipsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val accountValue = intent?.getStringExtra("key_account")
        // Only the first tap in each 500 ms window gets through, so a double tap does not launch
        // the setting screen twice.
        viewBinding.tvNext.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(t: Unit) {
                    SecurityCodeSettingActivity.start(this@TokenOpenTipsActivity, accountValue) { _, requestCode, resultCode, data ->
                        if (resultCode == android.app.Activity.RESULT_OK) {
                            // The caller sees success only through this result, because the
                            // setting screen's returned data is not forwarded.
                            setResult(android.app.Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            })
    }
}
