/*
 * Shows an advertising dialog for a popupSys at most once per day, recording the day as a
 * formatted date string in preferences. Each trigger checks that date and the feature flag, then
 * either shows a response already cached in pendingPops or requests a new one. A response that
 * arrives while the fragment is not visible stays in pendingPops, so the next trigger shows it
 * without another request.
 */
package advertising

import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import app.trade.formatDate
import app.util.PrefsHolder
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.base.BaseFragment
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Consumer
import java.util.Date

/**
 * 广告弹窗管理器
 * 业务规则：
 * 1. 同一 popupSys 每天弹一次，靠 SP 实现
 * 2. 本次 App 会话内：接口结果缓存，页面不可见时留待下次触发直接展示
 * 3. 功能未开启 / 无弹窗 / 接口失败：静默返回，不弹任何内容
 *
 * SP Key: "ADVERTISING_POP_PRE_{popupSys}"
 */
object AdvertisingPopManager {

    // 本会话内每个 popupSys 的预加载数据，null 表示无待展示的弹窗
    private val pendingPops = mutableMapOf<Int, AdvertisingPopResponse?>()

    /**
     * 触发检查并展示广告弹窗
     * @param fragment 触发时的 Fragment，用于获取 Activity 和 lifecycle
     * @param popupSys 来源位置
     */
    fun showAdvertisingPop(fragment: BaseFragment, popupSys: Int) {
        // The daily check runs first, so a popupSys already shown today never reaches the cache or
        // the network.
        if (isShownToday(popupSys)) return
        if (!isAllFeaturesEnabled(TradeFeature.MARKETING_MANAGEMENT)) return

        // 本会话已有预加载数据，直接弹
        val preloaded = pendingPops[popupSys]
        if (preloaded != null) {
            saveShownDate(popupSys)
            AccountHelper.showAdvertisingDialog(fragment.requireActivity(), preloaded)
            // Clearing the entry after showing means a later trigger, once the day changes,
            // requests again instead of reusing this response.
            pendingPops[popupSys] = null
            return
        }

        // 请求接口并缓存结果
        UserLoader()
            .queryAdvertisingPop(popupSys)
            .compose(fragment.bindToLifecycle())
            .filter(object : Predicate<BaseResponse<AdvertisingPopResponse>> {
                override fun test(response: BaseResponse<AdvertisingPopResponse>): Boolean {
                    // Responses without a non-empty list are dropped, as is any result for a
                    // popupSys whose cache entry was filled meanwhile by another request, so an
                    // already cached response is not replaced.
                    return response.isSuccess
                            && response.data != null
                            && (response.data.list?.size ?: 0) > 0
                            && pendingPops[popupSys] == null
                }
            })
            .subscribe(object : Consumer<BaseResponse<AdvertisingPopResponse>> {
                override fun accept(response: BaseResponse<AdvertisingPopResponse>) {
                    pendingPops[popupSys] = response.data
                    if (fragment.isVisible) {
                        // 接口返回时当前页面可见 → 直接展示，否则留待下次触发
                        saveShownDate(popupSys)
                        AccountHelper.showAdvertisingDialog(fragment.requireActivity(), pendingPops[popupSys])
                        pendingPops[popupSys] = null
                    }
                }
            }, ErrorConsumer)
    }

    private fun saveShownDate(popupSys: Int) {
        val today = formatDate(Date(), "yyyy-MM-dd")
        PrefsHolder.getInstance().putString("ADVERTISING_POP_PRE_$popupSys", today)
    }

    private fun isShownToday(popupSys: Int): Boolean {
        val today = formatDate(Date(), "yyyy-MM-dd")
        // Equal strings mean the pop was shown today; the pattern holds only the day, so a value
        // saved on any earlier day no longer matches.
        val saved = PrefsHolder.getInstance().getString("ADVERTISING_POP_PRE_$popupSys", "")
        return today == saved
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // 接口失败静默忽略
        }
    }
}
