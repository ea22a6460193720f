/*
 * Extends the view-binding fragment so that, once the inflated view is set up, a ViewModel is
 * available in mViewModel. It comes from the initViewModel hook or, when that returns null, from
 * reflection on the subclass's generic superclass through a ViewModelProvider with a new-instance
 * factory.
 */
package com.yx.basic.base;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.ParameterizedType;

/**
 * ViewBinding和ViewModel的基础操作类扩展
 *
 * @param <V>    viewBinding 绑定对象
 * @param <VM>   ViewModel 对象
 */
public class BaseBindModelFragment<V extends ViewBinding,VM extends ViewModel> extends BaseBindFragment<V> {

    protected VM mViewModel;

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        mViewModel = initViewModel();
        if(mViewModel == null){
            // The direct superclass of the concrete class must carry type arguments.
            try {
                ParameterizedType type = (ParameterizedType) (getClass()
                        .getGenericSuperclass());
                // Index 1 is VM because V is declared first; a cast failure or missing type
                // arguments lands in the catch.
                Class<VM> mClass = (Class<VM>) type.getActualTypeArguments()[1];
                mViewModel = new ViewModelProvider(this,new ViewModelProvider.NewInstanceFactory()).get(mClass);
            } catch (Exception e) {
                // Any reflection or creation failure is only logged, so mViewModel stays null and
                // subclasses must cope with that.
                Logger2.error(TAG,e);
            }
        }
    }

    /**
     * Subclasses can return a ready ViewModel here to skip the reflective lookup entirely.
     */
    protected VM initViewModel(){
        return null;
    }
}
