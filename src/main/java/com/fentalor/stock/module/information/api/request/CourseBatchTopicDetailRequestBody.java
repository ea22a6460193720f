/*
 * Request body carrying a limit, a type and a list of ids. Both constructors fill the same three
 * fields.
 */
package com.fentalor.stock.module.information.api.request;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for several course topics at once.
 */
@Keep
public class CourseBatchTopicDetailRequestBody {
    private final int limit;
    private final int type;
    private final List<String> ids;

    public CourseBatchTopicDetailRequestBody(int limit, int type, String... ids) {
        this.limit = limit;
        this.type = type;
        this.ids = Arrays.asList(ids);
    }

    /**
     * Takes type before limit, the reverse of the varargs constructor. The list is kept as given.
     */
    public CourseBatchTopicDetailRequestBody(int type, int limit, List<String> ids) {
        this.limit = limit;
        this.type = type;
        this.ids = ids;
    }
}
