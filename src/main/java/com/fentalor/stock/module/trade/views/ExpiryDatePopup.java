/*
 * Builds and shows a bubble popup of order expiry choices for a trade form. updateOptions rebuilds
 * the shared mData list from the market, the order type and permission checks, and skips the work
 * when its inputs match the previous call. showAsDropDown sizes the window to those rows, dims the
 * activity, places the bubble above or below the anchor, and marks the row whose label matches the
 * anchor's text. OptionAdapter renders mData and hands a tapped row to mCallback before
 * dismissing, and dismiss restores the activity's full opacity. ExpiryOption pairs a code with a
 * localized label chosen by that code.
 */
package com.fentalor.stock.module.trade.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;

import bubble.ArrowDirection;
import draw.DensityUtils;
import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing the available order expiry options.
 */
public class ExpiryDatePopup extends BaseListPopup<ExpiryDatePopup.ExpiryOption> {

  private Context context;
  private OptionAdapter adapter;
  /**
   * Concatenated inputs of the last rebuild in updateOptions; null until the first call, so that
   * call always rebuilds.
   */
  private String lastKey;

  public ExpiryDatePopup(Context context) {
    super(context);
    this.context = context;
    adapter = new OptionAdapter();
    mRecyclerView.setAdapter(adapter);
    // -1 is MATCH_PARENT, so the window spans the screen width while the bubble inside keeps 18dp
    // side margins.
    setWidth(-1);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.leftMargin = DensityUtils.dpToPx(18.0F);
    layoutParams.rightMargin = DensityUtils.dpToPx(18.0F);
    mBubbleLayout.setLayoutParams(layoutParams);
  }

  public static ExpiryOption defaultExpiry(
      String market, OrderTypePopup.OrderType orderType, boolean canTeachTrader) {
    if (MarketTypeChecker.instance.isCryptoMarket(market)) {
      return ExpiryOption.of("GTC");
    }
    if (orderType.isSmartOrder()) {
      return ExpiryOption.of("10");
    }
    return ExpiryOption.of("DAY");
  }

  private boolean isKeyChanged(String newKey) {
    if (!TextUtils.equals(lastKey, newKey)) {
      return true;
    }
    return false;
  }

  @Override
  public void dismiss() {
    // Undoes the 0.6 dimming applied in showAsDropDown; the content view's context must be an
    // Activity or the cast throws.
    DensityUtils.setWindowAlpha((Activity) getContentView().getContext(), 1.0f);
    super.dismiss();
  }

  @Override
  protected int getItemHeight(Context context) {
    return DensityUtils.dpToPx(40.0F);
  }

  @Override
  protected int getItemWidth(Context context) {
    return DensityUtils.dpToPx(100.0F);
  }

  @Override
  protected void initItemData(Context context) {
    // Starts empty; rows are added only by updateOptions.
    mData = new ArrayList<>();
  }

  /**
   * @param hideDayOrderType 是否隐藏 FAK、FOK、GTC、GTD
   */
  public boolean updateOptions(
      String market,
      OrderTypePopup.OrderType orderType,
      boolean hideDayOrderType,
      boolean canTeachTrader) {
    String orderTypeCode = orderType.getCode();
    // Example: market hk, code LMT, condition code C, hide true, teach false gives
    // "hkLMTCtruefalse"; an identical key means mData already matches these inputs, so false is
    // returned and the list is left untouched.
    String key =
        market + orderTypeCode + orderType.getConditionCode() + hideDayOrderType + canTeachTrader;
    if (!isKeyChanged(key)) {
      return false;
    }
    lastKey = key;
    mData.clear();
    // && binds tighter than ||, so this reads (hk and hideDayOrderType) or canTeachTrader; either
    // case yields a DAY-only list and skips every permission lookup.
    if ("hk".equalsIgnoreCase(market) && hideDayOrderType || canTeachTrader) {
      mData.add(ExpiryOption.of("DAY"));
      return true;
    }
    TradePermissions userGroup = SingleManager.getFeatureStrategy();
    // Condition orders always offer DAY, and offer GTD only when the CONDITION_GTDORDER check
    // returns true.
    if (orderType.isCondition()) {
      mData.add(ExpiryOption.of("DAY"));
      if (userGroup.isRestricted(TradeFeature.CONDITION_GTDORDER)) {
        mData.add(ExpiryOption.of("GTD"));
      }
    } else if (orderType.isSmartOrder()) {
      mData.add(ExpiryOption.of("1"));
      mData.add(ExpiryOption.of("10"));
      mData.add(ExpiryOption.of("13"));
    } else {
      // Each flag is true only when its isRestricted check returns true; a market matching none of
      // the three branches leaves FOK, FAK, GTD and GTC false, while DAY depends only on
      // ORDER_TIME_DAY.
      boolean hasSureTime = userGroup.isRestricted(TradeFeature.ORDER_TIME_DAY);
      boolean hasFOK = false;
      boolean hasFAK = false;
      boolean hasGTD = false;
      boolean hasGTC = false;
      if ("hk".equalsIgnoreCase(market)) {
        hasFOK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FOK_HK);
        hasFAK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FAK_HK);
        hasGTD = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTD_HK);
        hasGTC = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTC_HK);
      }
      if ("us".equalsIgnoreCase(market)) {
        hasFOK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FOK_US);
        hasFAK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FAK_US);
        hasGTD = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTD_US);
        hasGTC = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTC_US);
      }
      if (MarketTypeChecker.instance.isAShareMarket(market)) {
        hasFOK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FOK_ASHARE);
        hasFAK = userGroup.isRestricted(TradeFeature.ORDER_TIME_FAK_ASHARE);
        hasGTD = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTD_ASHARE);
        hasGTC = userGroup.isRestricted(TradeFeature.ORDER_TIME_GTC_ASHARE);
      }

      // For HK, only the ELMT, LMT and SP codes get a list, and any other code leaves mData empty;
      // options are appended in the order DAY, FOK, FAK, GTD, GTC.
      if ("hk".equalsIgnoreCase(market)) {
        if ("ELMT".equalsIgnoreCase(orderTypeCode)
            || "LMT".equalsIgnoreCase(orderTypeCode)
            || "SP".equalsIgnoreCase(orderTypeCode)) {
          if (hasSureTime) {
            mData.add(ExpiryOption.of("DAY"));
          }
          if (hasFOK) {
            mData.add(ExpiryOption.of("FOK"));
          }
          if (hasFAK) {
            mData.add(ExpiryOption.of("FAK"));
          }
          if (hasGTD) {
            mData.add(ExpiryOption.of("GTD"));
          }
          if (hasGTC) {
            mData.add(ExpiryOption.of("GTC"));
          }
        }
      }
      // US and A-share markets build the same ordered list, but only for LMT orders.
      if ("us".equalsIgnoreCase(market) && "LMT".equalsIgnoreCase(orderTypeCode)) {
        if (hasSureTime) {
          mData.add(ExpiryOption.of("DAY"));
        }
        if (hasFOK) {
          mData.add(ExpiryOption.of("FOK"));
        }
        if (hasFAK) {
          mData.add(ExpiryOption.of("FAK"));
        }
        if (hasGTD) {
          mData.add(ExpiryOption.of("GTD"));
        }
        if (hasGTC) {
          mData.add(ExpiryOption.of("GTC"));
        }
      }
      if (MarketTypeChecker.instance.isAShareMarket(market) && "LMT".equalsIgnoreCase(orderTypeCode)) {
        if (hasSureTime) {
          mData.add(ExpiryOption.of("DAY"));
        }
        if (hasFOK) {
          mData.add(ExpiryOption.of("FOK"));
        }
        if (hasFAK) {
          mData.add(ExpiryOption.of("FAK"));
        }
        if (hasGTD) {
          mData.add(ExpiryOption.of("GTD"));
        }
        if (hasGTC) {
          mData.add(ExpiryOption.of("GTC"));
        }
      }
      // Crypto lists ignore the permission flags: LMT gives GTC then FAK, MKT gives GTC only, and
      // any other code gives nothing.
      if (MarketTypeChecker.instance.isCryptoMarket(market)) {
        if ("LMT".equalsIgnoreCase(orderTypeCode)) {
          mData.add(ExpiryOption.of("GTC"));
          mData.add(ExpiryOption.of("FAK"));
        }
        if ("MKT".equalsIgnoreCase(orderTypeCode)) {
          mData.add(ExpiryOption.of("GTC"));
        }
      }
    }

    // true means mData was rebuilt, possibly to an empty list; the window height is not updated
    // here, since setData or showAsDropDown recomputes it.
    return true;
  }

  @Override
  public void setData(List<ExpiryOption> data) {
    super.setData(data);
    // The height follows the new row count before the adapter redraws.
    setHeight(getRealHeight(getContentView().getContext()));
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showAsDropDown(View anchor) {
    // A detached anchor has no window or screen position, so nothing is shown and the activity is
    // not dimmed.
    if (!anchor.isAttachedToWindow()) {
      return;
    }
    // updateOptions fills the list in place: the window takes its rows' height, as setData gives it.
    setHeight(getRealHeight(anchor.getContext()));
    DensityUtils.setWindowAlpha((Activity) getContentView().getContext(), 0.6f);
    int[] loc = new int[2];
    anchor.getLocationOnScreen(loc);
    // Show below the anchor if there is room, otherwise above it
    if (DensityUtils.getScreenHeight(anchor.getContext())
            - DensityUtils.getNavigationBarHeight((Activity) anchor.getContext())
            - anchor.getHeight()
            - loc[1]
        > getRealHeight(anchor.getContext())) {
      mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
      // The x offset centres the bubble (item width plus shadow on both sides) under the anchor.
      // Example: anchor 300px, item 300px, shadow 10px gives (300 − 320) / 2 = −10. The −5dp y
      // offset pulls the arrow up onto the anchor.
      super.showAsDropDown(
          anchor,
          (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2,
          -DensityUtils.dpToPx(5.0F));
    } else {
      mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
      // Uses absolute screen coordinates: the same horizontal centring is added to the anchor's
      // left edge, and the top sits one popup height above the anchor's top, pushed down 5dp.
      super.showAtLocation(
          anchor,
          Gravity.NO_GRAVITY,
          loc[0] + (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2,
          loc[1] + DensityUtils.dpToPx(5.0F) - getRealHeight(anchor.getContext()));
    }
    // Selection is matched by label, not code; "DAY" and "1" share a label, but updateOptions
    // never puts both in one list.
    if (anchor instanceof TextView) {
      String selectedLabel = ((TextView) anchor).getText().toString();
      for (ExpiryOption item : mData) {
        if (item.label.equals(selectedLabel)) {
          item.setSelected(true);
        } else {
          item.setSelected(false);
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  public static class ExpiryOption implements Serializable {
    String label;
    String code;
    boolean selected;

    public ExpiryOption(String code, String label) {
      this.code = code;
      this.label = label;
    }

    /**
     * Unknown codes fall back to the day label while keeping their own code; "1" also gets the day
     * label.
     */
    public static ExpiryOption of(String code) {
      int labelStringResId;
      switch (code) {
        case "DAY":
        case "1":
          labelStringResId = R.string.good_for_the_day;
          break;
        case "GTC":
          labelStringResId = R.string.good_till_cancelled;
          break;
        case "GTD":
          labelStringResId = R.string.good_till_date;
          break;
        case "FAK":
          labelStringResId = R.string.good_fak;
          break;
        case "FOK":
          labelStringResId = R.string.good_fok;
          break;
        case "10":
          labelStringResId = R.string.ninety_day;
          break;
        case "13":
          labelStringResId = R.string.hundred_twenty_day;
          break;
        default:
          labelStringResId = R.string.good_for_the_day;
      }
      return new ExpiryOption(code, ResUtils.getAppString(labelStringResId));
    }

    public boolean isSelected() {
      return selected;
    }


    public String getLabel() {
      return label;
    }


    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public String getCode() {
      return code;
    }
  }

  private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    @Override
    public int getItemCount() {
      return mData.size();
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expiry_date_pop, parent, false);
      return new OptionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
      // Shows the flag set in showAsDropDown through the view's selected state.
      holder.textView.setSelected(mData.get(position).isSelected());
      holder.textView.setText(mData.get(position).getLabel());
      // position is captured at bind time; in this class the list is only refreshed with
      // notifyDataSetChanged, which rebinds every row. With no callback set, a tap neither reports
      // a selection nor dismisses the popup.
      holder.itemView.setOnClickListener(
          view -> {
            if (mCallback != null) {
              mCallback.onItemSelected(position, mData.get(position));
              dismiss();
            }
          });
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
      TextView textView;

      public OptionViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.notice_name_tv);
      }
    }
  }
}
