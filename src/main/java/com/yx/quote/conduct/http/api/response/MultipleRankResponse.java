package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.stream.bean.RankInfo;
import java.util.List;

/**
 * The requested rank lists, each with its window of quotes and total length.
 */
public class MultipleRankResponse {
    private List<RankInfo> list;

    public List<RankInfo> getList() {
        return list;
    }
}
