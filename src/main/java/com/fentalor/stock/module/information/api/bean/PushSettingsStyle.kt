package com.fentalor.stock.module.information.api.bean

import androidx.annotation.Keep

/**
 * One kind of news push and whether the user receives it.
 */
@Keep
class PushSettingsStyle {
    var type: Int = 0
    var name: String? = null
    var status: Boolean = false
}
