package com.fentalor.stock.views.recycler;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import injector.ViewHolder;

/**
 * A RecyclerView adapter built by registering one layout and one SlimInjector per item class.
 * Each item is shown with the layout registered for its class (or, failing that, for the first
 * registered class it is an instance of).
 */
public class SlimAdapter extends BaseSlimAdapter {

    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector<?>> injectors = new ArrayList<>();
    private List<?> data = Collections.emptyList();

    protected SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /**
     * The item class is read from the injector's declared type argument, so the injector must be
     * a class that names it, e.g. {@code new SlimInjector<String>() {...}}.
     */
    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(@LayoutRes int layoutRes, SlimInjector<T> injector) {
        return register(layoutRes, (Class<T>) injectedType(injector), injector);
    }

    public <T> SlimAdapter register(@LayoutRes int layoutRes, Class<T> type, SlimInjector<T> injector) {
        int index = types.indexOf(type);
        if (index >= 0) {
            layouts.set(index, layoutRes);
            injectors.set(index, injector);
        } else {
            types.add(type);
            layouts.add(layoutRes);
            injectors.add(injector);
        }
        return this;
    }

    public <T> SlimAdapter registerType(@LayoutRes int layoutRes, Class<T> type, SlimInjector<T> injector) {
        return register(layoutRes, type, injector);
    }

    public <T> SlimAdapter item(@LayoutRes int layoutRes, Class<T> type, SlimInjector<T> injector) {
        return register(layoutRes, type, injector);
    }

    /**
     * Sets this adapter on the list, giving it a vertical LinearLayoutManager if it has none.
     */
    public SlimAdapter attachTo(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(this);
        return this;
    }

    /**
     * The list is kept, not copied: later changes to it show after a notify call. Null shows
     * nothing.
     */
    public SlimAdapter updateData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
        notifyDataSetChanged();
        return this;
    }

    public SlimAdapter setData(List<?> data) {
        return updateData(data);
    }

    public SlimAdapter setItems(List<?> data) {
        return updateData(data);
    }

    public SlimAdapter setDataList(List<?> data) {
        return updateData(data);
    }

    /** The view type of items of this registered class, -1 if none. */
    public int getViewType(Class<?> type) {
        return types.indexOf(type);
    }

    public List<?> getData() {
        return data;
    }

    @Override
    protected Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int index = item == null ? -1 : types.indexOf(item.getClass());
        for (int i = 0; index < 0 && i < types.size(); i++) {
            if (types.get(i).isInstance(item)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalStateException("No layout registered for " + (item == null ? "null" : item.getClass().getName()));
        }
        return index;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public SlimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SlimInjector<Object> injector = (SlimInjector<Object>) injectors.get(viewType);
        return new ItemViewHolder<Object>(parent, layouts.get(viewType)) {
            @Override
            protected void bindData(Object data, ViewHolder holder) {
                injector.onInject(data, holder);
            }
        };
    }

    private static Class<?> injectedType(SlimInjector<?> injector) {
        for (Class<?> c = injector.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        throw new IllegalArgumentException("The item type of " + injector.getClass().getName() + " can't be read; register it with its class");
    }

    /**
     * A row holder whose layout is inflated into the list.
     */
    public abstract static class ItemViewHolder<D> extends SlimViewHolder<D> {

        public ItemViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }
    }
}
