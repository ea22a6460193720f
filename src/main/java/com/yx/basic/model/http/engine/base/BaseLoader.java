/*
 * Base for Retrofit-style loaders. The constructor creates the service for the subclass's type
 * argument, and observe() adds thread switching plus one rewrite of the response.
 */
package com.yx.basic.model.http.engine.base;

import java.lang.reflect.ParameterizedType;

import network.UrlRegistry;

import io.reactivex.rxjava3.core.Observable;

public class BaseLoader<T> {
    protected T mBaseServices;
    protected static final String CONTENT_TYPE_JSON_VALUE = "application/json; charset=utf-8";
    protected static final String CONTENT_TYPE_STRING_VALUE = "text/plain; charset=utf-8";
    protected static final String CONTENT_TYPE_FORM_VALUE = "application/x-www-form-urlencoded";

    public BaseLoader() {
        mBaseServices = UrlRegistry.getInstance().create(getServiceClass());
    }

    /**
     * Reads the first type argument of the direct superclass, e.g. OptService for OptLoader. A
     * subclass without a concrete type argument fails the ParameterizedType cast.
     */
    protected <R> Class<R> getServiceClass() {
        return (Class) (((ParameterizedType) (getClass().getGenericSuperclass())).getActualTypeArguments()[0]);
    }

    protected <T> Observable<T> observe(Observable<T> o) {
        // compose comes first, so this map and everything downstream run on the main thread.
        return o.compose(RxTransformers.ioMainTransformer()).map(item -> {
            // 返回码为 510001 时清空提示信息
            if (item instanceof BaseResponse) {
                BaseResponse t = (BaseResponse) item;
                if (t.getCode() == 510001) {
                    t.setMsg("");
                }
            }
            return item;
        });
    }
}
