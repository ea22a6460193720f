/*
 * Body of an ELK log upload: one batch of records sent together.
 */
package com.yx.basic.utils.log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ElkLogRequest {
    private List<ElkLog> list;

    public void setList(List<ElkLog> list) {
        this.list = list;
    }
}
