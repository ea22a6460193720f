/*
 * Request body for moving funds: the amount, an in account and an out account each given by number
 * and type, a currency and an int money type. Callers fill it through the setters before sending.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Moves an amount between two of the user's fund accounts.
 */
@Keep
public class ApplyAllocateRequest {
    /**
     * A string, so the exact decimal text is sent with no binary rounding: "100.10" stays
     * "100.10".
     */
    private String amount;
    /**
     * The in pair is the account that receives the money and the out pair the one it leaves;
     * swapping them reverses the transfer.
     */
    private String inAccountNo;
    private String inAccountType;
    private String outAccountNo;
    private String outAccountType;
    private String currencyLocal;
    private int moneyType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInAccountNo() {
        return inAccountNo;
    }

    public void setInAccountNo(String inAccountNo) {
        this.inAccountNo = inAccountNo;
    }

    public String getInAccountType() {
        return inAccountType;
    }

    public void setInAccountType(String inAccountType) {
        this.inAccountType = inAccountType;
    }

    public String getOutAccountNo() {
        return outAccountNo;
    }

    public void setOutAccountNo(String outAccountNo) {
        this.outAccountNo = outAccountNo;
    }

    public String getOutAccountType() {
        return outAccountType;
    }

    public void setOutAccountType(String outAccountType) {
        this.outAccountType = outAccountType;
    }

    public String getCurrencyLocal() {
        return currencyLocal;
    }

    public void setCurrencyLocal(String currencyLocal) {
        this.currencyLocal = currencyLocal;
    }

    /**
     * moneyType can be set but has no getter, and a value never set stays 0.
     */
    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }
}
