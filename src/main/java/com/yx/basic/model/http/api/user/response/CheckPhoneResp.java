package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The accounts under a phone number; userType 0 normal, 1 organisation; registered whether it has signed up.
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
        private boolean registered;

        public int getUserType() {
            return userType;
        }

        public boolean isRegistered() {
            return registered;
        }
    }
}
