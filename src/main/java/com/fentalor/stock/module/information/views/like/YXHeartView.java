/*
 * An image view that builds a colored heart by drawing a base bitmap and then drawing an overlay
 * bitmap centered on top through a color filter. Both source bitmaps, the paint and the canvas are
 * static, so every instance shares them. Each bitmap is decoded on first use from whichever
 * instance's resource id comes first, and is never replaced afterwards. setColor calls tintBitmap
 * and shows a new bitmap each time.
 */
package com.fentalor.stock.module.information.views.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.yx.basic.utils.log.Logger2;

public class YXHeartView extends AppCompatImageView {
  private static final String TAG = AppCompatImageView.class.getSimpleName();

  /**
   * Decoded lazily in tintBitmap and kept for the process, so later instances with other resource
   * ids still draw these first images.
   */
  private static Bitmap overlayBitmap;
  private static Bitmap baseBitmap;
  private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private static final Canvas canvas = new Canvas();
  private int overlayResId;
  private int baseResId;

  /**
   * Turns an OutOfMemoryError into a logged null, so callers must handle a missing bitmap instead
   * of an exception.
   */
  private static Bitmap createBitmapSafely(int width, int height) {
    try {
      return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError e) {
      Logger2.error(TAG, e);
      return null;
    }
  }

  public Bitmap tintBitmap(int color) {
    if (overlayBitmap == null) {
      overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResId);
    }
    if (baseBitmap == null) {
      baseBitmap = BitmapFactory.decodeResource(getResources(), baseResId);
    }
    // The output takes the base bitmap's size; the overlay is placed inside it rather than
    // enlarging it.
    Bitmap outputBitmap = createBitmapSafely(baseBitmap.getWidth(), baseBitmap.getHeight());
    if (outputBitmap == null) {
      // Could not create bitmap.
      return null;
    }
    canvas.setBitmap(outputBitmap);
    canvas.drawBitmap(baseBitmap, 0f, 0f, paint);
    // SRC_ATOP tints only the overlay's drawn pixels.
    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    // Centers the overlay on the base. A 60x60 base with a 40x40 overlay gives left = 10 and top =
    // 10; a larger overlay gives negative offsets and gets clipped.
    float left = (baseBitmap.getWidth() - overlayBitmap.getWidth()) / 2f;
    float top = (baseBitmap.getHeight() - overlayBitmap.getHeight()) / 2f;
    canvas.drawBitmap(overlayBitmap, left, top, paint);
    // The paint is static and shared, so the filter must be removed or the next base draw would be
    // tinted too.
    paint.setColorFilter(null);
    // Detaches the output bitmap from the shared canvas so the canvas does not keep drawing into
    // or holding it.
    canvas.setBitmap(null);
    return outputBitmap;
  }

  public void setColor(int color){
    Bitmap bitmap = tintBitmap(color);
    setImageDrawable(new BitmapDrawable(getResources(),bitmap));
  }

  public void setDrawable(BitmapDrawable drawable){
    setImageDrawable(drawable);
  }

  /**
   * Stores only the resource ids; decoding waits until the first tintBitmap call.
   */
  protected YXHeartView(Context context, int overlayResId, int baseResId) {
    super(context);
    this.overlayResId = overlayResId;
    this.baseResId = baseResId;
  }
}
