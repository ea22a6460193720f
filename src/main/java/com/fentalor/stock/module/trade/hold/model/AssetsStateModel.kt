/*
 * A ViewModel holding per-user display flags backed by preferences. Each MarkLiveData starts from
 * the boolean stored under its prefix plus the current user's uuid, and its callback writes back
 * every non-null value under the same kind of key. Hide defaults to false, fold to true and the
 * fund dot to false. The uuid is read again on every write, so a value set after the user changes
 * is stored under the new user's key.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.utils.livedata.MarkLiveData
import com.yx.basic.common.SingleManager
import app.util.PrefsHolder

open class AssetsStateModel: ViewModel() {
    /**
     * 資產隱藏
     */
    private val hidePrefix = "assets_hide_"
    val hideLiveData: MutableLiveData<Boolean> =
        MarkLiveData(
            PrefsHolder.getInstance().getBoolean(
                hidePrefix + SingleManager.getUserInfo().uuid,
                false
            ), { value ->
                if (value != null) PrefsHolder.getInstance().putBoolean(
                    hidePrefix + SingleManager.getUserInfo().uuid,
                    value
                )
            }
        )

    /**
     * 持仓折叠
     */
    private val foldPrefix = "assets_fold_"
    /**
     * Defaults to true, so holdings start folded for a user with no stored choice.
     */
    val foldLiveData: MutableLiveData<Boolean> =
        MarkLiveData(
            PrefsHolder.getInstance().getBoolean(
                foldPrefix + SingleManager.getUserInfo().uuid,
                true
            ), { value ->
                if (value != null) PrefsHolder.getInstance().putBoolean(
                    foldPrefix+ SingleManager.getUserInfo().uuid,
                    value
                )
            }
        )

    private val fundDotPrefix = "fund_dot_"
    private val fundDotLiveData: MutableLiveData<Boolean> =
        MarkLiveData(
            PrefsHolder.getInstance().getBoolean(
                fundDotPrefix + SingleManager.getUserInfo().uuid,
                false
            ), { value ->
                if (value != null) PrefsHolder.getInstance().putBoolean(
                    fundDotPrefix + SingleManager.getUserInfo().uuid,
                    value
                )
            }
        )
}
