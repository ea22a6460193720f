package com.fentalor.stock.module.push.api.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The Firebase project of the app, as its google-services.json describes it.
 */
@Keep
class GoogleServiceConfig {
    @SerializedName("project_info")
    var projectInfo: ProjectInfo? = null

    @Keep
    class ProjectInfo {
        @SerializedName("project_number")
        var projectNumber: String? = null

        @SerializedName("project_id")
        var projectId: String? = null
    }
}
