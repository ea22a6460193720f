/*
 * Keeps one batch-subscription request of strategy ids and saves it in preferences as JSON.
 * Construction reads the saved JSON, falls back to a fresh request, and stamps the user's auth
 * level on it. Callers add ids with addStrategyId, refresh the auth after login changes, persist
 * with saveAsync and send with submitSubscribe. The two nested consumers receive the network
 * result: success logs the response and sets a preference flag, failure only logs.
 */
package app.optional

import app.util.CommonUtils
import app.util.ObjectUtil
import app.util.PrefsHolder
import com.fentalor.stock.module.quote.api.HotStockLoader
import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq
import com.fentalor.stock.module.quote.api.response.BatchSubscribeResp
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

class StrategyManager {

    companion object {
        /**
         * The first access builds the single instance under a lock, and building it reads
         * preferences, so it should not first happen on a latency-sensitive path.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StrategyManager()
        }
    }

    /**
     * 用户未登录
     */
    private val guestAuth = 0

    /**
     * 已登录，未开户用户
     */
    private val normalAuth = 1

    /**
     * 已登录，已开户用户
     */
    private val openedAccountAuth = 2

    private val strategyKey = "strategy_key"

    /**
     * Assigned only in init, where it always ends non-null, so the ?. calls below always reach the
     * request.
     */
    private var request: BatchSubscribeReq?

    init {
        // Malformed JSON throws and is turned into null here. A missing key makes getString return
        // null, and Gson returns null for null input, so both cases end at the empty request
        // below.
        request = try {
            SingleManager.getGson().fromJson(PrefsHolder.getInstance().getString(strategyKey, null),BatchSubscribeReq::class.java)
        } catch (e: Exception) {
            null
        }
        if (request == null) {
            request = BatchSubscribeReq()
        }
        // Recomputed on every start so that an auth level saved in an earlier session is replaced
        // by the current one.
        refreshUserAuth()
    }

    /**
     * Returns 0 when not logged in, 2 when the account is opened and 1 otherwise; the
     * opened-account check reads the global user info, not the argument.
     */
    private fun resolveUserAuth(userInfo: UserInfo): Int {
        return when {
            !userInfo.isLogin() -> guestAuth
            SingleManager.getUserInfo().isOpenedAccount() -> openedAccountAuth
            else -> normalAuth
        }
    }


    /**
     * Nothing is sent while ids is null or empty. A new loader is created on each call, and the
     * request is left unchanged whatever the outcome.
     */
    fun submitSubscribe() {
        if (ObjectUtil.isNotEmptyCollection(request?.ids)) {
            HotStockLoader().batchSubscribe(request).subscribe(ResponseConsumer, ErrorConsumer)
        }
    }

    /**
     * Serialisation runs on the pool thread, so edits made after this call but before the task
     * runs may be saved too.
     */
    fun saveAsync() {
        SingleManager.getThreadPool().execute {
            PrefsHolder.getInstance().putString(strategyKey,SingleManager.getGson().toJson(request))
        }
    }

    /**
     * Call this before submitSubscribe or saveAsync after login or account state changes, so that
     * the sent or stored auth is current.
     */
    fun refreshUserAuth() {
        request?.run {
            user_auth = resolveUserAuth(SingleManager.getUserInfo())
        }
    }

    /**
     * Only ids that CommonUtils accepts as integers are added; for example, "123" appends
     * IdsBean(123, strategyType), while "12a" is ignored without notice.
     */
    fun addStrategyId(strategyId: String, strategyType: Int) {
        if (CommonUtils.isInteger(strategyId)) {
            request?.run {
                ids?.add(BatchSubscribeReq.IdsBean(Integer.parseInt(strategyId), strategyType))
            }
        }
    }

    /**
     * Treats any delivered response as success: it logs the whole body as JSON and sets
     * "have_select_strategy" to true without checking the response contents.
     */
    private object ResponseConsumer : Consumer<BaseResponse<BatchSubscribeResp?>> {
        override fun accept(baseResponse: BaseResponse<BatchSubscribeResp?>) {
            logResponse(baseResponse)
        }

        private fun logResponse(baseResponse: BaseResponse<BatchSubscribeResp?>) {
            Logger2.d("", SingleManager.getGson().toJson(baseResponse))

            PrefsHolder.getInstance().putBoolean("have_select_strategy",true)
        }
    }

    /**
     * Logs only the message. The request keeps its ids, so a later submitSubscribe sends them
     * again.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            Logger2.e("StrategyManager", throwable.message)
        }
    }
}
