package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A show the user collects or stops collecting.
 */
@Keep
data class CollectionRequest(
    @SerializedName("collection_type") val collectionType: Int,
    val id: Long
)
