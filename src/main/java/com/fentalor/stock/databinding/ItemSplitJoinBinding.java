/*
 * Binds the item_split_join layout, a ConstraintLayout root with three required TextView children.
 * inflate creates the tree and passes its root to bind. bind finds each child by id, stops at the
 * first missing one to report it, and otherwise builds the binding. Fields are final references
 * into that one tree.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class ItemSplitJoinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView tvAnnouncementDay;

  @NonNull
  public final TextView tvEffectiveDate;

  @NonNull
  public final TextView tvProgramDescription;

  private ItemSplitJoinBinding(@NonNull ConstraintLayout root, @NonNull TextView tvAnnouncementDay,
      @NonNull TextView tvEffectiveDate, @NonNull TextView tvProgramDescription) {
    this.root = root;
    this.tvAnnouncementDay = tvAnnouncementDay;
    this.tvEffectiveDate = tvEffectiveDate;
    this.tvProgramDescription = tvProgramDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSplitJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSplitJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the return value the new
    // root; parent, when given, only supplies LayoutParams until addView runs, and a true flag
    // with a null parent throws.
    View root = inflater.inflate(R.layout.item_split_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSplitJoinBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The three lookups run in this order and stop at the first miss. If tv_effective_date and
      // tv_program_description are both absent, the message names only tv_effective_date.
      id = R.id.tv_announcement_day;
      TextView tvAnnouncementDay = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncementDay == null) {
        break missingId;
      }

      id = R.id.tv_effective_date;
      TextView tvEffectiveDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectiveDate == null) {
        break missingId;
      }

      id = R.id.tv_program_description;
      TextView tvProgramDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramDescription == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a root that is not a
      // ConstraintLayout throws ClassCastException here, never before a missing-child error.
      return new ItemSplitJoinBinding((ConstraintLayout) rootView, tvAnnouncementDay,
          tvEffectiveDate, tvProgramDescription);
    }
    // Resolves the id that caused the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
