/*
 * Wraps the layout_short_self_tv layout, a single TextView with no children to look up. Both
 * inflate overloads and bind yield a binding whose getRoot returns that TextView.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fentalor.stock.R;

public final class LayoutShortSelfTvBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    /**
     * The constructor is private; only bind constructs it, after its null check.
     */
    private LayoutShortSelfTvBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortSelfTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShortSelfTvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the TextView itself is returned. Attaching, if requested, is
        // done next.
        View root = inflater.inflate(R.layout.layout_short_self_tv, parent, false);
        // A true flag requires a non-null parent, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShortSelfTvBinding bind(@NonNull View rootView) {
        // Guards against a null root, which the @NonNull annotation alone does not prevent at run
        // time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with a ClassCastException when the root is not a TextView.
        return new LayoutShortSelfTvBinding((TextView) rootView);
    }
}
