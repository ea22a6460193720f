package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The news tabs the server offers. No screen reads its fields yet.
 */
@Keep
class NewsCategoryResp
