// Stand-in for Tencent COS (cosxml), which no registry serves: the result of a finished transfer.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** The URL at which the uploaded object can be read. */
    public String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
