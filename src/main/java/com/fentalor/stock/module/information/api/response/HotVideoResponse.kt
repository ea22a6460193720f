package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The hot videos. No screen reads its fields yet.
 */
@Keep
class HotVideoResponse
