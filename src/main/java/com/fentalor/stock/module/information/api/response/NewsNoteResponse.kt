package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The news notice. No screen reads its fields yet.
 */
@Keep
class NewsNoteResponse
