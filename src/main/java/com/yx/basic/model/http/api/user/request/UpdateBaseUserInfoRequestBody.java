/*
 * Holds the nickname, avatar and profile to update; any setter left uncalled keeps its field null.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class UpdateBaseUserInfoRequestBody {
    private String nickname;
    private String avatar;
    private String profile;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
