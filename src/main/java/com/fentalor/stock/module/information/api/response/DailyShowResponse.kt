package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * Today's briefing. No screen reads its fields yet.
 */
@Keep
class DailyShowResponse
