/*
 * Holds the login screen's state and fills the area code, phone number and account once at
 * construction. Each comes from its saved-state argument, or from stored history when that
 * argument is missing or empty. setLoading writes a loading flag that is exposed read-only through
 * loading. bindAgreementLinks turns the terms and privacy phrases inside a TextView into tappable
 * links that open web pages, and under one account-type setting it swaps the terms phrase for a
 * disclaimer.
 */
package com.fentalor.stock.module.user.login

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.util.PrefsHolder
import com.fentalor.stock.R
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.asLiveData
import com.fentalor.stock.utils.linkText
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.ServerUrls
import account.AccountTypeConfig

class LoginVM(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val loadingData = MutableLiveData<Boolean>()


    var areaCode: String = ""
        set(value) {
            field = value ?: ""
        }
    var phoneNumber: String = ""
        set(value) {
            field = value ?: ""
        }
    val account : String

    val loading = loadingData.asLiveData()

    init {
        // An empty saved argument counts as absent, so intent_area_code set to "" still falls back
        // to AccountHelper.getHistoryAreaCode().
        areaCode = savedStateHandle.get<String>("intent_area_code")?.takeIf { it.isNotEmpty() } ?: AccountHelper.getHistoryAreaCode()
        phoneNumber = savedStateHandle.get<String>("intent_phone")?.takeIf { it.isNotEmpty() }
                ?: PrefsHolder.getInstance().getString("key_user_history_phone")

        // account is a val, so this is its only assignment and it stays fixed for the ViewModel's
        // lifetime.
        account = savedStateHandle.get<String>("intent_account")?.takeIf { it.isNotEmpty() } ?: PrefsHolder.getInstance().getString("key_user_history_fund_account")
    }
    fun setLoading(isLoading: Boolean) {
        loadingData.value = isLoading
    }
    fun bindAgreementLinks(content: TextView) {
        try {
            var termKey = ResUtils.getAppString(R.string.register_agreement)
            val privacyKey = ResUtils.getAppString(R.string.privacy_policy)
            var terms = ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR008")
            val privacy = ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR009")
            // When SHIFU's code is 50, the terms phrase in the text is replaced by the disclaimer
            // phrase, and the terms link points at the disclaimer page instead.
            if (AccountTypeConfig.SHIFU.code == 50) {
                val disclaimer = ResUtils.getAppString(R.string.disclaimer)
                val source = content.text.toString()
                // The replacement is case-sensitive and changes every occurrence of the terms
                // phrase.
                val formattedText = source.replace(termKey, disclaimer, false)
                content.text = formattedText
                terms = ServerUrls.buildApiUrl("/webapp/market/generator.html?key=Disclaimer_3")
                // termKey must follow the replaced text, or linkText would search for a phrase
                // that is no longer there.
                termKey = disclaimer
            }
            content.linkText(termKey, ResUtils.getAppColor(R.color.colorPrimary), false) {
                com.fentalor.stock.module.web.CommonWebViewActivity.openWithTitle(
                    content.context,
                    "",
                    terms
                )
            }
            content.linkText(privacyKey, ResUtils.getAppColor(R.color.colorPrimary), false) {
                com.fentalor.stock.module.web.CommonWebViewActivity.openWithTitle(
                    content.context,
                    "",
                    privacy
                )
            }
        } catch (e: Exception) {
            // Failures are rethrown only in debug builds; otherwise the text is left in whatever
            // state the failing step reached.
            if (AppGlobal.isDebug()) {
                throw e
            }
        }
    }
}
