/*
 * Holds one selectable value of a filter field: an exact-match key and value with a display name,
 * or a range given by optional min and max bounds. Gson fills it from JSON, and it crosses
 * component boundaries as a Parcelable. Nullable fields are written with writeValue so that null
 * survives the round trip. The parcel constructor reads fields back in the write order.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryValueItemBean implements Parcelable {

    @SerializedName("key")
    private String mKey;//	N	String	精准查询：查询适配value	USD
    /**
     * Boxed Double rather than double, so a missing bound can be held as null; a primitive would
     * turn it into 0.0 and fake a bound.
     */
    @SerializedName("max")
    private Double mMax;//	Y Double/String	范围查询，上限（为null，表示无上限）	1.4
    @SerializedName("min")
    private Double mMin;//	Y Double/String	范围查询，下限（为null，表示无下限）	1.2
    @SerializedName("name")
    private String mName;//	N	String	精准字段名称	美元
    @SerializedName("value")
    private String mValue;


    public String getKey() {
        return mKey;
    }

    public Double getMax() {
        return mMax;
    }

    public Double getMin() {
        return mMin;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setMax(Double max) {
        mMax = max;
    }

    public void setMin(Double min) {
        mMin = min;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        // writeValue writes a type tag before each value, so null or a Double can be read back
        // distinctly; the order value, min, max differs from the declaration order and must match
        // the constructor.
        dest.writeValue(this.mValue);
        dest.writeValue(this.mMin);
        dest.writeValue(this.mMax);
    }

    public QueryValueItemBean() {
    }

    /**
     * Each readValue result is kept only if it is the expected type, so a null read leaves the
     * field null. For example, min 1.2 with max null round-trips as min 1.2 and max null.
     */
    protected QueryValueItemBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        // The class loader passed is the one that loaded Parcel; String and Double come from the
        // core library, so it resolves them.
        Object tempMValue = in.readValue(in.getClass().getClassLoader());
        if (tempMValue instanceof String) {
            this.mValue = (String) tempMValue;
        }
        Object mMin = in.readValue(in.getClass().getClassLoader());
        if (mMin instanceof Double) {
            this.mMin = (Double) mMin;
        }
        Object mMax = in.readValue(in.getClass().getClassLoader());
        if (mMax instanceof Double) {
            this.mMax = (Double) mMax;
        }

    }

    public static final Parcelable.Creator<QueryValueItemBean> CREATOR = new Parcelable.Creator<QueryValueItemBean>() {
        @Override
        public QueryValueItemBean createFromParcel(Parcel source) {
            return new QueryValueItemBean(source);
        }

        @Override
        public QueryValueItemBean[] newArray(int size) {
            return new QueryValueItemBean[size];
        }
    };
}
