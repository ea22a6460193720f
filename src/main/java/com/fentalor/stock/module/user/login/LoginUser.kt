/*
 * An immutable record of a login mode with a nullable area code, phone number and account.
 */
package com.fentalor.stock.module.user.login

data class LoginUser(
    val loginMode: Int,
    val areaCode: String?,
    val phoneNumber: String?,
    val account: String?
)
