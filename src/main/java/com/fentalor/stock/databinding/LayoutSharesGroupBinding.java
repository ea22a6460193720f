/*
 * Binds the layout_shares_group layout, whose root is a RadioGroup holding three required
 * RadioButtons. bind, reached directly or from either inflate overload, looks up the three buttons
 * and throws a NullPointerException naming the first one missing. The radioGroup field is not
 * looked up: it is the root view itself, so it and getRoot return the same object.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class LayoutSharesGroupBinding implements ViewBinding {
    @NonNull
    private final RadioGroup rootView;

    @NonNull
    public final RadioButton rbCn;

    @NonNull
    public final RadioButton rbSh;

    @NonNull
    public final RadioButton rbSz;

    /**
     * This is the same object as rootView, exposed as a public field alongside getRoot.
     */
    @NonNull
    public final RadioGroup radioGroup;

    private LayoutSharesGroupBinding(@NonNull RadioGroup rootView, @NonNull RadioButton rbCn,
            @NonNull RadioButton rbSh, @NonNull RadioButton rbSz, @NonNull RadioGroup radioGroup) {
        this.rootView = rootView;
        this.rbCn = rbCn;
        this.rbSh = rbSh;
        this.rbSz = rbSz;
        this.radioGroup = radioGroup;
    }

    @Override
    @NonNull
    public RadioGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSharesGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSharesGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated RadioGroup itself, not parent, is returned
        // and bound.
        View root = inflater.inflate(R.layout.layout_shares_group, parent, false);
        // A true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSharesGroupBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Only the three buttons are searched. At a break, id names the button that was not found;
        // for example, it is R.id.rb_sh when rb_cn exists but rb_sh does not.
        missingId: {
            id = R.id.rb_cn;
            RadioButton rbCn = ViewBindings.findChildViewById(rootView, id);
            if (rbCn == null) {
                break missingId;
            }

            id = R.id.rb_sh;
            RadioButton rbSh = ViewBindings.findChildViewById(rootView, id);
            if (rbSh == null) {
                break missingId;
            }

            id = R.id.rb_sz;
            RadioButton rbSz = ViewBindings.findChildViewById(rootView, id);
            if (rbSz == null) {
                break missingId;
            }

            // The group is taken from the root rather than searched for, since it is the root
            // itself, so no null check applies to it.
            RadioGroup radioGroup = (RadioGroup) rootView;

            // Both casts throw a ClassCastException if the root is not a RadioGroup.
            return new LayoutSharesGroupBinding((RadioGroup) rootView, rbCn, rbSh, rbSz,
                    radioGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
