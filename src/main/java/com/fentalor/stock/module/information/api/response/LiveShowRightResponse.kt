package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * Whether the user may watch a live show. No screen reads its fields yet.
 */
@Keep
class LiveShowRightResponse
