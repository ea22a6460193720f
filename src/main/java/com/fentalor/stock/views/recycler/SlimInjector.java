/*
 * Callback that receives an item and the injector used to fill its view.
 */
package com.fentalor.stock.views.recycler;

import androidx.annotation.Keep;

import injector.ViewHolder;

@Keep
public interface SlimInjector<T> {
    void onInject(T item, ViewHolder<? extends ViewHolder> injector);
}
