/*
 * Holder variant that passes its binding and a typed injector to the bindItem hook, which
 * subclasses override. The base hook does nothing.
 */
package com.fentalor.stock.views.recycler;

import androidx.viewbinding.ViewBinding;

import injector.BindingInjector;
import injector.ViewHolder;

public class BindingSlimHolder<BINDING extends ViewBinding, DATA>
        extends SlimAdapter.ItemViewHolder<DATA> {

    public BINDING binding;


    @Override
    protected void bindData(DATA data, ViewHolder injector) {
        // Any other injector type is ignored, so bindItem is not called at all.
        if (injector instanceof BindingInjector){
            bindItem(data,binding,(BindingInjector<BINDING, DATA>) injector);
        }
    }


    protected void bindItem(DATA item,
                            BINDING binding,
                            BindingInjector<BINDING, DATA> injector){

    }

    protected BindingSlimHolder() {
        super(null, 0);
    }

}
