/*
 * Hosts a MineFragment in its container, marked through the "key_intent_activity" argument as
 * opened inside an activity. It recreates itself whenever a LanguageChangeEvent arrives on the
 * app's Rx bus, so its texts and the fragment reload for the new language.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.event.LanguageChangeEvent
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MineCenterActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MineCenterActivity::class.java))
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        val fragment = MineFragment()
        val bundle = Bundle()
        bundle.putBoolean("key_intent_activity", true)
        fragment.arguments = bundle
        // Commits synchronously, so the fragment is attached before setup continues; state-loss is
        // allowed, so it does not throw if state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, fragment)
            .commitNowAllowingStateLoss()


        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, LanguageChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<LanguageChangeEvent>() {
                override fun onNext(languageChangeEvent: LanguageChangeEvent) {
                    recreate()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_center
    }

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
