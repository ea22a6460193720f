/*
 * Parses a page of ETF constituents from queryEtfComposition, reading the "list" array into
 * UsEtfProfileResponse.ElementInfoBean entries. The list is null when the key is absent.
 */
package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class EtfCompositionResponse {
    @SerializedName("list")
    private List<UsEtfProfileResponse.ElementInfoBean> mInfoBeans;

    public List<UsEtfProfileResponse.ElementInfoBean> getInfoBeans() {
        return mInfoBeans;
    }

    public void setInfoBeans(List<UsEtfProfileResponse.ElementInfoBean> infoBeans) {
        mInfoBeans = infoBeans;
    }
}
