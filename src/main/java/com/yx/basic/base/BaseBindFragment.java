/*
 * Builds the fragment's content view from the ViewBinding class found among its generic type
 * arguments, by calling that class's static inflate(LayoutInflater, ViewGroup, boolean)
 * reflectively; without such a class the base fragment's own view is used.
 */
package com.yx.basic.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.Method;

/**
 * ViewBinding的Fragment基类：mViewBinding 由泛型参数 V 的 inflate(LayoutInflater, ViewGroup, boolean)
 * 反射创建，其根视图即页面内容，initBaseView 在视图返回之前调用。
 *
 * @param <V> viewBinding 绑定对象
 */
public class BaseBindFragment<V extends ViewBinding> extends BaseFragment {

    protected V mViewBinding;

    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The same superclass-chain lookup as the activity base, so a generic intermediate
        // fragment still resolves to the concrete binding.
        Class<?> bindingClass = BaseBindActivity.findBindingClass(getClass());
        if (bindingClass == null) {
            return super.initContentView(inflater, container);
        }
        try {
            Method inflate = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            // Passing false keeps the root out of container; the view is only returned to the
            // caller.
            mViewBinding = (V) inflate.invoke(null, inflater, container, false);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            // A binding that cannot be inflated fails the view creation instead of yielding no
            // view.
            throw new IllegalStateException("cannot inflate " + bindingClass.getName(), e);
        }
        View view = mViewBinding.getRoot();
        initBaseView(view);
        return view;
    }
}
