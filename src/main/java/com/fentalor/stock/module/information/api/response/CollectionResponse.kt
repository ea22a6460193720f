package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * Whether the user collected a show. No screen reads its fields yet.
 */
@Keep
class CollectionResponse
