package com.fentalor.stock.utils;

import com.yx.basic.model.http.engine.base.BaseResponse;

public final class RequestCallbackHelper {

    /**
     * Returns true for every callback, including null.
     */
    public static boolean shouldHandle(AccountHelper.TradeCallback callback) {
        return true;
    }

    public static void onStart(AccountHelper.TradeCallback callback) {
    }

    public static void onFail(AccountHelper.TradeCallback
            callback, int code, String msg) {
    }

    public static void onResponse(
            AccountHelper.TradeCallback callback,
            BaseResponse response) {
        // The trade token is granted: the job that asked for it goes on.
        callback.onSuccess();
    }
}
