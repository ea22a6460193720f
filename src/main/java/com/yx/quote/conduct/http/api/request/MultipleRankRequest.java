package com.yx.quote.conduct.http.api.request;

import com.yx.quote.domainmodel.stream.bean.RankInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Asks for several rank lists at once; excludeNotSHSC 1 leaves out A shares outside Stock Connect.
 */
public class MultipleRankRequest {
    private List<RankInfo> list;
    private int excludeNotSHSC;

    public List<RankInfo> getList() {
        return list;
    }

    public int getExcludeNotSHSC() {
        return excludeNotSHSC;
    }

    public MultipleRankRequest(Collection<RankInfo> list, int excludeNotSHSC) {
        this.list = new ArrayList<>(list);
        this.excludeNotSHSC = excludeNotSHSC;
    }
}
