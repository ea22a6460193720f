package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * An anchor's live shows. No screen reads its fields yet.
 */
@Keep
class AnchorShowListResponse
