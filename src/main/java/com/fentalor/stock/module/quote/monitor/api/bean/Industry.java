/*
 * Holds one industry entry read from JSON by Gson (name, code, pinyin and stock count) and passes
 * it between components as a `Parcelable`. Two entries count as equal, and hash alike, by `code`
 * alone.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class Industry implements Parcelable {

    @SerializedName("industry_name")
    private String name;
    @SerializedName("industry_code_yx")
    private String code;
    @SerializedName("industry_pinyin")
    private String pinyin;
    @SerializedName("stock_num")
    private int num;
    private String pinyinFirst;

    public Industry() {
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * The write order (name, code, pinyin, num) must match the read order in the `Parcel`
     * constructor, or the fields are read into the wrong places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.pinyin);
        dest.writeInt(this.num);
    }

    public int describeContents() {
        return 0;
    }

    protected Industry(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.pinyin = in.readString();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<Industry> CREATOR = new Parcelable.Creator<Industry>() {
        public Industry createFromParcel(Parcel source) {
            return new Industry(source);
        }

        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };

    /**
     * Compares only `code`. Name, pinyin and count are ignored, and the result is false whenever
     * either side's code is null.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof Industry) {
            if (code != null && ((Industry) o).code != null) {
                return code.equals(((Industry) o).code);
            }
            return false;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (code == null ? 0 : code.hashCode());
        return result;
    }
}
