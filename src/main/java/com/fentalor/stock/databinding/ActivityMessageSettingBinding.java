/*
 * Binds activity_message_setting, a LinearLayout root with caption and description items, a
 * notification item, two LinearLayout sections for the notification-on and notification-off
 * states, and a title bar. inflate builds the tree and passes it to bind. bind resolves all six
 * ids in order and throws naming the first one absent. The binding only holds references and sets
 * no visibility itself.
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
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.ProfileEditView;
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_message_setting. */
public final class ActivityMessageSettingBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; it is separate from the two LinearLayout
   * sections below, which are found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonNextItemView captionItem;

  @NonNull
  public final CommonNextItemView descriptionItem;

  @NonNull
  public final ProfileEditView notificationItem;

  /**
   * Found under notification_off_layout; a nested LinearLayout, not the root.
   */
  @NonNull
  public final LinearLayout notificationOffLayout;

  @NonNull
  public final LinearLayout notificationOnLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivityMessageSettingBinding(@NonNull LinearLayout rootView, @NonNull CommonNextItemView captionItem, @NonNull CommonNextItemView descriptionItem, @NonNull ProfileEditView notificationItem, @NonNull LinearLayout notificationOffLayout, @NonNull LinearLayout notificationOnLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.captionItem = captionItem;
    this.descriptionItem = descriptionItem;
    this.notificationItem = notificationItem;
    this.notificationOffLayout = notificationOffLayout;
    this.notificationOnLayout = notificationOnLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so bind receives and casts the layout root; the parent only supplies
    // layout params until addView.
    View root = inflater.inflate(R.layout.activity_message_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run caption_item, description_item, notification_item, notification_off_layout,
    // notification_on_layout, title_bar; if notification_item is missing, the last three are never
    // searched and the message names notification_item.
    missingId: {
      id = R.id.caption_item;
      CommonNextItemView captionItem = ViewBindings.findChildViewById(rootView, id);
      if (captionItem == null) {
        break missingId;
      }

      id = R.id.description_item;
      CommonNextItemView descriptionItem = ViewBindings.findChildViewById(rootView, id);
      if (descriptionItem == null) {
        break missingId;
      }

      id = R.id.notification_item;
      ProfileEditView notificationItem = ViewBindings.findChildViewById(rootView, id);
      if (notificationItem == null) {
        break missingId;
      }

      id = R.id.notification_off_layout;
      // Both section layouts are required, so the binding cannot be created if either is absent.
      LinearLayout notificationOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationOffLayout == null) {
        break missingId;
      }

      id = R.id.notification_on_layout;
      LinearLayout notificationOnLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationOnLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityMessageSettingBinding((LinearLayout) rootView, captionItem, descriptionItem, notificationItem, notificationOffLayout, notificationOnLayout, titleBar);
    }
    // id holds the value of the failed lookup, turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
