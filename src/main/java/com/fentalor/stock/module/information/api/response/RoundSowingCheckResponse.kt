package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * Whether new 7x24 news came after a time. No screen reads its fields yet.
 */
@Keep
class RoundSowingCheckResponse
