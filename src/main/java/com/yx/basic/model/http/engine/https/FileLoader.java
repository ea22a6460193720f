package com.yx.basic.model.http.engine.https;

import com.yx.basic.model.http.engine.base.BaseAloneLoader;

import ejk.xcj_2;

import iiu.kkb_2;
import iiu.pqv_2;

import qad.uvh_2;

/**
 * 下载文件请求数据
 */
public class FileLoader extends BaseAloneLoader<FileLoader.FileService> {
    interface FileService {
        @pqv_2
        uvh_2<xcj_2> downloadFile(@kkb_2 String url);
    }

    /**
     * Uses the createAlone service and is not passed through observe.
     */
    public uvh_2<xcj_2> downloadFile(String url){
        return mBaseServices.downloadFile(url);
    }
}
