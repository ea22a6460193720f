package com.fentalor.stock.module.push.api.request

import androidx.annotation.Keep

/**
 * Registers a device's FCM token for push messages.
 */
@Keep
data class FcmTokeRequestBody(val token: String?, val deviceId: String?)
