package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The news the user collected. No screen reads its fields yet.
 */
@Keep
class StarListResponse
