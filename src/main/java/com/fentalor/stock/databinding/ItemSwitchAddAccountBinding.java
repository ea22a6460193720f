/*
 * Binds the item_switch_add_account tree into final fields: three ImageViews, a RecyclerView and
 * five TextViews under a RelativeLayout root. The inflate overloads create the tree and pass it to
 * bind. bind looks up each id in a fixed order, builds the binding only when all nine are present,
 * and otherwise throws naming the first missing id. It uses the same id names as the
 * item_switch_client binding but needs a RelativeLayout root, so a tree from either layout binds
 * only through its own class.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.item_switch_add_account. */
public final class ItemSwitchAddAccountBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout so getRoot returns that concrete class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivReadyRemove;

  @NonNull
  public final RecyclerView rvClientList;

  @NonNull
  public final TextView tvClientId;

  @NonNull
  public final TextView tvClientName;

  @NonNull
  public final TextView tvCurrentUser;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvName;

  /**
   * Private and called only by bind after every lookup has succeeded, so none of the nine fields
   * can be null.
   */
  private ItemSwitchAddAccountBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar, @NonNull ImageView ivCheck, @NonNull ImageView ivReadyRemove, @NonNull RecyclerView rvClientList, @NonNull TextView tvClientId, @NonNull TextView tvClientName, @NonNull TextView tvCurrentUser, @NonNull TextView tvDelete, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivCheck = ivCheck;
    this.ivReadyRemove = ivReadyRemove;
    this.rvClientList = rvClientList;
    this.tvClientId = tvClientId;
    this.tvClientName = tvClientName;
    this.tvCurrentUser = tvCurrentUser;
    this.tvDelete = tvDelete;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root object given to bind.
    return rootView;
  }

  @NonNull
  public static ItemSwitchAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchAddAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false lets the parent shape the layout params without adding the view; the
    // explicit addView below does that only when asked.
    View root = inflater.inflate(R.layout.item_switch_add_account, parent, false);
    // When this flag is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchAddAccountBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path can report it.
    int id;
    // Order: iv_avatar, iv_check, iv_ready_remove, rv_client_list, tv_client_id, tv_client_name,
    // tv_current_user, tv_delete, tv_name. Example: if only rv_client_list is missing, three
    // lookups succeed, the fourth breaks out, and the last five are never run.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_ready_remove;
      ImageView ivReadyRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivReadyRemove == null) {
        break missingId;
      }

      id = R.id.rv_client_list;
      RecyclerView rvClientList = ViewBindings.findChildViewById(rootView, id);
      if (rvClientList == null) {
        break missingId;
      }

      id = R.id.tv_client_id;
      TextView tvClientId = ViewBindings.findChildViewById(rootView, id);
      if (tvClientId == null) {
        break missingId;
      }

      id = R.id.tv_client_name;
      TextView tvClientName = ViewBindings.findChildViewById(rootView, id);
      if (tvClientName == null) {
        break missingId;
      }

      id = R.id.tv_current_user;
      TextView tvCurrentUser = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentUser == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; passing a tree with a LinearLayout root, such as
      // one from item_switch_client, fails with ClassCastException even if all ids are found.
      return new ItemSwitchAddAccountBinding((RelativeLayout) rootView, ivAvatar, ivCheck, ivReadyRemove, rvClientList, tvClientId, tvClientName, tvCurrentUser, tvDelete, tvName);
    }
    // getResourceName turns the failing id into package:type/name text so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
