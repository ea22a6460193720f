package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The live-show categories. No screen reads its fields yet.
 */
@Keep
class CategoryList
