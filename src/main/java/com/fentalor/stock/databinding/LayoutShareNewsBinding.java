/*
 * Gives typed access to the root CardView and seven required descendants of the layout_share_news
 * layout. Either inflate overload inflates that layout without attaching it, optionally adds it to
 * a parent, and passes it to bind. bind can also be called on a view inflated elsewhere. bind
 * checks the children in declaration order and throws a NullPointerException naming the first
 * missing id, so a returned binding always has every field non-null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class LayoutShareNewsBinding implements ViewBinding {
    /**
     * bind casts the root to CardView, so the layout's top view must be a CardView.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView brokerName;

    @NonNull
    public final TextView label;

    @NonNull
    public final FrameLayout layoutBottomLogo;

    @NonNull
    public final TextView newsNameTv;

    @NonNull
    public final TextView newsTimeTv;

    @NonNull
    public final TextView newsTitleTv;

    @NonNull
    public final ConstraintLayout shareContentLayout;

    /**
     * The constructor is private and is reached only from bind, after all seven lookups have
     * succeeded.
     */
    private LayoutShareNewsBinding(@NonNull CardView rootView, @NonNull TextView brokerName,
            @NonNull TextView label, @NonNull FrameLayout layoutBottomLogo,
            @NonNull TextView newsNameTv, @NonNull TextView newsTimeTv,
            @NonNull TextView newsTitleTv, @NonNull ConstraintLayout shareContentLayout) {
        this.rootView = rootView;
        this.brokerName = brokerName;
        this.label = label;
        this.layoutBottomLogo = layoutBottomLogo;
        this.newsNameTv = newsNameTv;
        this.newsTimeTv = newsTimeTv;
        this.newsTitleTv = newsTitleTv;
        this.shareContentLayout = shareContentLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShareNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no parent-derived layout params are applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShareNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the return value is the inflated root rather than parent.
        // Attaching, if requested, happens explicitly below.
        View root = inflater.inflate(R.layout.layout_share_news, parent, false);
        // A true flag needs a non-null parent, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing child throws with the root already added
        // to parent.
        return bind(root);
    }

    @NonNull
    public static LayoutShareNewsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // id is reassigned before every lookup, so at a break it names the view that failed. For
        // example, if brokerName and label are found but layoutBottomLogo is absent, the message
        // uses R.id.layoutBottomLogo.
        missingId: {
            id = R.id.brokerName;
            TextView brokerName = ViewBindings.findChildViewById(rootView, id);
            if (brokerName == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.layoutBottomLogo;
            FrameLayout layoutBottomLogo = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomLogo == null) {
                break missingId;
            }

            id = R.id.news_name_tv;
            TextView newsNameTv = ViewBindings.findChildViewById(rootView, id);
            if (newsNameTv == null) {
                break missingId;
            }

            id = R.id.news_time_tv;
            TextView newsTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (newsTimeTv == null) {
                break missingId;
            }

            id = R.id.news_title_tv;
            TextView newsTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (newsTitleTv == null) {
                break missingId;
            }

            id = R.id.share_content_layout;
            ConstraintLayout shareContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareContentLayout == null) {
                break missingId;
            }

            // The cast throws a ClassCastException if the root is not a CardView, even though all
            // children were found.
            return new LayoutShareNewsBinding((CardView) rootView, brokerName, label,
                    layoutBottomLogo, newsNameTv, newsTimeTv, newsTitleTv, shareContentLayout);
        }
        // getResourceName gives the package:type/name form of the stored id for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
