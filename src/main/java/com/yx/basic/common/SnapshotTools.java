/*
 * Captures views and web views into bitmaps and keeps one cached bitmap for later use. The capture
 * helpers draw either through a view's drawing cache or by measuring the view and drawing it onto
 * a new canvas, and the stitching helpers stack bitmaps vertically. snapshotAndStitch and
 * captureWebView store their result in the cache, while clearCache and destroy only drop the
 * reference.
 */
package com.yx.basic.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import lifecycle.Destroyable;

/**
 * 缓存快照的单例，用于网页快照等快照处理
 */
public class SnapshotTools implements Destroyable {

  private Bitmap cachedBitmap;

  protected SnapshotTools() {

  }

  public void clearCache() {
    this.cachedBitmap = null;
  }

  @Override
  public void destroy() {
    clearCache();
  }

  public Bitmap concatBitmaps(Bitmap... bitmaps) {
    try {
      if (bitmaps == null || bitmaps.length == 0)
        return null;


      // Width is the widest input and height is the sum of all non-null inputs. For 100x50 and
      // 80x30 the result is 100x80, with the second drawn at y=50. If every input is null, width
      // is 0, createBitmap throws, and null is returned.
      int width = 0, height = 0;
      for (Bitmap bitmap : bitmaps) {
        if (bitmap != null) {
          width = Math.max(width, bitmap.getWidth());
          height += bitmap.getHeight();
        }
      }

      Bitmap bigBitmap = Bitmap.createBitmap(width, height,
              Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bigBitmap);

      int tmpHeight = 0;
      for (Bitmap bitmap : bitmaps) {
        if (bitmap != null) {
          canvas.drawBitmap(bitmap, 0, tmpHeight, null);
          tmpHeight += bitmap.getHeight();
        }
      }

      return bigBitmap;
    } catch (Throwable t) {
    }

    return null;
  }

  public boolean snapshotAndStitch(View topView, View bottomView) {
    Bitmap topBitmap = captureView(topView);
    // If either capture fails, returns false and leaves the cache as it was.
    if (topBitmap == null) {
      return false;
    }

    Bitmap bottomBitmap = captureView(bottomView);
    if (bottomBitmap == null) {
      return false;
    }

    this.cachedBitmap = stitchBitmaps(topBitmap, bottomBitmap);

    return this.cachedBitmap != null;
  }

  public Bitmap captureView(View view) {
    if (view == null) return null;
    // 设置缓存
    view.setDrawingCacheEnabled(true);
    // The cache bitmap belongs to the view and is released when the cache is disabled, so a copy
    // is made first. If getDrawingCache returns null, the copy throws and null is returned.
    view.buildDrawingCache();
    // 将缓存转换成bitmap
    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(view.getDrawingCache());
    } catch (Throwable t) { /*nothing*/ }

    view.setDrawingCacheEnabled(false);
    return bitmap;
  }

  public Bitmap captureViewSized(View view, int widthMeasureSpec, int heightMeasureSpec) {
    try {
      // Measuring and laying out at the origin lets this draw a view that is not attached, and it
      // changes the view's size to the measured one.
      view.measure(widthMeasureSpec, heightMeasureSpec);
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      view.draw(canvas);
      return bitmap;
    } catch (Throwable t) {
      return null;
    }
  }

  public boolean captureWebView(WebView webView) {
    float scale = webView.getScale();
    int width = webView.getWidth();
    // Content height is scaled and rounded, so 2000 at scale 1.5 gives 3000. The cache is replaced
    // only on success.
    int height = (int) (webView.getContentHeight() * scale + 0.5);
    if (width <= 0 || height <= 0) {
      return false;
    }

    try {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      webView.draw(canvas);

      cachedBitmap = bitmap;
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  public void setCachedBitmap(Bitmap bitmap) {
    this.cachedBitmap = bitmap;
  }

  public Bitmap captureViewHiding(View view, View... hideViews) {
    if (hideViews != null && hideViews.length > 0) {
      for (View v : hideViews) {
        // INVISIBLE keeps each hidden view's space in the layout while leaving it out of the
        // capture.
        if (v != null) v.setVisibility(View.INVISIBLE);
      }
    }

    Bitmap bitmap = captureView(view);

    if (hideViews != null && hideViews.length > 0) {
      for (View v : hideViews) {
        // Each hidden view is set VISIBLE afterwards, whatever its visibility was before.
        if (v != null) v.setVisibility(View.VISIBLE);
      }
    }

    return bitmap;
  }

  public Bitmap getCachedBitmap() {
    return cachedBitmap;
  }

  public Bitmap stitchBitmaps(Bitmap topBitmap, Bitmap bottomBitmap) {
    try {
      // Output width is the top bitmap's width, so a wider bottom bitmap is cut off on the right
      // and a narrower one leaves a strip on its right.
      Bitmap bitmap = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight() + bottomBitmap.getHeight(),
              Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawBitmap(topBitmap, 0, 0, null);
      canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);

      return bitmap;
    } catch (Throwable t) {
      return null;
    }
  }
}
