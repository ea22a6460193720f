/*
 * Carries two ranked broker lists and a timestamp. Each Economic entry can be written to and
 * rebuilt from an Android Parcel, so single entries can travel in an Intent or Bundle.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Brokers that bought (bList) and sold (sList) the stock most over the period, as of latestTime
 * ("yyyyMMddHHmmssSSS").
 */
public class EconomicResponse {
    private List<Economic> bList;
    private List<Economic> sList;
    private String latestTime;

    public List<Economic> getbList() {
        return bList;
    }


    public List<Economic> getsList() {
        return sList;
    }


    public String getLatestTime() {
        return latestTime;
    }

    /**
     * One broker's holding: its code and the shares it holds.
     */
    public static class Economic implements Parcelable {
        private String brokerCode;
        private long holdVolume;

        public Economic() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them. Changing one order without
         * the other would mix up the code and the volume.
         */
        protected Economic(Parcel in) {
            brokerCode = in.readString();
            holdVolume = in.readLong();
        }


        public String getBrokerCode() {
            return brokerCode;
        }


        public void setBrokerCode(String brokerCode) {
            this.brokerCode = brokerCode;
        }


        /**
         * No setter exists for the volume, so an Economic built with the empty constructor keeps 0
         * unless it comes from a Parcel or a deserializer.
         */
        public long getHoldVolume() {
            return holdVolume;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brokerCode);
            dest.writeLong(holdVolume);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }


        /**
         * Android looks up this static field by name to rebuild Economic objects and arrays from a
         * Parcel.
         */
        public static final Creator<Economic> CREATOR = new Creator<Economic>() {
            @Override
            public Economic createFromParcel(Parcel in) {
                return new Economic(in);
            }

            @Override
            public Economic[] newArray(int size) {
                return new Economic[size];
            }
        };
    }
}
