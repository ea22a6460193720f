package com.fentalor.stock.module.quote.api.response;

/**
 * A beginner guide: its text, button text, link and how the link opens (redirectMethod 1 inside
 * the app), and the action it belongs to.
 */
public class GuideSettingResponse {
    private String dealGuideContent;
    private String dealGuideBtnDesc;
    private String appLink;
    private int redirectMethod;
    private int action;

    public String getDealGuideContent() {
        return dealGuideContent;
    }

    public String getDealGuideBtnDesc() {
        return dealGuideBtnDesc;
    }

    public String getAppLink() {
        return appLink;
    }

    public int getRedirectMethod() {
        return redirectMethod;
    }

    public int getAction() {
        return action;
    }
}
