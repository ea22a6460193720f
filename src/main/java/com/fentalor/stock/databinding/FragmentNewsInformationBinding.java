/*
 * Holds typed references to the tab strip, the title bar and the pager of the news information
 * layout, so callers reach them without repeated id lookups. Both inflate overloads end in bind,
 * which checks the required ids in a fixed order and stops at the first one that is absent. The
 * title bar is bound as a nested binding, so its own children are checked during this same bind.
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
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.fragment_news_information. */
public final class FragmentNewsInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  /**
   * Nested binding whose root is the view found at title_bar; the title bar's children are reached
   * through it, not through fields here.
   */
  @NonNull
  public final FragmentNewsInformationTitleBarBinding titleBar;

  @NonNull
  public final ScrollViewPager viewPager;

  private FragmentNewsInformationBinding(@NonNull LinearLayout rootView, @NonNull YxSlidingTabLayout tabLayout, @NonNull FragmentNewsInformationTitleBarBinding titleBar, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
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
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the inflated root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that parent only supplies layout params; attaching is
    // done by hand below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_news_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsInformationBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break hands the first missing id to the
    // exception below; e.g. with tab_layout present and title_bar absent, the message names
    // title_bar and view_pager is never searched.
    missingId: {
      id = R.id.tab_layout;
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // This nested bind can throw its own exception, naming a child that is missing inside the
      // title bar.
      FragmentNewsInformationTitleBarBinding titleBar = FragmentNewsInformationTitleBarBinding.bind(titleBarView);

      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentNewsInformationBinding((LinearLayout) rootView, tabLayout, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
