/*
 * Checks a phone number with the server and tells a listener whether it belongs to a normal user,
 * an organisation user, or both. checkPhone sends the request and passes each response to
 * handleCheckPhoneResponse. That method first lets the listener intercept the response, then
 * toasts on code 300309, then treats a missing or empty user list as a normal user. Otherwise
 * showLoginChoice scans the user types and calls the listener directly, or asks the user through a
 * dialog when both types appear. The listener must be set before the response arrives; with none
 * set, results are dropped.
 */
package com.fentalor.stock.module.user.login

import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.utils.StringHelper
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse
import observer.ResponseObserver
import com.trello.rxlifecycle4.android.ActivityEvent

/**
 * 手机号检查和用户类型判断的统一处理器
 * 用于处理手机号检查结果，判断是普通用户还是机构用户
 */
class PhoneCheckPresenter(private val activity: BaseActivity) {
    
    /**
     * 手机号检查回调接口
     */
    interface PhoneCheckListener {
        /**
         * 找到普通用户
         */
        fun onNormalUserFound()
        
        /**
         * 找到机构用户
         */
        fun onOrgUserFound()
        
        /**
         * 如果返回true，表示已处理该响应，不需要继续默认处理
         */
        fun interceptResponse(response: BaseResponse<CheckPhoneResp>): Boolean
    }
    
    var listener: PhoneCheckListener? = null

    private val userLoader by lazy { UserLoader() }
    
    /**
     * 检查手机号类型
     * @param areaCode 区号
     * @param phoneNumber 手机号
     */
    fun checkPhone(areaCode: String, phoneNumber: String) {
        // The number passes through StringHelper.transform before sending, and the subscription
        // ends when the activity reaches STOP, so no callback fires after that.
        userLoader.checkPhone(areaCode, StringHelper.transform(phoneNumber))
            .compose(activity.bindUntilEvent(ActivityEvent.STOP))
            .compose(ActivityObserver(activity))
            .subscribe(object : ResponseObserver<BaseResponse<CheckPhoneResp>>() {
                override fun onNext(response: BaseResponse<CheckPhoneResp>) {
                    super.onNext(response)
                    handleCheckPhoneResponse(response)
                }
            })
    }
    
    /**
     * 处理手机号检查回复
     */
    private fun handleCheckPhoneResponse(response: BaseResponse<CheckPhoneResp>) {

        // 如果外部已处理，直接返回
        if (listener?.interceptResponse(response) == true) {
            // Returning here skips all default handling, including the 300309 toast and the list
            // checks.
            return
        }
        
        // 处理错误码
        if (response.code == 300309) {
            DialogUtils.showSimpleToast(response.msg)
            return
        }
        
        // 获取用户信息列表
        val userList = response.data?.list ?: run {
            // 没有返回用户信息，默认当作普通用户
            listener?.onNormalUserFound()
            return
        }
        
        if (userList.isEmpty()) {
            // 列表为空，默认当作普通用户
            listener?.onNormalUserFound()
            return
        }
        
        showLoginChoice(userList)
    }

    private fun showLoginChoice(userList: List<CheckPhoneResp.CheckPhoneBean>) {
        var hasNormalUser = false
        var hasOrgUser = false
        
        // Types other than 0 and 1 are ignored, so a list holding only such types sets neither
        // flag and no callback fires; types [0, 1, 0] set both flags and show the dialog.
        userList.forEach { user ->
            when (user.userType) {
                0 -> hasNormalUser = true
                1 -> hasOrgUser = true
            }
        }
        
        when {
            // 同时存在用户和机构，弹窗让用户选择
            hasNormalUser && hasOrgUser -> {
                // Confirming picks organisation login and cancelling picks normal login, so
                // exactly one callback fires per choice.
                DialogUtils.showDialogWithTexts(
                    activity,
                    getStringRes(R.string.tips), 
                    getStringRes(R.string.if_choose_org_login_tips),
                    getStringRes(R.string.determine), {
                        // 用户选择机构登录
                        listener?.onOrgUserFound()
                    },
                    getStringRes(R.string.cancel), {
                        // 用户选择普通登录
                        listener?.onNormalUserFound()
                    },
                    false
                )
            }
            
            // 只存在普通用户
            hasNormalUser -> {
                listener?.onNormalUserFound()
            }

            // 只存在机构用户
            hasOrgUser -> {
                listener?.onOrgUserFound()
            }
        }
    }

    
    private fun getStringRes(resId: Int): String {
        return activity.getString(resId)
    }
}
