/*
 * Shifts the item currently targeted by a drag toward the dragged item's slot, on each draw pass
 * of the RecyclerView. onDraw measures how far the selected view has moved against the target's
 * size, smooths that ratio across frames, and applyShift turns it into a translation along the
 * list's orientation. setTargetHolder swaps targets and animates the old one back to rest.
 * setOffset supplies the origin that progress is measured from, and attach and resetShift add and
 * remove the decoration.
 */
package app.swipe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.LayoutUtils;

/***

  This class handles drawing the items shifting towards the position of the view holder on
  which the drag was initiated.
  Also take scrolling into account.

 */


class ItemShiftDecoration extends ItemDecorationBase {

  /**
   * Shared by all instances because it holds no state: when a return animation ends it unhooks
   * itself and zeroes both translations.
   */
  private static final ViewPropertyAnimatorListener resetListener = new ViewPropertyAnimatorListener() {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
      ViewCompat.animate(view).setListener(null);
      ViewCompat.setTranslationX(view, 0f);
      ViewCompat.setTranslationY(view, 0f);
    }

    @Override
    public void onAnimationCancel(View view) {
    }
  };

  private RecyclerView.ViewHolder targetHolder;
  private boolean attached;
  private boolean firstFrame;
  private float rawProgress;
  private float smoothedProgress;

  /**
   * Drag origin, subtracted from the selected view's left and top in computeProgress; zero until
   * setOffset is called and again after resetShift.
   */
  private int offsetX;
  private int offsetY;

  private final Rect itemInsets = new Rect();
  private final Rect targetInsets = new Rect();
  private final Rect parentInsets = new Rect();
  private ItemSize sizeInfo;
  private Interpolator interpolator;

  public ItemShiftDecoration(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                             ItemSize sizeInfo) {
    super(recyclerView, holder);
    this.sizeInfo = sizeInfo;
    LayoutUtils.getDecoratedInsets(recyclerView.getLayoutManager(), selectedHolder.itemView, parentInsets);
  }

  /**
   * Keeps 70% of the old value each frame and snaps once within 0.01. For example, old 0 and raw 1
   * give 0.3, then 0.51, then 0.657, so the shift eases in instead of jumping.
   */
  private static float smoothValue(float old, float raw) {
    float smooth = old * 0.7f + raw * (1 - 0.7f);
    if (Math.abs(smooth - raw) < 0.01f)
      smooth = raw;
    return smooth;
  }

  private void applyShift(RecyclerView.ViewHolder selected,
                          RecyclerView.ViewHolder target,
                          float progress) {

    View view = target.itemView;
    int selectedPos = selected.getLayoutPosition();
    int position = target.getLayoutPosition();

    ItemSize sizeInfo = this.sizeInfo;
    Rect margins = sizeInfo.margins;
    Rect itemInsets = parentInsets;
    // Sizes come from sizeInfo plus the insets captured in the constructor, not from the target
    // view.
    int itemHeight = sizeInfo.height + margins.top + margins.bottom + itemInsets.top + itemInsets.bottom;
    int itemWidth = sizeInfo.width + margins.left + margins.right + itemInsets.left + itemInsets.right;

    if (interpolator != null) {
      progress = interpolator.getInterpolation(progress);
    }

    switch (LayoutUtils.getOrientation(recyclerView)) {

      case LinearLayoutManager.HORIZONTAL:
        // A target before the selected item slides forward by progress times the size; one at or
        // after it slides back by one minus that. With itemHeight 100 and progress 0.4 these give
        // +40 and -60. Other orientations apply no translation.
        if (selectedPos > position) {
          ViewCompat.setTranslationX(view, progress * itemWidth);
        } else {
          ViewCompat.setTranslationX(view, (progress - 1) * itemWidth);
        }
        break;

      case LinearLayoutManager.VERTICAL:
        if (selectedPos > position) {
          ViewCompat.setTranslationY(view, progress * itemHeight);
        } else {
          ViewCompat.setTranslationY(view, (progress - 1) * itemHeight);
        }
        break;
    }

  }

  // returns a value from 0 to 1
  private float computeProgress(RecyclerView.ViewHolder selected,
                                RecyclerView.ViewHolder target) {
    View view = target.itemView;

    int selectedPos = selected.getLayoutPosition();
    int position = target.getLayoutPosition();

    // Obtain proper dimension for x/y progress, starting from
    // item's current position and top-left margin

    LayoutUtils.getDecoratedInsets(recyclerView.getLayoutManager(), view, itemInsets);
    LayoutUtils.getMargins(view, targetInsets);


    int itemHeight = view.getHeight() +
            targetInsets.top + targetInsets.bottom +
            itemInsets.top + itemInsets.bottom;

    int itemWidth = view.getWidth() +
            targetInsets.left + targetInsets.right +
            itemInsets.left + itemInsets.right;


    // The progress is clamped to the range 0 -> 1
    // and changes as the list scrolls.

    float xProgress = itemWidth != 0 ? (selected.itemView.getLeft() - offsetX) / (float) itemWidth : 0f;
    float yProgress = itemHeight != 0 ? (selected.itemView.getTop() - offsetY) / (float) itemHeight : 0f;
    float progress;

    // A zero size gives a raw ratio of 0 rather than a division by zero. One is added when the
    // selected item sits at or before the target, so with itemHeight 100 a top 60 above offsetY
    // gives -0.6 + 1 = 0.4.
    switch (LayoutUtils.getOrientation(recyclerView)) {

      case LinearLayoutManager.HORIZONTAL:
        progress = xProgress;
        if (selectedPos <= position)
          progress += 1f;
        break;

      case LinearLayoutManager.VERTICAL:
        progress = yProgress;
        if (selectedPos <= position)
          progress += 1f;
        break;

      default:
        progress = 0;
        break;
    }

    // Clamped so dragging beyond one full item never shifts the target more than one step.
    return Math.min(Math.max(progress, 0), 1);
  }

  public void setTargetHolder(RecyclerView.ViewHolder holder) {
    if (targetHolder == holder)
      return;

    // The old target returns to zero over 10 ms, and resetListener zeroes it again when the
    // animation ends.
    if (targetHolder != null) {
      ViewPropertyAnimatorCompat anim = ViewCompat.animate(targetHolder.itemView);
      anim.cancel();
      anim.setDuration(10)
              .translationX(0f)
              .translationY(0f)
              .setListener(resetListener)
              .start();
    }

    targetHolder = holder;
    if (targetHolder != null) {
      // Cancels any leftover return animation so it cannot undo the translation onDraw is about to
      // apply.
      ViewCompat.animate(targetHolder.itemView).cancel();
    }

    // The next onDraw adopts the new progress directly instead of smoothing from the previous
    // target's value.
    firstFrame = true;
  }

  public void clearIfTarget(RecyclerView.ViewHolder holder) {
    if (holder != targetHolder)
      return;
    setTargetHolder(null);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // After resetShift selectedHolder is null, so this returns before sizeInfo, also null by then,
    // is read.
    RecyclerView.ViewHolder selected = selectedHolder;
    RecyclerView.ViewHolder target = targetHolder;
    if (selected == null || target == null)
      return;

    // check it's the right (item)
    if (selected.getItemId() != sizeInfo.itemId)
      return;

    float progress = computeProgress(selected, target);
    rawProgress = progress;

    if (firstFrame) {
      firstFrame = false;
      smoothedProgress = progress;
    } else {
      smoothedProgress = smoothValue(smoothedProgress, progress);
    }

    applyShift(selected, target, smoothedProgress);
  }

  public void setOffset(int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void resetShift(boolean animate) {
    // Detach immediately from RecyclerView
    if (attached)
      recyclerView.removeItemDecoration(this);

    // The decoration is removed first so no further onDraw runs. Item animations and scrolling are
    // then ended, and the target is pinned at its last smoothed shift before animateItemReturn is
    // called.
    RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
    if (itemAnimator != null)
      itemAnimator.endAnimations();

    recyclerView.stopScroll();

    if (targetHolder != null) {
      applyShift(selectedHolder, targetHolder, smoothedProgress);
      animateItemReturn(targetHolder.itemView, 1, 0, 1, animate);
      targetHolder = null;
    }

    selectedHolder = null;
    offsetX = 0;
    offsetY = 0;
    smoothedProgress = 0;
    rawProgress = 0;
    attached = false;
    sizeInfo = null;
  }

  /**
   * Index 0 puts this decoration first. The attached flag makes repeated calls harmless and tells
   * resetShift whether removal is needed.
   */
  public void attach() {
    if (attached)
      return;
    recyclerView.addItemDecoration(this, 0);
    attached = true;
  }

  /**
   * Applied in applyShift to the already smoothed progress; null leaves it linear.
   */
  public void setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

}
