package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * One recorded show. No screen reads its fields yet.
 */
@Keep
class DemandShowResponse
