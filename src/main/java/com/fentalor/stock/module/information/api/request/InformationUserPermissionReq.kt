package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep

/**
 * Empty body: the server answers for the logged-in user.
 */
@Keep
class InformationUserPermissionReq
