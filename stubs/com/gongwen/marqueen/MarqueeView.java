// Stand-in for marqueen (com.gongwen.marqueen), which no registry serves: a ViewFlipper that shows its factory's item
// views in turn and reports taps on the item shown and each page change.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<V extends View, E> extends ViewFlipper {
    private MarqueeFactory<V, E> factory;
    private OnItemClickListener<V, E> itemClickListener;
    private OnPageChangedListener<V, E> pageChangedListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * No in or out animation is set here, so pages switch at once, whereas the library's
     * MarqueeView slides them in by default.
     */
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
        if (!views.isEmpty() && pageChangedListener != null) {
            pageChangedListener.onPageChanged(views.get(0), data.get(0), 0);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        int count = getChildCount();
        if (pageChangedListener == null || factory == null || count == 0) {
            super.setDisplayedChild(whichChild);
            return;
        }
        int next = ((whichChild % count) + count) % count;
        pageChangedListener.onPageChanging(factory.getMarqueeViews().get(next), factory.getData().get(next), next);
        super.setDisplayedChild(whichChild);
        int shown = getDisplayedChild();
        pageChangedListener.onPageChanged(factory.getMarqueeViews().get(shown), factory.getData().get(shown), shown);
    }

    @Override
    public void showNext() {
        setDisplayedChild(getDisplayedChild() + 1);
    }

    public void setOnPageChangedListener(OnPageChangedListener<V, E> listener) {
        pageChangedListener = listener;
    }

    /** Told before a page comes in (onPageChanging) and once it is shown (onPageChanged). */
    public abstract static class OnPageChangedListener<V extends View, E> {
        public abstract void onPageChanging(V view, E data, int position);

        public abstract void onPageChanged(V view, E data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<V, E> listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener<V, E> {
        void onItemClickListener(V view, E data, int position);
    }
}
