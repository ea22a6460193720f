/*
 * Reduces an unread count to a yes/no: any count above 0 means new messages.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

@Keep
public class MessageCenterResponse {
    private int unreadCount;

    public boolean hasNewMessage() {
        return unreadCount > 0;
    }
}
