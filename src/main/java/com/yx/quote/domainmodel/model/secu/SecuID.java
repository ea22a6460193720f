/*
 * Identifies a security by market and code, and is Parcelable so it can be put into Android
 * bundles and intents. equals, hashCode and toString all go through getId, the two parts joined.
 * The parcel form writes market and then code, and CREATOR reads them back in that same order.
 */
package com.yx.quote.domainmodel.model.secu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Identifies a security by market and code; its id is the two joined, e.g. "hk00700".
 */
public class SecuID implements Parcelable {
    private String market;
    private String code;

    public SecuID() {
    }

    public SecuID(String market, String code) {
        this.market = market;
        this.code = code;
    }

    public String getId() {
        // String concatenation turns a null part into the text "null", so a missing market gives
        // "null00700".
        return market + code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the joined ids, so different splits of the same string count as equal: market
        // "hk" with code "00700" equals market "hk0" with code "0700".
        return this == o || (o instanceof SecuID && TextUtils.equals(getId(), ((SecuID) o).getId()));
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use getId. The setters change the hash, so don't modify
        // an id while it sits in a HashMap or HashSet.
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(market);
        dest.writeString(code);
    }

    public static final Creator<SecuID> CREATOR = new Creator<SecuID>() {
        @Override
        public SecuID createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString yields market and
            // the second code, matching writeToParcel.
            return new SecuID(in.readString(), in.readString());
        }

        @Override
        public SecuID[] newArray(int size) {
            return new SecuID[size];
        }
    };
}
