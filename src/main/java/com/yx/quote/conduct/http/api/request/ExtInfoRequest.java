package com.yx.quote.conduct.http.api.request;

import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.model.secu.SecuID;

/**
 * Asks for a share's quote together with its A/H and ADR/H counterparts (either may be null).
 */
public class ExtInfoRequest {
    private StockID id;
    private StockID ahId;
    private StockID adrhId;

    public StockID getId() {
        return id;
    }

    public ExtInfoRequest(SecuID id, SecuID ahId, SecuID adrhId) {
        this.id = id == null ? null : new StockID(id);
        this.ahId = ahId == null ? null : new StockID(ahId);
        this.adrhId = adrhId == null ? null : new StockID(adrhId);
    }
}
