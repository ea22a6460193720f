package com.yx.basic.model.http.engine.https;

import androidx.annotation.NonNull;

import com.yx.basic.utils.log.Logger2;

import ejk.kkb_2;
import ejk.xcj_2;

import java.io.IOException;

import kqg.cam_2;
import kqg.cbd_2;
import kqg.pqv_2;
import kqg.pyi_2;
import kqg.uke_2;

/**
 * 下载文件自定义 ResponseBody
 */
public class ProgressRequestBody extends xcj_2 {

    private final xcj_2 body;
    private final ProgressListener listener;
    private pqv_2 bufferedSink;

    public ProgressRequestBody(xcj_2 responseBody,
                               ProgressListener progressListener) {
        this.body = responseBody;
        this.listener = progressListener;
    }

    @Override
    public kkb_2 yd() {
        return body.yd();
    }

    @Override
    public long tzw() {
        return body.tzw();
    }

    /**
     * The source is wrapped once and cached, so the byte count keeps running across repeated
     * calls.
     */
    @Override
    public pqv_2 gkj() {
        if (bufferedSink == null) {
            bufferedSink = uke_2.gzw(wrapSource(body.gkj()));
        }
        return bufferedSink;
    }

    /**
     * The counter lives inside this wrapper, so one wrapper counts one stream.
     */
    private cam_2 wrapSource(cam_2 source) {
        cam_2 extendSource = new pyi_2(source) {
            //总共读取的字节
            long totalBytesRead = 0L;

            @Override
            public long cdp(@NonNull cbd_2 sink, long byteCount) throws IOException {
                //当前读取字节数
                long bytesRead = super.cdp(sink, byteCount);
                //总字节数需要考虑bytesRead可能为-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Logs every read, including the final -1.
                Logger2.log("ystest","读取字节："+bytesRead);
                //回调，如果bytesRead=-1,说明读取完毕
                if (listener != null) {
                    // The total length is asked of the wrapped body on each read; completion is
                    // reported only on the -1 read.
                    listener.onProgress(totalBytesRead, body.tzw(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
        return extendSource;
    }
}
