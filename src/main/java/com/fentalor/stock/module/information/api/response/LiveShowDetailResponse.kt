package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * A live show's detail. No screen reads its fields yet.
 */
@Keep
class LiveShowDetailResponse
