package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The accounts registered under a phone number; userType 0 normal, 1 organisation.
 */
@Keep
public class CheckPhoneResp {
    private List<CheckPhoneBean> list;

    public List<CheckPhoneBean> getList() {
        return list;
    }

    @Keep
    public static class CheckPhoneBean {
        private int userType;

        public int getUserType() {
            return userType;
        }
    }
}
