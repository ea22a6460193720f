package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The daily briefings. No screen reads its fields yet.
 */
@Keep
class DailyListResponse
