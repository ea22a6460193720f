package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * Several course topics with their lessons. No screen reads its fields yet.
 */
@Keep
class CourseBatchTopicDetailResponse
