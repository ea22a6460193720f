package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import java.util.List;

/**
 * The search page's multi-asset columns.
 */
public class MultiFinanceResponse {
    public List<MultiassetBean> multiasset;
}
