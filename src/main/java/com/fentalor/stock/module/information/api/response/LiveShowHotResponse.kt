package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The hot (or paused) live shows. No screen reads its fields yet.
 */
@Keep
class LiveShowHotResponse
