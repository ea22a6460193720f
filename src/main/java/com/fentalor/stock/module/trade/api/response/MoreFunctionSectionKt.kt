package com.fentalor.stock.module.trade.api.response

import com.google.gson.Gson

// Parses the JSON content into a MoreFunctionSection; null when empty or unparsable.
fun SystemConfigOtherResponse.parseMoreFunctionSection(): SystemConfigOtherResponse.MoreFunctionSection? {
    if (content.isNullOrEmpty()) return null
    // runCatching turns malformed JSON or a type mismatch into null instead of throwing.
    return runCatching {
        Gson().fromJson(content, SystemConfigOtherResponse.MoreFunctionSection::class.java)
    }.getOrNull()
}
