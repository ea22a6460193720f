// Stand-in for marqueen (com.gongwen.marqueen), which no registry serves: a ViewFlipper that shows its factory's item
// views in turn and reports taps on the item shown.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<V extends View, E> extends ViewFlipper {
    private MarqueeFactory<V, E> factory;
    private OnItemClickListener<V, E> itemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<V, E> factory) {
        this.factory = factory;
        factory.attach(this);
        refresh();
    }

    void refresh() {
        stopFlipping();
        removeAllViews();
        List<V> views = factory.getMarqueeViews();
        List<E> data = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final V view = views.get(i);
            final E item = data.get(i);
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(view, item, position);
                }
            });
            if (view.getParent() == null) {
                addView(view);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<V, E> listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener<V, E> {
        void onItemClickListener(V view, E data, int position);
    }
}
