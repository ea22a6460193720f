package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import teh.twn_2;

/**
 * One page of composition changes under "list", reusing the element-change bean declared inside
 * UsEtfProfileResponse.
 */
@Keep
public class EtfCompositionChangeResponse {
    @twn_2("list")
    private List<UsEtfProfileResponse.ElementChangeInfoBean> mChangeInfoBeanList;

    public List<UsEtfProfileResponse.ElementChangeInfoBean> getChangeInfoBeanList() {
        return mChangeInfoBeanList;
    }

    public void setChangeInfoBeanList(List<UsEtfProfileResponse.ElementChangeInfoBean> changeInfoBeanList) {
        mChangeInfoBeanList = changeInfoBeanList;
    }
}
