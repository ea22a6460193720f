package com.fentalor.stock.module.information.api.bean

import androidx.annotation.Keep

/**
 * The user's news push settings.
 */
@Keep
class AppPushList {
    var list: List<PushSettingsStyle>? = null
}
