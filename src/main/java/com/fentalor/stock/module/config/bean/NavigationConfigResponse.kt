/*
 * Default-valued bean holding per-label feature flags plus app type, version and grayscale
 * settings.
 */
package com.fentalor.stock.module.config.bean

import androidx.annotation.Keep

@Keep
data class NavigationConfigResponse(
    val appType: Int = 50,
    val function: MutableMap<String, Boolean> = mutableMapOf(),
    val version: Int = 0,
    val grayscale: Boolean? = false,
)
