/*
 * Binds the activity_more_functions layout to typed fields: seven SkinRecyclerView lists and a
 * title bar beneath a root LinearLayout. inflate creates the view tree and hands its root to bind.
 * bind resolves the eight IDs one after another, keeping the current one in id so that the first
 * absent ID can be named in the thrown NullPointerException. The binding holds only references and
 * does not configure the lists, so adapters and layout managers must be set by whoever uses it.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.skin.SkinRecyclerView;

public final class ActivityMoreFunctionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SkinRecyclerView accountList;

    @NonNull
    public final SkinRecyclerView equityList;

    @NonNull
    public final SkinRecyclerView fundList;

    @NonNull
    public final SkinRecyclerView homeList;

    @NonNull
    public final SkinRecyclerView otherList;

    @NonNull
    public final SkinRecyclerView stockList;

    @NonNull
    public final SkinRecyclerView tradeList;

    @NonNull
    public final TitleBar titleBar;

    private ActivityMoreFunctionsBinding(@NonNull LinearLayout rootView,
            @NonNull SkinRecyclerView accountList, @NonNull SkinRecyclerView equityList,
            @NonNull SkinRecyclerView fundList, @NonNull SkinRecyclerView homeList,
            @NonNull SkinRecyclerView otherList, @NonNull SkinRecyclerView stockList,
            @NonNull SkinRecyclerView tradeList, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.accountList = accountList;
        this.equityList = equityList;
        this.fundList = fundList;
        this.homeList = homeList;
        this.otherList = otherList;
        this.stockList = stockList;
        this.tradeList = tradeList;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMoreFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMoreFunctionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it. Attachment follows
        // separately and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_more_functions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMoreFunctionsBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById searches the children of rootView, so every list must be a descendant
        // of the root rather than the root itself.
        missingId: {
            id = R.id.list_account;
            SkinRecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
            if (accountList == null) {
                break missingId;
            }

            id = R.id.list_equity;
            SkinRecyclerView equityList = ViewBindings.findChildViewById(rootView, id);
            if (equityList == null) {
                break missingId;
            }

            id = R.id.list_fund;
            SkinRecyclerView fundList = ViewBindings.findChildViewById(rootView, id);
            if (fundList == null) {
                break missingId;
            }

            // The home list uses the ID listHome rather than the list_ prefix used by the other
            // lists, and the lookup depends on that exact resource name.
            id = R.id.listHome;
            SkinRecyclerView homeList = ViewBindings.findChildViewById(rootView, id);
            if (homeList == null) {
                break missingId;
            }

            id = R.id.list_other;
            SkinRecyclerView otherList = ViewBindings.findChildViewById(rootView, id);
            if (otherList == null) {
                break missingId;
            }

            id = R.id.list_stock;
            SkinRecyclerView stockList = ViewBindings.findChildViewById(rootView, id);
            if (stockList == null) {
                break missingId;
            }

            id = R.id.list_trade;
            SkinRecyclerView tradeList = ViewBindings.findChildViewById(rootView, id);
            if (tradeList == null) {
                break missingId;
            }

            // The title bar is bound from tb_title, not title_bar, so this layout must declare
            // that ID.
            id = R.id.tb_title;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout's root is a LinearLayout.
            return new ActivityMoreFunctionsBinding((LinearLayout) rootView, accountList,
                    equityList, fundList, homeList, otherList, stockList, tradeList, titleBar);
        }
        // Suppose list_fund were absent. The two lookups before it succeed, id holds
        // R.id.list_fund at the break, the five later IDs are never searched, and the message
        // names list_fund.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
