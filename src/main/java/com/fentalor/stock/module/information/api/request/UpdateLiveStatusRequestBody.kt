/*
 * Request body pairing a numeric id with a new integer status.
 */
package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep

@Keep
data class UpdateLiveStatusRequestBody(val id: Long, val status: Int)
