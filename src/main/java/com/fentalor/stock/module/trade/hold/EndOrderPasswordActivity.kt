/*
 * A screen for viewing and changing a language setting kept on the server and fetched through
 * TradeLoader. On data init, loadLanguage asks for the current language code and shows its label;
 * if the request fails or errors, the label falls back to the app's own language. Tapping the
 * setting opens a three-item list dialog, then a confirmation dialog for the chosen entry.
 * Confirming sends the new code, and the label updates only after the server reports success.
 * currentLanguage mirrors the label text shown, and the list dialog uses it to mark the current
 * choice.
 */
package com.fentalor.stock.module.trade.hold

import android.content.Context
import android.content.Intent
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityEndOrderPasswordBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.EndOrderLanguageResp
import com.fentalor.stock.module.trade.hold.adapter.LanguageAdapter
import com.fentalor.stock.utils.TradeDisplayUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.AppGlobal
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import app.dialog.DialogUtils
import dialog.CommonDialog
import io.reactivex.rxjava3.functions.Consumer

class EndOrderPasswordActivity : BaseBindActivity<ActivityEndOrderPasswordBinding>(), View.OnClickListener {

    /**
     * Holds the displayed label text, not the numeric code; loadLanguage, showLocaleLanguage and
     * saveLanguage all set it together with the label.
     */
    private var currentLanguage: String? = null
    private val tradeLoader: TradeLoader by lazy { TradeLoader.get() }
    /**
     * Kept so the list item click can close the list dialog after opening the confirmation.
     */
    private var dialog: CommonDialog? = null

    override fun initBaseData() {
        super.initBaseData()
        loadLanguage()
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.languageSettings.setOnClickListener(this)
        mViewBinding.languageTip.setOnClickListener(this)
    }

    private fun loadLanguage() {
        tradeLoader.queryEndOrderLangu().compose(bindToLifecycle())
            .subscribe(object : Consumer<BaseResponse<EndOrderLanguageResp>> {
                override fun accept(response: BaseResponse<EndOrderLanguageResp>) {
                    if (response.isSuccess) {
                        val languageResp = response.data
                        // A successful response with null data leaves both the label and
                        // currentLanguage unchanged, with no fallback.
                        if (languageResp != null) {
                            mViewBinding.languageSettings.setText(TradeDisplayUtils.getLanguageText(languageResp.getLanguageStatement()))
                            currentLanguage = TradeDisplayUtils.getLanguageText(languageResp.getLanguageStatement())
                        }
                    } else {
                        showLocaleLanguage()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showLocaleLanguage()
                }
            }
            )
    }

    private fun showLanguageDialog() {
        // This entry order fixes the mapping in showConfirmDialog: position 0 is traditional, 1 is
        // simplified, 2 is English.
        val languages = arrayOfNulls<CharSequence>(3)
        languages[0] = getString(R.string.traditional_chinese)
        languages[1] = getString(R.string.simplified_chinese)
        languages[2] = getString(R.string.english)
        val languageAdapter = LanguageAdapter(
            this,
            currentLanguage,
            languages.requireNoNulls(),
            { position ->
                showConfirmDialog(position)
                // The confirmation dialog is opened before the list dialog is dismissed, so the
                // picker closes whether or not the user confirms.
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        )
        dialog = DialogUtils.showRecyclerDialogNoOffset(this, "", languageAdapter, 1, 80, true)
    }

    private fun showLocaleLanguage() {
        // 2 为繁体，1 为简体，其余为英文
        if (AppGlobal.getLanguageType() == 2) {
            mViewBinding.languageSettings.setText(getString(R.string.traditional_chinese))
            currentLanguage = getString(R.string.traditional_chinese)
        } else if (AppGlobal.getLanguageType() == 1) {
            mViewBinding.languageSettings.setText(getString(R.string.simplified_chinese))
            currentLanguage = getString(R.string.simplified_chinese)
        } else {
            mViewBinding.languageSettings.setText(getString(R.string.english))
            currentLanguage = getString(R.string.english)
        }
    }

    private fun showConfirmDialog(position: Int) {
        // 列表位置转换为语言代码
        val pendingLanguage = when (position) {
            0 -> 2
            1 -> 1
            else -> 3
        }
        DialogUtils.showDialogWithTexts(
            this,
            com.fentalor.stock.utils.ResUtils.getAppString(R.string.language_dialog_confirm_text),
            String.format(getString(R.string.password_settings_dialog_confirm, TradeDisplayUtils.getLanguageText(pendingLanguage))),
            getString(R.string.common_ok),
            { saveLanguage(pendingLanguage) },
            getString(R.string.cancel),
            null,
            true
        )
    }

    /**
     * Despite its name, position receives the language code from showConfirmDialog (2, 1 or 3),
     * not a list index, and sends it unchanged.
     */
    private fun saveLanguage(position: Int) {
        tradeLoader.modifyEndOrderLangu(position).compose(bindToLifecycle())
            .subscribe(object : Consumer<BaseResponse<Any>> {
                override fun accept(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        mViewBinding.languageSettings.setText(TradeDisplayUtils.getLanguageText(position))
                        currentLanguage = TradeDisplayUtils.getLanguageText(position)
                    } else {
                        // On failure the server message is toasted; on a thrown error it is only
                        // logged. In both cases the label keeps its old value.
                        DialogUtils.showSimpleToast(response.msg)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    Logger2.log(TAG, t.message)
                }
            })
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so nothing happens.
        val id = v?.id
        when (id) {
            R.id.language_settings -> showLanguageDialog()
            R.id.language_tip -> DialogUtils.showDialogWithTexts(
                this,
                com.fentalor.stock.utils.ResUtils.getAppString(R.string.language_dialog_title_text),
                getString(R.string.password_settings_dialog_tip),
                getString(R.string.common_ok),
                null,
                null,
                null,
                true
            )
        }
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, EndOrderPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
