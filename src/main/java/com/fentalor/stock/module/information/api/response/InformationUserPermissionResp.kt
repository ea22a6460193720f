package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep

/**
 * The user's information permissions. No screen reads its fields yet.
 */
@Keep
class InformationUserPermissionResp
