package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * One course topic with its lessons. No screen reads its fields yet.
 */
@Keep
class CourseTopicDetailResponse
