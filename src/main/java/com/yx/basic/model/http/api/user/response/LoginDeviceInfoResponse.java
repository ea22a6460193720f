/*
 * Lists the logged-in devices, where each entry is Parcelable so it can pass between screens. The
 * Parcel constructor and writeToParcel must handle the five strings in the same order, since a
 * Parcel is read back by position. The CREATOR field is what Android uses to rebuild an entry from
 * a Parcel.
 */
package com.yx.basic.model.http.api.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The devices logged in with the user's account.
 */
@Keep
public class LoginDeviceInfoResponse {
    private List<TokenRespV0Model> list;

    public List<TokenRespV0Model> getList() {
        return list;
    }

    /**
     * One logged-in device; deviceID is its login token. Parcelable so the detail screen can
     * receive it.
     */
    @Keep
    public static class TokenRespV0Model implements Parcelable {
        private String deviceID;
        private String deviceName;
        private String deviceInfo;
        private String createTime;
        private String ippDetails;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: deviceID, deviceName,
         * deviceInfo, createTime, ippDetails. A new field must be added at the same place in both
         * methods.
         */
        protected TokenRespV0Model(Parcel in) {
            deviceID = in.readString();
            deviceName = in.readString();
            deviceInfo = in.readString();
            createTime = in.readString();
            ippDetails = in.readString();
        }

        public static final Creator<TokenRespV0Model> CREATOR = new Creator<TokenRespV0Model>() {
            @Override
            public TokenRespV0Model createFromParcel(Parcel in) {
                return new TokenRespV0Model(in);
            }

            @Override
            public TokenRespV0Model[] newArray(int size) {
                // Returns an array of the given size with every slot null.
                return new TokenRespV0Model[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceID);
            dest.writeString(deviceName);
            dest.writeString(deviceInfo);
            dest.writeString(createTime);
            dest.writeString(ippDetails);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * The only setter, so the device name is the one field a screen can change after the
         * response is parsed.
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIppDetails() {
            return ippDetails;
        }
    }
}
