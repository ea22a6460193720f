// Stand-in for marqueen (com.gongwen.marqueen), which no registry serves: builds one item view per data item for a MarqueeView.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<V extends View, E> {
    protected final Context mContext;
    private final List<E> data = new ArrayList<>();
    private final List<V> views = new ArrayList<>();
    private MarqueeView<V, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract V generateMarqueeItemView(E data);

    public void setData(List<E> items) {
        data.clear();
        views.clear();
        if (items != null) {
            for (E item : items) {
                data.add(item);
                views.add(generateMarqueeItemView(item));
            }
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    public List<E> getData() {
        return data;
    }

    public List<V> getMarqueeViews() {
        return views;
    }

    void attach(MarqueeView<V, E> view) {
        marqueeView = view;
    }
}
