package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The recorded shows of one live-show category. No screen reads its fields yet.
 */
@Keep
class CategoryDemandShowList
