package com.yx.basic.model.http.engine.base;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every trade/info center reply: {"code":0,"msg":"","data":{...}}. A code of 0 means
 * success; any other code carries the reason in msg.
 */
@Keep
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
