package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The course topics. No screen reads its fields yet.
 */
@Keep
class CourseTopicResponse
