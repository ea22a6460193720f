/*
 * Pages zoomable PhotoView images, one per album file, for a ViewPager. instantiateItem creates a
 * view, adds it to the container and returns it as the page key. isViewFromObject compares by
 * identity, and destroyItem removes the same view. On the first usable matrix change, adjustScale
 * may raise the zoom limits so the image can fill the view.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalor.stock.utils.GlideUtil;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

import com.github.chrisbanes.photoview.PhotoView;

public class GalleryAdapter extends PagerAdapter {

    private ArrayList<AlbumFile> images;
    private LayoutInflater inflater;
    private Context context;

    public GalleryAdapter(ArrayList<AlbumFile> images, Context context) {
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setAdjustViewBounds(true);
        // The listener passes in the displayed image rect, which adjustScale needs before it can
        // compute a fill ratio.
        photoView.setOnMatrixChangeListener(rect -> adjustScale(photoView, rect));
        container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlideUtil.loadOriginalSize(context, images.get(position).getPath(), photoView);
        return photoView;
    }

    // Raises the maximum zoom so the image can fill the view, then stops listening
    private static void adjustScale(PhotoView photoView, RectF rect) {
        // Takes the larger of the width and height ratios. Example: a 1080x1920 view showing a
        // 1080x608 image gives ratios 1 and about 3.16, so scale is 3.16.
        float scale = Math.max(photoView.getWidth() / rect.width(), photoView.getHeight() / rect.height());
        // Before layout the view width is 0, so scale is 0, and the listener stays attached to try
        // again on a later change.
        if (scale > 0) {
            if (scale > photoView.getMaximumScale()) {
                photoView.setMaximumScale(scale);
                // Medium zoom is set halfway between 1 and the new maximum, less one: (3.16 - 1) /
                // 2 = 1.08 in the example.
                photoView.setMediumScale((scale - 1) / 2);
            }
            // Detached after one successful computation, so later zooming by the user does not
            // reset the limits.
            photoView.setOnMatrixChangeListener(null);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
