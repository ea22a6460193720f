/*
 * Gson request body for the merge-subscribe call, carrying one uid under the from_uid key.
 */
package com.yx.basic.model.http.api.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MergeStrategyReq {

    @SerializedName("from_uid")
    private String fUid;

    public String getfUid() {
        return fUid;
    }

    public void setfUid(String fUid) {
        this.fUid = fUid;
    }
}
