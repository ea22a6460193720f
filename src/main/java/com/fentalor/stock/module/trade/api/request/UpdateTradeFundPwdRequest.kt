package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Trade password change: account is set only for a forced change of a fund account's password.
 */
@Keep
class UpdateTradeFundPwdRequest {
    var account: String? = null
    var oldPassword: String? = null
    var password: String? = null
}
