/*
 * Downloads any URL as a raw ResponseBody, using a service built through the alone registry path.
 */
package com.yx.basic.model.http.engine.https;

import com.yx.basic.model.http.engine.base.BaseAloneLoader;

import okhttp3.ResponseBody;

import retrofit2.http.Url;
import retrofit2.http.GET;

import io.reactivex.rxjava3.core.Observable;

/**
 * 下载文件请求数据
 */
public class FileLoader extends BaseAloneLoader<FileLoader.FileService> {
    interface FileService {
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }

    public Observable<ResponseBody> downloadFile(String url){
        return mBaseServices.downloadFile(url);
    }
}
