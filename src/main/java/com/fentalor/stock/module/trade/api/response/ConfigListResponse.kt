package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * The system configs asked for by service id.
 */
@Keep
class ConfigListResponse {
    var list: List<SystemConfigOtherResponse>? = null
}
