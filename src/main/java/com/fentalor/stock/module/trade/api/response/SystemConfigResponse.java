/*
 * Gson model for one system configuration entry. With no @SerializedName, each JSON key must match
 * its field name exactly.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

@Keep
public class SystemConfigResponse {

    /**
     * The values orderSwitch is compared with; check getOrderSwitch() against these constants
     * instead of literal numbers.
     */
    public static final int ORDER_ENABLE = 1;
    public static final int ORDER_DISABLE = 0;

    private String content;
    private String defaultValue;
    /**
     * A missing key leaves this at 0, which equals ORDER_DISABLE.
     */
    private int orderSwitch;
    private String pwdRuleTips;
    private String serviceId;

    public String getContent() {
        return content;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getOrderSwitch() {
        return orderSwitch;
    }

    public String getPwdRuleTips() {
        return pwdRuleTips;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setOrderSwitch(int orderSwitch) {
        this.orderSwitch = orderSwitch;
    }

    public void setPwdRuleTips(String pwdRuleTips) {
        this.pwdRuleTips = pwdRuleTips;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
