package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The featured columns. No screen reads its fields yet.
 */
@Keep
class FeatureListResponse
