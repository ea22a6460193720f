/*
 * Wraps a ResponseBody so that every read through its source reports the cumulative byte count to
 * a ProgressListener. Content type and length pass straight through from the wrapped body.
 * source() lazily builds one buffered, counting wrapper, and each read adds to its running total,
 * logs the chunk size and calls the listener.
 */
package com.yx.basic.model.http.engine.https;

import androidx.annotation.NonNull;

import com.yx.basic.utils.log.Logger2;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Source;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载文件自定义 ResponseBody
 */
public class ProgressRequestBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSink;

    public ProgressRequestBody(ResponseBody responseBody,
                               ProgressListener progressListener) {
        this.body = responseBody;
        this.listener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching keeps a single running total. A fresh wrapper on each call would restart the
        // count at zero.
        if (bufferedSink == null) {
            bufferedSink = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSink;
    }

    private Source wrapSource(Source source) {
        Source extendSource = new ForwardingSource(source) {
            //总共读取的字节
            long totalBytesRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                //当前读取字节数
                long bytesRead = super.read(sink, byteCount);
                //总字节数需要考虑bytesRead可能为-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                Logger2.log("ystest","读取字节："+bytesRead);
                //回调，如果bytesRead=-1,说明读取完毕
                if (listener != null) {
                    // E.g. chunks of 8192, 8192 and 3000 followed by -1 report 8192, 16384, 19384
                    // and then 19384 with the done flag true. The length argument is -1 when the
                    // body's length is unknown.
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
        return extendSource;
    }
}
