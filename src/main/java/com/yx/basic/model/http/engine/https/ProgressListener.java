package com.yx.basic.model.http.engine.https;

/**
 * 下载文件进度监听器
 */
public interface ProgressListener {
    /**
     * 进度相应
     *
     * @param currentBytes    当前已下载大小
     * @param contentLength   文件总大小
     * @param isDownloadCompl 是否下载完成
     */
    void onProgress(long currentBytes, long contentLength, boolean isDownloadCompl);
}
