/*
 * Carries one system config entry and nests the types for a "more functions" menu: sections with
 * an optional list of MoreFunction links. Each MoreFunction implements ISortFunctionItem, so it
 * exposes an id, a fixed type and a mutable sort position. It also reports whether its jumpType
 * equals the browser or in-app constant.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse

@Keep
data class SystemConfigOtherResponse(val content: String?,
                                     val defaultValue: String,
                                     val orderSwitch: String,
                                     val serviceId: String) {

    @Keep
    data class MoreFunctionSection(val isShow: Boolean,
                                   val sectionName: String,
                                   val linkList: List<MoreFunction>?)


    @Keep
    data class MoreFunction(
        val name: String,
        val isShow: Boolean,
        val link: String,
        val logo: String,
        val logoDarkMode:String?,
        val jumpType: Int
    ) : ISortFunctionItem {
        /**
         * Concatenates logo and link, so entries that share both values get the same id.
         */
        override val itemId: String
            get() = logo + link
        override val itemType: Int
            get() = 1

        /**
         * Stays -1 until a position is assigned; as a body property it is outside equals, hashCode
         * and copy.
         */
        override var sortPosition: Int = -1

        fun isJumpBrowser() : Boolean{
            return jumpType == UserUIConfigResponse.JUMP_EXPLORER
        }

        fun isJumpNative(): Boolean {
            return jumpType == UserUIConfigResponse.JUMP_APP
        }
    }
}
