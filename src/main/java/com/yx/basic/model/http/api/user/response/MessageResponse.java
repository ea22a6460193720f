package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import com.yx.basic.model.http.api.user.bean.MessageStrategy;

import java.util.List;

/**
 * Messages for the notice bars. ResponseMessage also arrives on the quote stream: msgType 15 kicks the session out (content is a LoginOut), 17 tells of an asset change, 12 and 19 carry a message whose pushType 1 shows a banner.
 */
@Keep
public class MessageResponse {
    private List<ResponseMessage> messageList;

    public List<ResponseMessage> getMessageList() {
        return messageList;
    }

    @Keep
    public static class ResponseMessage {
        private long msgId;
        private int msgType;
        private int pushType;
        private String title;
        private String content;
        private MessageStrategy customContent;

        public long getMsgId() {
            return msgId;
        }

        public int getMsgType() {
            return msgType;
        }

        public int getPushType() {
            return pushType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public MessageStrategy getCustomContent() {
            return customContent;
        }

        public void setCustomContent(MessageStrategy customContent) {
            this.customContent = customContent;
        }
    }

    /**
     * Content of an asset change message; receivers reload the assets.
     */
    @Keep
    public static class AssetChange {
    }

    /**
     * The session the kick-out is for, and the text to show.
     */
    @Keep
    public static class LoginOut {
        public String sessionId;
        public String message;
    }
}
