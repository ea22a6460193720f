/*
 * Holds the login form values for one login mode, with the mode flags derived from the
 * constructor's loginMode: 0 is password, 1 is SMS and -1 is unset. Callers fill the fields one by
 * one after construction.
 */
package com.fentalor.stock.module.user.login

/**
 *  双重验证页面的参数：每个字段对应一个 key_ extra（见 DoubleVerifyActivity 与 LoginDialogHelper.parseBundle）
 */
class LoginFormState(
    val loginMode: Int
) {
    // 跳转密钥与站点
    var jumpSecretKey: String = ""
    var jumpSiteId: String = ""
    var autoSendOtpCode: Boolean = true
    var phone: String = ""
    
    // 模式相关属性
    val isPasswordMode: Boolean
        get() = loginMode == 0
    val isSmsMode: Boolean
        get() = loginMode == 1
    /**
     * Any loginMode other than 0, 1 or -1 makes all three flags false.
     */
    val isUnset: Boolean
        get() = loginMode == -1
    
    // 区号与邮箱
    var areaCode: String = ""
    var email: String = ""
    
    // 客户与账户
    var clientId: String = ""
    var account: String = ""
    
    // 入口密码
    var entryPassword: String = ""
    
    // 客户账户代码
    var clientAccCode: String = ""

    
    // 当前OTP类型与用户类型
    var otpType: String? = null
    var userType: Int = 0

    
    // 可用的OTP类型
    var otpTypes: List<String>? = null

}
