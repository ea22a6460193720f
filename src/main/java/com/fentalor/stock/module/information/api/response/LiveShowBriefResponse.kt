package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * A live show's summary. No screen reads its fields yet.
 */
@Keep
class LiveShowBriefResponse
