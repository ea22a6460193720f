/*
 * Binds activity_login, a LinearLayout root with an online-service view, a sliding tab layout, a
 * title bar and a ScrollViewPager. inflate creates the tree and hands it to bind. bind resolves
 * the four ids in order and builds the binding only once all of them are found; otherwise it
 * throws with the name of the first missing id.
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
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.activity_login. */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view class under online_service passes.
   */
  @NonNull
  public final View onlineService;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ScrollViewPager viewPager;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull View onlineService, @NonNull YxSlidingTabLayout tabLayout, @NonNull TitleBar titleBar, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.onlineService = onlineService;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root that bind casts; attaching, if
    // requested, happens with addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Order is online_service, tab_layout, title_bar, view_pager; a missing tab_layout breaks out
    // with id still set to it.
    missingId: {
      id = R.id.online_service;
      View onlineService = ViewBindings.findChildViewById(rootView, id);
      if (onlineService == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The generic lookup is cast to ScrollViewPager at this assignment, so a view of another
      // class here throws ClassCastException instead of the missing-id error.
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, onlineService, tabLayout, titleBar, viewPager);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
