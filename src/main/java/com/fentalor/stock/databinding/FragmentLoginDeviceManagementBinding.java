/*
 * Binds the fragment_login_device_management layout, a LinearLayout root holding two TextViews and
 * a RecyclerView. inflate creates the views and passes the root to bind, which looks up the three
 * children by id. It returns a holder whose fields reference those views, or throws a
 * NullPointerException naming the first id not found.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class FragmentLoginDeviceManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView loginHistory;

  /**
   * A plain RecyclerView here, while other bindings in this package map the same recycler_view id
   * to HVSRecyclerView; each lookup is limited to its own root.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView totalDevice;

  private FragmentLoginDeviceManagementBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView loginHistory, @NonNull RecyclerView recyclerView,
      @NonNull TextView totalDevice) {
    this.rootLayout = rootLayout;
    this.loginHistory = loginHistory;
    this.recyclerView = recyclerView;
    this.totalDevice = totalDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentLoginDeviceManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginDeviceManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually below so the inflater returns this layout's root rather than the
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_device_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginDeviceManagementBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order login_history, recycler_view, total_device; if the list and
    // total_device are both missing, the message names recycler_view.
    missingId: {
      id = R.id.login_history;
      TextView loginHistory = ViewBindings.findChildViewById(rootView, id);
      if (loginHistory == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.total_device;
      TextView totalDevice = ViewBindings.findChildViewById(rootView, id);
      if (totalDevice == null) {
        break missingId;
      }

      // Reached only when all three children were found; the root must be a LinearLayout for this
      // cast.
      return new FragmentLoginDeviceManagementBinding((LinearLayout) rootView, loginHistory,
          recyclerView, totalDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
