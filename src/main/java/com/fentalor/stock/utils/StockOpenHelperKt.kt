/*
 * Opens a stock's quote screen, in landscape or as the portrait detail, from a stock list and a
 * tapped index, after checking the US quote permissions held in SingleManager's user info. Both
 * entry points branch the same way. A US option without option permission shows a re-request tip
 * or OptionRightDialog. A US index without access shows a dialog whose confirm button runs the
 * login, account and statement chain. A non-option stock, for a user lacking option permission,
 * opens with options dropped from the list. Anything else opens with the full list. The optional
 * callback receives true only when the user asks for permission again or the statement screen
 * returns RESULT_OK.
 */
@file:JvmName("StockOpenHelperKt")

package com.fentalor.stock.utils

import android.app.Activity
import android.content.Intent
import app.dialog.DialogUtils
import app.nav.GotoIntentResolver
import phone.PhoneUtils
import app.quote.isUsIndex
import app.util.ObjectUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.views.OptionRightDialog
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock

/**
 * An empty list or an index outside the list does nothing. Unlike openStockQuote, a US index with
 * highest index permission 2 goes on to open even when bit 2 of extendStatus is clear.
 */
fun openQuoteLandscape(
    activity: Activity,
    list: List<Stock>,
    i: Int,
    callback: ((Boolean) -> Unit)?
) {
    if (ObjectUtil.isNotEmptyCollection(list) && i in list.indices) {
        val stock = list[i]
        
        // Tests bit 2 of extendStatus, because infix and binds tighter than ==; e.g. 6 gives true
        // and 5 gives false.
        val isUsoHaveAuth = SingleManager.getUserInfo().extendStatus and 2 == 2
        
        // With a callback, showUsoPermissionTips decides first. If it returns false, or there is
        // no callback, OptionRightDialog is shown instead. Option stocks that miss this condition
        // fall through to the later branches.
        if (stock.isUSStockOpt && SingleManager.getUserInfo().usoQuotePermission < 2 && isUsoHaveAuth) {
            if (callback != null && showUsoPermissionTips(activity, callback)) {
                return
            }
            OptionRightDialog.showRightDialog(activity)
            return
        } else if (isUsIndex(stock) && SingleManager.getUserInfo().highestUSIndexQuotePermission != 2) {
            val tipContent: String
            val btnTitle: String
            // No account gives the open-account tip and button. An account without bit 2 gives the
            // declaration tip and button. An account with bit 2 leaves both strings empty.
            if (SingleManager.getUserInfo().isOpenedAccount) {
                tipContent = if (isUsoHaveAuth) {
                    ""
                } else {
                    ResUtils.getAppString(R.string.quote_declare_tips)
                }
            } else {
                tipContent = ResUtils.getAppString(R.string.us_index_quote_open_account_tip)
            }
            
            if (SingleManager.getUserInfo().isOpenedAccount) {
                if (isUsoHaveAuth) {
                    btnTitle = ""
                } else {
                    btnTitle = ResUtils.getAppString(R.string.quote_declare)
                }
            } else {
                btnTitle = ResUtils.getAppString(R.string.open_account)
            }
            
            // Confirm runs ensureUsAccessCallback with the bit as read here; cancel is given no
            // action.
            DialogUtils.showDialogWithTexts(
                activity,
                ResUtils.getAppString(R.string.no_market_permission),
                tipContent,
                btnTitle,
                { ensureUsAccessCallback(activity, isUsoHaveAuth, callback) },
                ResUtils.getAppString(R.string.cancel),
                null, true
            )
            return
        } else if (!stock.isUSStockOpt && SingleManager.getUserInfo().usoQuotePermission < 2) {
            //如果没有，只能看美股， 需要将所有美期权过滤
            val stockIds = list.filterMap(object : Filter<Stock> {
                override fun test(t: Stock): Boolean {
                    return !t.isUSStockOpt
                }
            }, object : Converter<Stock, String> {
                override fun convert(t: Stock): String {
                    return t.id
                }
            })
            
            // The tapped stock's position is looked up inside the filtered ids, not taken from i.
            // E.g. if [A, optB, C] yields [A, C] and i is 2, the landscape screen opens at index
            // 1.
            val index = stockIds.indexOf(stock.id)
            StockQuoteLandActivity.startActivity(activity, stockIds, index)
        } else {
            //如果有美期权权限，跳转到横屏界面
            StockQuoteLandActivity.startActivity(activity, list.mapList(object : Converter<Stock, String> {
                override fun convert(t: Stock): String {
                    return t.id
                }
            }), i)
        }
        
    }
}

/**
 * Portrait counterpart of openQuoteLandscape; it opens StockDetailActivity with the same list and
 * index rules.
 */
fun openStockQuote(
    activity: Activity,
    list: List<Stock>,
    i: Int,
    callback: ((Boolean) -> Unit)?
) {
    if (ObjectUtil.isNotEmptyCollection(list) && i in list.indices) {
        val stock = list[i]
        
        val isUsoHaveAuth = SingleManager.getUserInfo().extendStatus and 2 == 2
        
        if (stock.isUSStockOpt && SingleManager.getUserInfo().usoQuotePermission < 2 && isUsoHaveAuth) {
            if (callback != null && showUsoPermissionTips(activity, callback)) {
                return
            }
            OptionRightDialog.showRightDialog(activity)
            return
        } else if (isUsIndex(stock) && (SingleManager.getUserInfo().highestUSIndexQuotePermission != 2 || !isUsoHaveAuth)) {
            val tipContent: String
            val btnTitle: String
            if (SingleManager.getUserInfo().isOpenedAccount) {
                tipContent = if (isUsoHaveAuth) {
                    ""
                } else {
                    ResUtils.getAppString(R.string.quote_declare_tips)
                }
            } else {
                tipContent = ResUtils.getAppString(R.string.us_index_quote_open_account_tip)
            }
            
            if (SingleManager.getUserInfo().isOpenedAccount) {
                if (isUsoHaveAuth) {
                    btnTitle = ""
                } else {
                    btnTitle = ResUtils.getAppString(R.string.quote_declare)
                }
            } else {
                btnTitle = ResUtils.getAppString(R.string.open_account)
            }
            
            // Confirm runs ensureUsAccess, which takes the same steps as the landscape path's
            // ensureUsAccessCallback.
            DialogUtils.showDialogWithTexts(
                activity,
                ResUtils.getAppString(R.string.no_market_permission),
                tipContent,
                btnTitle,
                { ensureUsAccess(activity, isUsoHaveAuth, callback) },
                ResUtils.getAppString(R.string.cancel),
                null, true
            )
            return
        } else if (!stock.isUSStockOpt && SingleManager.getUserInfo().usoQuotePermission < 2) {
            //如果没有，只能看美股， 需要将所有美期权过滤
            val stockIds = list.filterMap(object : Filter<Stock> {
                override fun test(t: Stock): Boolean {
                    return !t.isUSStockOpt
                }
            }, object : Converter<Stock, String> {
                override fun convert(t: Stock): String {
                    return t.id
                }
            })
            
            val index = stockIds.indexOf(stock.id)
            StockDetailActivity.startActivity(activity, stockIds, index)
        } else {
            //如果有美期权权限，跳转正股界面
            StockDetailActivity.startActivity(activity, list.mapList(object : Converter<Stock, String> {
                override fun convert(t: Stock): String {
                    return t.id
                }
            }), i)
        }
        
    }
}

/**
 * The tip is shown only when PhoneUtils.isUSOOPenSwitch() and bit 2 both hold. It then returns
 * true so the caller stops; false means nothing was shown. Confirm passes true to the callback,
 * and cancel is an empty action.
 */
fun showUsoPermissionTips(
    activity: Activity, callback: ((Boolean) -> Unit)?
): Boolean {
    
    val isUsoHaveAuth = SingleManager.getUserInfo().extendStatus and 2 == 2
    if (PhoneUtils.isUSOOPenSwitch() && isUsoHaveAuth) {
        
        DialogUtils.showDialogWithTexts(
            activity,
            ResUtils.getAppString(R.string.tips_title),
            ResUtils.getAppString(R.string.permission_out_uso_tips),
            ResUtils.getAppString(R.string.get_permission_again),
            { invokeCallback(callback) },
            ResUtils.getAppString(R.string.cancel),
            { },
            false
        )
        return true
    }
    return false
}

/**
 * Passes true to the callback; a null callback makes this a no-op.
 */
private fun invokeCallback(callback: ((Boolean) -> Unit)?) {
    if (callback != null) {
        callback.invoke(true)
    }
}


/**
 * Runs only the first unmet step: login, then account opening through the trade goto route, then
 * the statement screen when the bit is clear. When all three are met it does nothing and the
 * callback is not called.
 */
private fun ensureUsAccessCallback(
    activity: Activity,
    isUsoHaveAuth: Boolean, callback: ((Boolean) -> Unit)?
) {
    // 未登录，进入登录流程
    if (!SingleManager.getUserInfo().isLogin) {
        LoginActivity.start(activity)
        return
    }
    // 未开户
    if (!SingleManager.getUserInfo().isOpenedAccount) {
        GotoIntentResolver.canHandle(activity, "fentaLor-goto://main_trade")
        return
    }
    // 美股行情声明
    if (!isUsoHaveAuth) {
        // The callback can fire only from here, once the statement screen returns a result.
        UsQuoteStatementActivity.startForResult(activity) { baseActivity, requestCode, resultCode, intent ->
            invokeOnResult(callback, baseActivity, requestCode, resultCode, intent)
        }
    }
}

/**
 * Only resultCode decides: RESULT_OK with a non-null callback passes true. requestCode, intent and
 * the activity are ignored.
 */
private fun invokeOnResult(
    callback: ((Boolean) -> Unit)?,
    activity: BaseActivity, requestCode: Int, resultCode: Int, intent: Intent?,
) {
    if (resultCode == BaseActivity.RESULT_OK && callback != null) {
        callback.invoke(true)
    }
}

/**
 * Same steps as ensureUsAccessCallback.
 */
private fun ensureUsAccess(activity: Activity, isUsoHaveAuth: Boolean, callback: ((Boolean) -> Unit)?) {
    // isUsoHaveAuth was read when the dialog was built, so a change made after that is not seen by
    // these checks.
    if (!SingleManager.getUserInfo().isLogin) {
        LoginActivity.start(activity)
        return
    }
    // 未开户
    if (!SingleManager.getUserInfo().isOpenedAccount) {
        GotoIntentResolver.canHandle(activity, "fentaLor-goto://main_trade")
        return
    }
    // 美股行情声明
    if (!isUsoHaveAuth) {
        UsQuoteStatementActivity.startForResult(activity) { baseActivity, requestCode, resultCode, intent ->
            invokeOnResult(callback, baseActivity, requestCode, resultCode, intent)
        }
    }
}
