package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import teh.twn_2;

/**
 * One page of ETF composition rows under "list", reusing the element bean declared inside
 * UsEtfProfileResponse.
 */
@Keep
public class EtfCompositionResponse {
    @twn_2("list")
    private List<UsEtfProfileResponse.ElementInfoBean> mInfoBeans;

    public List<UsEtfProfileResponse.ElementInfoBean> getInfoBeans() {
        return mInfoBeans;
    }

    public void setInfoBeans(List<UsEtfProfileResponse.ElementInfoBean> infoBeans) {
        mInfoBeans = infoBeans;
    }
}
