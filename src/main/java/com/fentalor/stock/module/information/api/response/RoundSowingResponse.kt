package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The 7x24 news carousel. No screen reads its fields yet.
 */
@Keep
class RoundSowingResponse
