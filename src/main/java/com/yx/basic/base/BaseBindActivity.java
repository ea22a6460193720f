package com.yx.basic.base;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * ViewBinding的Activity基类：mViewBinding 由泛型参数 VB 的 inflate(LayoutInflater) 反射创建，
 * 并作为页面内容，在 initBaseData/initBaseView 之前可用。
 *
 * @param <VB> viewBinding 绑定对象
 */
public class BaseBindActivity<VB extends ViewBinding> extends BaseActivity {

    protected VB mViewBinding;

    @Override
    protected void initContentView() {
        Class<?> bindingClass = findBindingClass(getClass());
        if (bindingClass == null) {
            super.initContentView();
            return;
        }
        try {
            Method inflate = bindingClass.getMethod("inflate", LayoutInflater.class);
            mViewBinding = (VB) inflate.invoke(null, getLayoutInflater());
            setContentView(mViewBinding.getRoot());
        } catch (Exception e) {
            Logger2.error(TAG, e);
            throw new IllegalStateException("cannot inflate " + bindingClass.getName(), e);
        }
    }

    /**
     * The first ViewBinding class among the type arguments up the superclass chain, so a generic
     * intermediate base passing its own VB on still resolves to the concrete binding.
     */
    static Class<?> findBindingClass(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
