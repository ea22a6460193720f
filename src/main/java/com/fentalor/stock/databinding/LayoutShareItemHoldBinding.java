/*
 * Gives typed access to the root CardView of the layout_share_item_hold layout and to fifteen
 * required descendants, so callers can set text and images without their own id lookups. Both
 * inflate overloads inflate the layout without attaching it, add the root to a parent only when
 * asked, and pass the root to bind. bind can also be called directly on a view inflated elsewhere.
 * bind checks every child in a fixed order and throws a NullPointerException naming the first one
 * missing. Only when all are present does it build the binding, so every field of a returned
 * binding is non-null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class LayoutShareItemHoldBinding implements ViewBinding {
    /**
     * bind casts the passed view to CardView, so the layout's top view must be a CardView or a
     * subclass of it.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView imageDesc;

    @NonNull
    public final ImageView ivLogo;

    /**
     * Layer is the ConstraintLayout helper that groups referenced views. This field and layerStock
     * are looked up and null-checked like any other child.
     */
    @NonNull
    public final Layer layerGainLoss;

    @NonNull
    public final Layer layerStock;

    @NonNull
    public final FrameLayout layoutBottomLogo;

    @NonNull
    public final ConstraintLayout shareView;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvGainOrLoss;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvShareTime;

    @NonNull
    public final TextView tvStockCode;

    @NonNull
    public final TextView tvStockName;

    /**
     * This is the only child typed as AppCompatTextView. If the layout puts a view of another type
     * under tv StockPrice's id, bind throws a ClassCastException at the assignment instead of the
     * missing-view error.
     */
    @NonNull
    public final AppCompatTextView tvStockPrice;

    @NonNull
    public final TextView tvWinLossType;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private LayoutShareItemHoldBinding(@NonNull CardView rootView, @NonNull ImageView imageDesc,
            @NonNull ImageView ivLogo, @NonNull Layer layerGainLoss, @NonNull Layer layerStock,
            @NonNull FrameLayout layoutBottomLogo, @NonNull ConstraintLayout shareView,
            @NonNull TextView tvAppName, @NonNull TextView tvDescription,
            @NonNull TextView tvGainOrLoss, @NonNull TextView tvNickname,
            @NonNull TextView tvShareTime, @NonNull TextView tvStockCode,
            @NonNull TextView tvStockName, @NonNull AppCompatTextView tvStockPrice,
            @NonNull TextView tvWinLossType) {
        this.rootView = rootView;
        this.imageDesc = imageDesc;
        this.ivLogo = ivLogo;
        this.layerGainLoss = layerGainLoss;
        this.layerStock = layerStock;
        this.layoutBottomLogo = layoutBottomLogo;
        this.shareView = shareView;
        this.tvAppName = tvAppName;
        this.tvDescription = tvDescription;
        this.tvGainOrLoss = tvGainOrLoss;
        this.tvNickname = tvNickname;
        this.tvShareTime = tvShareTime;
        this.tvStockCode = tvStockCode;
        this.tvStockName = tvStockName;
        this.tvStockPrice = tvStockPrice;
        this.tvWinLossType = tvWinLossType;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShareItemHoldBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout params derived from a parent and is left
        // unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShareItemHoldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent. The parent, when given, only supplies layout params, and attaching is done
        // explicitly below.
        View root = inflater.inflate(R.layout.layout_share_item_hold, parent, false);
        // When attachToParent is true, parent must be non-null, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added, so a missing child throws with the view already
        // inside parent.
        return bind(root);
    }

    @NonNull
    public static LayoutShareItemHoldBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // id is assigned just before each lookup, so at any break it holds the id that failed. For
        // example, if imageDesc and ivLogo are found but layerGainLoss is absent, the third break
        // leaves id at R.id.layerGainLoss, and that id is named in the message.
        missingId: {
            id = R.id.imageDesc;
            ImageView imageDesc = ViewBindings.findChildViewById(rootView, id);
            if (imageDesc == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.layerGainLoss;
            Layer layerGainLoss = ViewBindings.findChildViewById(rootView, id);
            if (layerGainLoss == null) {
                break missingId;
            }

            id = R.id.layerStock;
            Layer layerStock = ViewBindings.findChildViewById(rootView, id);
            if (layerStock == null) {
                break missingId;
            }

            id = R.id.layoutBottomLogo;
            FrameLayout layoutBottomLogo = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomLogo == null) {
                break missingId;
            }

            id = R.id.share_view;
            ConstraintLayout shareView = ViewBindings.findChildViewById(rootView, id);
            if (shareView == null) {
                break missingId;
            }

            id = R.id.tvAppName;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvGainOrLoss;
            TextView tvGainOrLoss = ViewBindings.findChildViewById(rootView, id);
            if (tvGainOrLoss == null) {
                break missingId;
            }

            id = R.id.tvNickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tvShareTime;
            TextView tvShareTime = ViewBindings.findChildViewById(rootView, id);
            if (tvShareTime == null) {
                break missingId;
            }

            id = R.id.tvStockCode;
            TextView tvStockCode = ViewBindings.findChildViewById(rootView, id);
            if (tvStockCode == null) {
                break missingId;
            }

            id = R.id.tvStockName;
            TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
            if (tvStockName == null) {
                break missingId;
            }

            id = R.id.tvStockPrice;
            AppCompatTextView tvStockPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvStockPrice == null) {
                break missingId;
            }

            id = R.id.tvWinLossType;
            TextView tvWinLossType = ViewBindings.findChildViewById(rootView, id);
            if (tvWinLossType == null) {
                break missingId;
            }

            // The cast throws a ClassCastException if the root is not a CardView. It is reached
            // only after all fifteen lookups succeed.
            return new LayoutShareItemHoldBinding((CardView) rootView, imageDesc, ivLogo,
                    layerGainLoss, layerStock, layoutBottomLogo, shareView, tvAppName, tvDescription,
                    tvGainOrLoss, tvNickname, tvShareTime, tvStockCode, tvStockName, tvStockPrice,
                    tvWinLossType);
        }
        // getResourceName turns the numeric id into its full package:type/name string for the
        // message. This line is reached only through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
