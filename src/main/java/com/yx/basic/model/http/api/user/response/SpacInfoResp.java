/*
 * Read-only set of SPAC eligibility results: six booleans and the int answerStatus, each with a
 * get-style getter and no setter, so only parsing fills them and an omitted value reads as false
 * or 0.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * What a SPAC trade still needs: licence, risk assessment (level 5, not expired), answers and professional-investor status.
 */
@Keep
public class SpacInfoResp {
    private boolean noLicensed;
    private boolean riskAssessPass;
    private boolean riskAssessExpired;
    private boolean riskAssessLv5;
    /**
     * Its values are not interpreted in this class.
     */
    private int answerStatus;
    private boolean piPassed;
    private boolean piExpired;

    public boolean getNoLicensed() {
        return noLicensed;
    }

    public boolean getRiskAssessPass() {
        return riskAssessPass;
    }

    public boolean getRiskAssessExpired() {
        return riskAssessExpired;
    }

    public boolean getRiskAssessLv5() {
        return riskAssessLv5;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public boolean getPiPassed() {
        return piPassed;
    }

    public boolean getPiExpired() {
        return piExpired;
    }
}
