package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The hot recorded shows. No screen reads its fields yet.
 */
@Keep
class DemandShowHotResponse
