/*
 * Builds the loader's service with UrlRegistry.createAlone, replacing the one BaseLoader's
 * constructor has already created.
 */
package com.yx.basic.model.http.engine.base;

import network.UrlRegistry;

/**
 * 使用独立 mBaseServices 的 Loader 基类
 */
public class BaseAloneLoader<T> extends BaseLoader<T> {
    public BaseAloneLoader() {
        mBaseServices = UrlRegistry.getInstance().createAlone(getServiceClass());
    }
}
