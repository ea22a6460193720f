/*
 * Holds a feedback text, the sender's phone and area code, and a list of file paths; all are set
 * through setters and none is read back here.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FeedbackRequestBody {
    private String content;
    private String areaCode;
    private String phoneNumber;
    private List<String> filePath;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in this
     * body.
     */
    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }
}
