package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The video player settings. No screen reads its fields yet.
 */
@Keep
class VideoConfigResponse
