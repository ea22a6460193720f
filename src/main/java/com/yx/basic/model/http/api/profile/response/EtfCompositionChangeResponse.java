/*
 * Parses the composition-change page returned by queryEtfCompositionChange, reusing
 * UsEtfProfileResponse.ElementChangeInfoBean for each entry of the "list" array. The list is null
 * when the key is absent.
 */
package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class EtfCompositionChangeResponse {
    @SerializedName("list")
    private List<UsEtfProfileResponse.ElementChangeInfoBean> mChangeInfoBeanList;

    public List<UsEtfProfileResponse.ElementChangeInfoBean> getChangeInfoBeanList() {
        return mChangeInfoBeanList;
    }

    public void setChangeInfoBeanList(List<UsEtfProfileResponse.ElementChangeInfoBean> changeInfoBeanList) {
        mChangeInfoBeanList = changeInfoBeanList;
    }
}
