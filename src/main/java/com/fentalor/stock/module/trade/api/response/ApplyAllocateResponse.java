/*
 * Parcelable record of one fund transfer: currency, the sending and receiving accounts, amount and
 * fee. The parcel constructor reads back the seven strings in exactly the order writeToParcel
 * writes them.
 */
package com.fentalor.stock.module.trade.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A submitted transfer between two fund accounts, handed to the result screen.
 */
@Keep
public class ApplyAllocateResponse implements Parcelable {
    private String moneyType;
    private String outAccountType;
    private String outAccountNo;
    private String inAccountType;
    private String inAccountNo;
    /**
     * Defaults to an empty string, but a parcel can still restore null here, so the getter maps
     * null back to an empty string.
     */
    private String amount = "";
    private String feeAmount = "";

    public String getMoneyType() { return moneyType; }
    public String getOutAccountType() { return outAccountType; }
    public String getOutAccountNo() { return outAccountNo; }
    public String getInAccountType() { return inAccountType; }
    public String getInAccountNo() { return inAccountNo; }
    public String getAmount() { return amount == null ? "" : amount; }
    public String getFeeAmount() { return feeAmount == null ? "" : feeAmount; }

    public ApplyAllocateResponse() {
    }

    /**
     * The read order must match writeToParcel field by field; if either side is reordered, the
     * values shift into the wrong fields.
     */
    protected ApplyAllocateResponse(Parcel in) {
        moneyType = in.readString();
        outAccountType = in.readString();
        outAccountNo = in.readString();
        inAccountType = in.readString();
        inAccountNo = in.readString();
        amount = in.readString();
        feeAmount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moneyType);
        dest.writeString(outAccountType);
        dest.writeString(outAccountNo);
        dest.writeString(inAccountType);
        dest.writeString(inAccountNo);
        dest.writeString(amount);
        dest.writeString(feeAmount);
    }

    @Override
    public int describeContents() {
        // The parcel holds strings only, with no file descriptors.
        return 0;
    }

    /**
     * Lets Android rebuild the object from a Parcel and create arrays of it.
     */
    public static final Creator<ApplyAllocateResponse> CREATOR = new Creator<ApplyAllocateResponse>() {
        @Override
        public ApplyAllocateResponse createFromParcel(Parcel in) {
            return new ApplyAllocateResponse(in);
        }

        @Override
        public ApplyAllocateResponse[] newArray(int size) {
            return new ApplyAllocateResponse[size];
        }
    };
}
