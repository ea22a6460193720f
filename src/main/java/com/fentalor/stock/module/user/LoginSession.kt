package com.fentalor.stock.module.user

/**
 * The login in progress of the password login screen: it is opened once per process by that
 * screen, and each step that signs the user in records how (1 SMS verification). A step reached
 * without the login screen's session (a re-verification) leaves the success toast to its caller.
 */
class LoginSession private constructor() {

    companion object {
        private var initialized = false
        private var loginType = 0

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        @JvmStatic
        fun init() {
            initialized = true
            loginType = 0
        }

        @JvmStatic
        fun setLoginType(type: Int) {
            loginType = type
        }

        @JvmStatic
        fun shouldSkipToast(): Boolean = !initialized
    }
}
