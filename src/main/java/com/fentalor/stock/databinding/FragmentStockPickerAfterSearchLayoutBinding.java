/*
 * Holds the controls of the stock picker after-search layout: clear_btn and hide_btn text views, a
 * confirm_btn Button and the selected_recycler list. bind finds the four children in that order
 * and returns a holder only if all of them exist. The first missing id is reported by resource
 * name in a NullPointerException. The inflate overloads build the layout and feed its root into
 * bind.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_stock_picker_after_search_layout. */
public final class FragmentStockPickerAfterSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearBtn;

  /**
   * Declared as Button, while clear_btn and hide_btn are TextView, so the view under confirm_btn
   * must be a Button or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView hideBtn;

  @NonNull
  public final RecyclerView selectedRecycler;

  private FragmentStockPickerAfterSearchLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView clearBtn, @NonNull Button confirmBtn, @NonNull TextView hideBtn, @NonNull RecyclerView selectedRecycler) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.confirmBtn = confirmBtn;
    this.hideBtn = hideBtn;
    this.selectedRecycler = selectedRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockPickerAfterSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockPickerAfterSearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stock_picker_after_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockPickerAfterSearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clear_btn;
      TextView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      // findChildViewById returns its result as the declared type, so the cast to Button is
      // checked at this assignment.
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.hide_btn;
      TextView hideBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideBtn == null) {
        break missingId;
      }

      id = R.id.selected_recycler;
      RecyclerView selectedRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectedRecycler == null) {
        break missingId;
      }

      return new FragmentStockPickerAfterSearchLayoutBinding((LinearLayout) rootView, clearBtn, confirmBtn, hideBtn, selectedRecycler);
    }
    // Error path only; reaching it means id holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
