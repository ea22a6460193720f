/*
 * Gives typed access to the sixteen identified child views of the new_item_broker layout, so
 * callers do not repeat lookups. Both inflate overloads create the layout and hand its root to
 * bind. bind finds each child by resource id in a fixed order and throws on the first one it
 * cannot find. The finished binding keeps the same view references for its whole life.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.new_item_broker. */
public final class NewItemBrokerBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which can return LinearLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView askCountText;

  /**
   * Typed as a plain View, as are bidLevelBlock and bidNameBlock, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View askLevelBlock;

  @NonNull
  public final TextView askPriceText;

  @NonNull
  public final TextView bidCountText;

  @NonNull
  public final TextView bidIndexText;

  @NonNull
  public final View bidLevelBlock;

  @NonNull
  public final View bidNameBlock;

  @NonNull
  public final TextView bidPriceText;

  @NonNull
  public final TextView bidSizeText;

  @NonNull
  public final TextView clearImage;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final TextView fundHomePage;

  @NonNull
  public final TextView fundRecyclerView;

  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final TextView slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private NewItemBrokerBinding(@NonNull LinearLayout rootView, @NonNull TextView askCountText, @NonNull View askLevelBlock, @NonNull TextView askPriceText, @NonNull TextView bidCountText, @NonNull TextView bidIndexText, @NonNull View bidLevelBlock, @NonNull View bidNameBlock, @NonNull TextView bidPriceText, @NonNull TextView bidSizeText, @NonNull TextView clearImage, @NonNull TextView displayItems, @NonNull TextView fundHomePage, @NonNull TextView fundRecyclerView, @NonNull TextView searchEditText, @NonNull TextView slimAdapter, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.askCountText = askCountText;
    this.askLevelBlock = askLevelBlock;
    this.askPriceText = askPriceText;
    this.bidCountText = bidCountText;
    this.bidIndexText = bidIndexText;
    this.bidLevelBlock = bidLevelBlock;
    this.bidNameBlock = bidNameBlock;
    this.bidPriceText = bidPriceText;
    this.bidSizeText = bidSizeText;
    this.clearImage = clearImage;
    this.displayItems = displayItems;
    this.fundHomePage = fundHomePage;
    this.fundRecyclerView = fundRecyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from XML have no container to
   * resolve against and are dropped.
   */
  @NonNull
  public static NewItemBrokerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewItemBrokerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent so layout params can be built for the root, but never attaches here; with
    // attachToParent true the root is added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.new_item_broker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all sixteen ids, but the root itself must be a
   * LinearLayout or the cast before the constructor throws ClassCastException.
   */
  @NonNull
  public static NewItemBrokerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that failed.
    int id;
    // Each lookup leaves this block on null, and only a run with all sixteen found reaches the
    // return. If bid_price_text is absent, for example, the break happens with id equal to
    // R.id.bid_price_text and the eight views already found are discarded.
    missingId: {
      id = R.id.ask_count_text;
      // findChildViewById checks only the id, and this assignment enforces the class, so a view of
      // another type under this id throws ClassCastException.
      TextView askCountText = ViewBindings.findChildViewById(rootView, id);
      if (askCountText == null) {
        break missingId;
      }

      id = R.id.ask_level_block;
      View askLevelBlock = ViewBindings.findChildViewById(rootView, id);
      if (askLevelBlock == null) {
        break missingId;
      }

      id = R.id.ask_price_text;
      TextView askPriceText = ViewBindings.findChildViewById(rootView, id);
      if (askPriceText == null) {
        break missingId;
      }

      id = R.id.bid_count_text;
      TextView bidCountText = ViewBindings.findChildViewById(rootView, id);
      if (bidCountText == null) {
        break missingId;
      }

      id = R.id.bid_index_text;
      TextView bidIndexText = ViewBindings.findChildViewById(rootView, id);
      if (bidIndexText == null) {
        break missingId;
      }

      id = R.id.bid_level_block;
      View bidLevelBlock = ViewBindings.findChildViewById(rootView, id);
      if (bidLevelBlock == null) {
        break missingId;
      }

      id = R.id.bid_name_block;
      View bidNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (bidNameBlock == null) {
        break missingId;
      }

      id = R.id.bid_price_text;
      TextView bidPriceText = ViewBindings.findChildViewById(rootView, id);
      if (bidPriceText == null) {
        break missingId;
      }

      id = R.id.bid_size_text;
      TextView bidSizeText = ViewBindings.findChildViewById(rootView, id);
      if (bidSizeText == null) {
        break missingId;
      }

      id = R.id.clear_image;
      TextView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.fund_home_page;
      TextView fundHomePage = ViewBindings.findChildViewById(rootView, id);
      if (fundHomePage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      TextView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      TextView slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new NewItemBrokerBinding((LinearLayout) rootView, askCountText, askLevelBlock, askPriceText, bidCountText, bidIndexText, bidLevelBlock, bidNameBlock, bidPriceText, bidSizeText, clearImage, displayItems, fundHomePage, fundRecyclerView, searchEditText, slimAdapter, stateLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and it
    // throws Resources.NotFoundException if the id is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails here with the missing id named, so callers never see a null in a NonNull field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
