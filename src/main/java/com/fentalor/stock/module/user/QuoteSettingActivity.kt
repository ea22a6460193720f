/*
 * Quote-type setting screen offering two options, on and off, stored as one boolean preference.
 * The screen shows a mark on the stored choice when it opens. Tapping either option saves the new
 * value and closes the screen. No result is returned, so other code sees the change only by
 * reading the preference again.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.view.View
import app.util.PrefsHolder
import com.fentalor.stock.databinding.ActivityQuoteSettingBinding
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.AppGlobal

class QuoteSettingActivity : BaseBindActivity<ActivityQuoteSettingBinding>() {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, QuoteSettingActivity::class.java)
            context.startActivity(intent);
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // When nothing is stored yet, the default is true unless AppGlobal.getDefaultCode()
        // returns 26. Both click handlers below write this same key.
        val selectType = PrefsHolder.getInstance().getBoolean("key_user_quote_type", AppGlobal.getDefaultCode() != 26)
        // Exactly one of the two marks is visible at a time.
        if (selectType) {
            mViewBinding.quoteTypeOnMark.visibility = View.VISIBLE
            mViewBinding.quoteTypeOffMark.visibility = View.GONE
        } else {
            mViewBinding.quoteTypeOnMark.visibility = View.GONE
            mViewBinding.quoteTypeOffMark.visibility = View.VISIBLE
        }

        // Debounced so that a quick double tap does not store the value and call finish twice.
        ViewUtils.clickWithDebounce(mViewBinding.quoteTypeOffOption) {
            PrefsHolder.getInstance().putBoolean("key_user_quote_type", false)
            finish()
        }

        ViewUtils.clickWithDebounce(mViewBinding.quoteTypeOnOption) {
            PrefsHolder.getInstance().putBoolean("key_user_quote_type", true)
            finish()
        }

    }
}
