/*
 * Abstract base that gives a response one boolean flag, false until a setter marks the data as
 * served from cache.
 */
package com.yx.basic.model.http.api.strategy.response;

public abstract class CacheableResponse {
    private boolean fromCache;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
