/*
 * Every view creation is funneled through createView, which lets each registered InflaterHook wrap
 * the context before the lazily built SkinLayoutInflater makes the view. Views that come back
 * Skinnable are recorded in listeners, and a later applySkin call walks that list and re-skins
 * whichever views are still reachable.
 */
package app.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import inflater.InflaterFactory;
import inflater.InflaterHook;
import skin.SkinManager;
import skin.Skinnable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 创建支持换肤的View，并以弱引用保存，以便重新换肤
 */
public class SkinLayoutInflaterFactory extends InflaterFactory {

    private final Context context;
    /**
     * Built on the first createView call and reused after that.
     */
    private SkinLayoutInflater inflater;
    /**
     * Weak references let tracked views be collected along with their layout. Copy-on-write lets
     * applySkin iterate while inflation adds entries. Cleared references are never removed, so
     * the list only grows.
     */
    private Collection<WeakReference<Skinnable>> listeners = new CopyOnWriteArrayList<>();

    protected SkinLayoutInflaterFactory(Context context) {
        this.context = context;
    }

    public static SkinLayoutInflaterFactory create(Context context) {
        return new SkinLayoutInflaterFactory(context);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The three-argument form has no parent, so it forwards null as the parent.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(parent, name, context, attrs);
        // Null means no view was made for this tag; nothing is tracked.
        if (view == null) {
            return null;
        }
        if (view instanceof Skinnable) {
            listeners.add(new WeakReference<>((Skinnable) view));
        }
        return view;
    }

    /**
     * 创建View
     *
     * @param parent  父View
     * @param name    标签
     * @param context 上下文
     * @param attrs   属性
     * @return 创建的View，未能创建时返回null
     */
    public View createView(View parent, String name, @NonNull Context context,
                         @NonNull AttributeSet attrs) {
        if (this.inflater == null) {
            this.inflater = new SkinLayoutInflater();
        }
        // Each hook receives the factory's own context rather than the previous hook's result, so
        // the last hook returning non-null decides the context; if none does, the caller's context
        // is used.
        for (InflaterHook inflaterHook : SkinManager.getInstance().getInflaterHooks()) {
            Context wrappedContext = inflaterHook.wrapContext(this.context, parent, attrs);
            if (wrappedContext != null) {
                context = wrappedContext;
            }
        }
        return this.inflater.createView(parent, name, context, attrs);
    }

    public void applySkin() {
        // Iterating the copy-on-write list works on a snapshot, so views inflated while
        // re-skinning are not visited in this pass.
        Collection<WeakReference<Skinnable>> copy = listeners;
        if(copy != null && !copy.isEmpty()) {
            Iterator<WeakReference<Skinnable>> iterator = copy.iterator();

            while(true) {
                while(true) {
                    Reference weakRef;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        weakRef = (WeakReference)iterator.next();
                    } while(weakRef == null);

                    // Entries whose view has been collected are skipped.
                    if (weakRef.get() != null) {
                        Skinnable mListener = (Skinnable)weakRef.get();
                        mListener.applySkin();
                    }
                }
            }

        }
    }
}
