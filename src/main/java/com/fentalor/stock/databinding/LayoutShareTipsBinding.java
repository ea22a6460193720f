/*
 * Binds the layout_share_tips layout, whose root is a SlideContainer, to four image views and one
 * text view. Both inflate overloads inflate without attaching, add the root to a parent only on
 * request, and end in bind. bind looks the five children up in order and throws a
 * NullPointerException naming the first id it cannot find. A successful bind yields a binding
 * whose fields are all final and non-null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SlideContainer;

public final class LayoutShareTipsBinding implements ViewBinding {
    /**
     * bind casts the inflated root to SlideContainer. A different root type throws a
     * ClassCastException after the child checks pass.
     */
    @NonNull
    private final SlideContainer rootView;

    @NonNull
    public final ImageView facebookIv;

    @NonNull
    public final ImageView messengerIv;

    @NonNull
    public final TextView tipsTv;

    @NonNull
    public final ImageView wechatIv;

    @NonNull
    public final ImageView whatsappIv;

    /**
     * The constructor is private; only bind constructs it, after each of the five lookups has
     * returned a view.
     */
    private LayoutShareTipsBinding(@NonNull SlideContainer rootView, @NonNull ImageView facebookIv,
            @NonNull ImageView messengerIv, @NonNull TextView tipsTv, @NonNull ImageView wechatIv,
            @NonNull ImageView whatsappIv) {
        this.rootView = rootView;
        this.facebookIv = facebookIv;
        this.messengerIv = messengerIv;
        this.tipsTv = tipsTv;
        this.wechatIv = wechatIv;
        this.whatsappIv = whatsappIv;
    }

    @Override
    @NonNull
    public SlideContainer getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShareTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root carries no parent-derived layout params and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShareTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root that bind expects and
        // never parent.
        View root = inflater.inflate(R.layout.layout_share_tips, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShareTipsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Because id is set just before each lookup, a failure on the third check leaves id at
        // R.id.tips_tv for the message, while the two image views before it were already found.
        missingId: {
            id = R.id.facebook_iv;
            ImageView facebookIv = ViewBindings.findChildViewById(rootView, id);
            if (facebookIv == null) {
                break missingId;
            }

            id = R.id.messenger_iv;
            ImageView messengerIv = ViewBindings.findChildViewById(rootView, id);
            if (messengerIv == null) {
                break missingId;
            }

            id = R.id.tips_tv;
            TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsTv == null) {
                break missingId;
            }

            id = R.id.wechat_iv;
            ImageView wechatIv = ViewBindings.findChildViewById(rootView, id);
            if (wechatIv == null) {
                break missingId;
            }

            id = R.id.whatsapp_iv;
            ImageView whatsappIv = ViewBindings.findChildViewById(rootView, id);
            if (whatsappIv == null) {
                break missingId;
            }

            return new LayoutShareTipsBinding((SlideContainer) rootView, facebookIv, messengerIv,
                    tipsTv, wechatIv, whatsappIv);
        }
        // Builds the message from the resource name of the id stored at the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
