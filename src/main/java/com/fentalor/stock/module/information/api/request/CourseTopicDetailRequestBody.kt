/*
 * Request body paging one topic by offset and limit, with the id sent under the key topic_id.
 */
package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CourseTopicDetailRequestBody(
    val offset: Int,
    val limit: Int,
    @SerializedName("topic_id") val topicId: String?
)
