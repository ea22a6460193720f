/*
 * Shows StockPickerFragment for one market inside a plain FrameLayout that carries the container
 * id.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.widget.FrameLayout
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity

/**
 * The stock screener of a market (extra "key_market", "hk" when absent).
 */
class StockPickerActivity : BaseActivity() {

    override fun initContentView() {
        // The id is what findFragmentById and add below refer to.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
    }

    override fun initBaseView() {
        super.initBaseView()
        // A recreated activity already has its fragment restored, and adding another would stack a
        // second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val market = intent.getStringExtra("key_market") ?: "hk"
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, StockPickerFragment.newInstance(market))
                .commitAllowingStateLoss()
        }
    }
}
