package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The splash advertisement. No screen reads its fields yet.
 */
@Keep
class QuerySplashAdResponse
