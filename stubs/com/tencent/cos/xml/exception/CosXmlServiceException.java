// Stand-in for Tencent COS (cosxml), which no registry serves: a transfer the storage service refused.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
