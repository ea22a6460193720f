/*
 * Replaces the service built by BaseLoader's constructor with one from UrlRegistry.createUnsafe.
 */
package com.yx.basic.model.http.engine.base;

import network.UrlRegistry;

public class BaseUnSafeLoader<T> extends BaseLoader<T> {

    public BaseUnSafeLoader() {
        mBaseServices = UrlRegistry.getInstance().createUnsafe(getServiceClass());
    }

}
