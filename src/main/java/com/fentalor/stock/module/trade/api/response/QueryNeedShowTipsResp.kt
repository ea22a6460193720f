/*
 * A single flag saying whether to show tips, false by default.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
class QueryNeedShowTipsResp {
    var needShowTips: Boolean = false
}
