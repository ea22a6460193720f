/*
 * Request body paging the topic list by offset and limit.
 */
package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep

@Keep
data class CourseTopicRequestBody(val offset: Int, val limit: Int)
