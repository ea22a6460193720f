package com.fentalor.stock.module.user.login

/**
 *  登录表单状态类，用于统一管理不同登录模式下的UI状态
 */
class LoginFormState(
    val loginMode: Int
) {
    // 基本信息
    var inputValue: String = ""
    var areaName: String = ""
    var isEnabled: Boolean = true
    var errorMessage: String = ""
    
    // 模式相关属性
    val isPasswordMode: Boolean
        get() = loginMode == 0
    /**
     * loginMode 0 is password, 1 is SMS and -1 is unset; any other value leaves all three flags
     * false.
     */
    val isSmsMode: Boolean
        get() = loginMode == 1
    val isUnset: Boolean
        get() = loginMode == -1
    
    // UI显示信息
    var title: String = ""
    var subtitle: String = ""
    
    // 输入框相关信息
    var placeholder: String = ""
    var hintText: String = ""
    
    // 按钮相关信息
    var buttonText: String = ""
    
    // 帮助文本和链接
    var helperText: String = ""

    
    // OTP相关（短信模式）
    var token: String? = null
    var retryCount: Int = 0

    
    // 历史账户（密码模式）
    var historyAccounts: List<String>? = null

}
