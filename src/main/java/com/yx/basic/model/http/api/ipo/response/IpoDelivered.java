package com.yx.basic.model.http.api.ipo.response;

import androidx.annotation.Keep;

/**
 * An IPO whose application has been submitted: company, publication date and status.
 */
@Keep
public class IpoDelivered {
    private String companyName;
    private String pubDate;
    private String statusDesc;

    public String getCompanyName() {
        return companyName;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
