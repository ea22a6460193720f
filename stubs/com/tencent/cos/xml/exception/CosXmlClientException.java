// Stand-in for Tencent COS (cosxml), which no registry serves: a transfer that failed on this side (file, network).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
