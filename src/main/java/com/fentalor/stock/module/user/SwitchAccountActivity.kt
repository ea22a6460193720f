/*
 * Lists the accounts that are still logged in and switches the current user to one of them, or
 * opens the login screen. A tapped item goes through switchAccount, which opens login, calls
 * switchClientId or calls loadUserInfoAggregation. Both requests end in handleSwitchResponse. On
 * success the caller gets RESULT_OK and the screen closes; on failure the previous user is made
 * current again. The editing flag is shared by the edit button and the item listener, so accounts
 * cannot be switched while editing.
 */
package com.fentalor.stock.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySwitchAccountBinding
import com.fentalor.stock.module.user.adapter.LoginUsersAdapter
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.api.user.response.UserInfoResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.jakewharton.rxbinding4.view.clicks
import observer.ResponseObserver
import app.dialog.DialogUtils
import java.util.concurrent.TimeUnit

/**
 * 描述: 切换账户的界面
 */
class SwitchAccountActivity : BaseActivity() {

    private val adapter: LoginUsersAdapter by lazy { LoginUsersAdapter(this) }
    private val userLoader: UserLoader by lazy { UserLoader() }
    private var editing: Boolean = false
    private lateinit var binding: ActivitySwitchAccountBinding

    companion object {

        @JvmStatic
        fun launchForResult(context: BaseActivity, listener: ActivityResultListener<BaseActivity>) {
            val intent = createIntent(context)
            context.startActivityForResult(intent, listener)
        }

        fun createIntent(context: BaseActivity): Intent {
            return Intent(context, SwitchAccountActivity::class.java)
        }
    }

    /**
     * 切换账户后 更新用户 并显示成功的提示
     * 可能切换账户是没有缓存的 Token 因此会自动返回到登陆页面
     */
    private fun handleSwitchResponse(response: BaseResponse<UserInfoResponse?>, newUser: UserInfo, oldUser: UserInfo) {
        // On success the new user stays current, the returned profile is saved when present and
        // the caller gets RESULT_OK. Code 300101 shows the illegal-token message, restores the old
        // user, clears the new user's data and opens login for that user. Any other error shows
        // the server message and restores the old user.
        if (response.isSuccess) {
            persistUser(newUser, isSwitch = false)
            saveUserInfo(response.data)
            // The success toast is queued with a 100 ms delay; setResult and finish run right away
            // without waiting for it.
            SingleManager.getHandlerTools().postDelayed({
                showSwitchedToast()
            }, 100)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            if (300101 == response.code) {
                DialogUtils.showErrorToastRes(R.string.illegal_token)
                persistUser(oldUser, isSwitch = true)
                newUser.clearUserInfo()
                launchLogin(newUser)
            } else {
                DialogUtils.showErrorToast(response.msg)
                persistUser(oldUser, isSwitch = true)
            }
        }
    }

    private fun persistUser(new: UserInfo, isSwitch: Boolean) {
        SingleManager.getUserManager().loginWithUser(new)
    }

    private fun getLoggedInUsers(): List<UserInfo> {
        // Only users flagged as logged in are listed.
        return SingleManager.getUserManager().userList.filter { it.isLogin }
    }

    private fun loadUserInfoAggregation(newUser: UserInfo, oldUser: UserInfo) {

        // Token checking is turned off for the new user while the request runs. It is turned back
        // on in both onNext and onError, so each outcome restores it.
        newUser.setNotCheckToken(true)
        userLoader.userInfoAggregation
            .compose(this.bindToLifecycle())
            .compose(com.yx.basic.common.rx.ActivityObserver(this))
            .subscribe(object : ResponseObserver<BaseResponse<UserInfoResponse?>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    newUser.setNotCheckToken(false)
                    persistUser(oldUser, isSwitch = true)
                }

                override fun onNext(response: BaseResponse<UserInfoResponse?>) {
                    super.onNext(response)
                    newUser.setNotCheckToken(false)
                    handleSwitchResponse(response, newUser, oldUser)
                }
            })
    }

    private fun showSwitchedToast() {
        DialogUtils.showErrorToastRes(R.string.switched_successfully)
    }

    private fun saveUserInfo(response: UserInfoResponse?) {
        if (response == null) return
        SingleManager.getUserInfo().saveUserInfo(response)
    }

    private fun initViews() {
        binding.clearImage.getRightView().setOnClickListener {
            // The text names the next action: entering edit mode shows the complete label, and
            // leaving it shows edit again.
            if (editing) {
                binding.clearImage.getRightView().setText(R.string.edit)
            } else {
                binding.clearImage.getRightView().setText(R.string.complete)
            }
            editing = !editing
            adapter.setEditMode(editing)
        }

        // throttleFirst passes the first tap and drops further taps for the next 500 ms, so a
        // quick burst opens one login screen.
        binding.tvAddAccount.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object : com.yx.basic.common.rx.RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    launchLogin(null)
                }
            })

        binding.searchEditText.layoutManager = LinearLayoutManager(this)
        binding.searchEditText.adapter = adapter
        binding.searchEditText.itemAnimator = null
        adapter.setDataList(getLoggedInUsers())
        // A tap switches accounts only when neither the adapter's edit mode nor this screen's
        // editing flag is set.
        adapter.setItemClickListener { info, client, isEditMode ->
            if (!isEditMode && !editing) {
                switchAccount(info, client)
            }
        }
        // The adapter already holds a separate list built by filter, so this removal does not
        // change the users shown.
        SingleManager.getUserManager().removeLoggedOutUsers()
    }

    /**
     * 切换账户后 更新用户 并显示成功的提示
     * 可能切换账户是没有缓存的 Token 因此会自动返回到登陆页面
     */
    private fun switchClientId(
        newUser: UserInfo, client: LoginResponse.Client,
        oldUser: UserInfo,
    ) {
        newUser.setNotCheckToken(true)
        // Requests the chosen client number for the new user, with token checking suspended and
        // restored as in loadUserInfoAggregation.
        userLoader.switchClientId(SwitchClientIdReq(client.clientId, client.clientName))
            .compose(com.yx.basic.common.rx.ActivityObserver(this))
            .subscribe(object : ResponseObserver<BaseResponse<UserInfoResponse?>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    newUser.setNotCheckToken(false)
                    persistUser(oldUser, isSwitch = true)
                }

                override fun onNext(response: BaseResponse<UserInfoResponse?>) {
                    super.onNext(response)
                    newUser.setNotCheckToken(false)
                    handleSwitchResponse(response, newUser, oldUser)
                }
            })
    }

    /**
     * 切换账户
     */
    private fun switchAccount(newUser: UserInfo, client: LoginResponse.Client?) {
        // A user without a live login cannot be switched to, so login opens for that user instead.
        if (!newUser.isLogin) {
            launchLogin(newUser)
            return
        }
        val oldUser = SingleManager.getUserInfo()
        // A matching non-empty phone number means the same person, so only a different client
        // number sends a request. Example: current client A and tapped client A does nothing;
        // tapped client B runs switchClientId.
        if (!newUser.phoneNumber.isNullOrEmpty() && newUser.phoneNumber == oldUser.phoneNumber) {
            // 如果是相同用户的话，切换客户号
            if (client != null && client.clientId != oldUser.clientId) {
                switchClientId(newUser, client, oldUser!!)
            }
            return
        }

        //切换
        persistUser(newUser, isSwitch = true)
        // A client switch needs a tapped client, more than one client entry and a tapped id
        // different from the stored clientId. Example: one entry, or a null list counted as 0,
        // goes to loadUserInfoAggregation.
        if (client != null
            && (newUser.userClientInfolist?.size ?: 0) > 1
            && client.clientId != newUser.clientId
        ) {
            switchClientId(newUser, client, oldUser!!)
        } else {
            loadUserInfoAggregation(newUser, oldUser!!)
        }
    }

    private fun launchLogin(user: UserInfo?) {
        // RESULT_OK from login is passed on to this screen's caller and closes the screen; any
        // other result reloads the logged-in list.
        val listener: ActivityResultListener<BaseActivity> =
            ActivityResultListener { activity: BaseActivity?, requestCode: Int, resultCode: Int, data: Intent? ->
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    adapter.setDataList(
                        getLoggedInUsers()
                    )
                }
            }
        // Prefill order: no user opens a blank login, and area code plus phone opens phone login.
        // Next comes the saved login input account. Last comes the stored clientId, or the first
        // client entry's id when that is empty, which may still be null.
        if (user == null) {
            startActivityForResult(LoginActivity.createIntent(this), listener)
            return
        }
        if (!user.areaCode.isNullOrEmpty() && !user.phoneNumber.isNullOrEmpty()) {
            LoginActivity.startWithPhoneAndArea(
                this,
                user.areaCode, user.phoneNumber, listener
            )
            return
        }
        user.loginInputAccount.takeIf { it.isNullOrEmpty() == false }?.let {
            LoginActivity.startWithAccount(this, it, listener)
            return
        }
        val clientId = user.clientId.takeIf { it.isNullOrEmpty() == false }
            ?: user.userClientInfolist?.firstOrNull()?.clientId
        LoginActivity.startWithAccount(this, clientId, listener)

    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The binding must exist before initViews, which reads its views.
        binding = ActivitySwitchAccountBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        initViews()
    }


}
