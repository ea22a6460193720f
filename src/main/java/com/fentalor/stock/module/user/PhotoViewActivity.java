/*
 * Shows a list of image paths in a swipeable pager, titled as "current/total". start only logs and
 * returns for a null or empty list, and onCreate also finishes if the list arrives empty. Each
 * page inflates its own view and loads its image with Glide while a progress bar is shown. A
 * page-change listener keeps the title in step with the selected page.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.PinchImageView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.utils.log.Logger2;

import com.bumptech.glide.request.target.CustomViewTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.transition.Transition;

public class PhotoViewActivity extends BaseActivity {

    private ViewPager photoPager;
    private TitleBar titleBar;

    /**
     * Read from the launching intent; the adapter count and both title formats use its size.
     */
    private List<String> photoPaths;
    private String titleText;

    /**
     * currentIndex is the zero-based page to open; the title shows it plus one, e.g. index 2 of 5
     * paths shows 3/5.
     */
    public static void start(Context context, ArrayList<String> photoPaths, int currentIndex) {
        if (photoPaths == null || photoPaths.isEmpty()) {
            Logger2.log("PhotoViewActivity", ResUtils.getAppString(R.string.no_paras));
            return;
        }
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("key_paths", photoPaths);
        intent.putExtra("key_path_index", currentIndex);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Intent intent = getIntent();
        photoPaths = intent.getStringArrayListExtra("key_paths");
        if (photoPaths == null || photoPaths.size() == 0) {
            finish();
            return;
        }
        // Missing index extras fall back to 1 both here and in setCurrentItem.
        titleText = String.format(Locale.CANADA, "%d%s%d",
                intent.getIntExtra("key_path_index", 1) + 1,
                "/", photoPaths.size());
        initViewPager();
    }

    private void initViewPager() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(titleText);

        photoPager = findViewById(R.id.photo_vp);
        // Pages are built on demand; isViewFromObject compares identity because instantiateItem
        // returns the page's root view as its key object.
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoPaths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
                return view == obj;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without a parent and added to the container by hand, so destroyItem
                // must remove it the same way.
                View rootView = LayoutInflater.from(PhotoViewActivity.this)
                        .inflate(R.layout.photo_view_item, null);
                ProgressBar photoPb = rootView.findViewById(R.id.progress_bar);
                photoPb.setVisibility(View.VISIBLE);
                PinchImageView photoView = rootView.findViewById(R.id.photo_iv);

                container.addView(rootView);
                // The progress bar is hidden in both onResourceReady and onLoadFailed, so it never stays visible after
                // a load ends. onResourceCleared shows the error drawable.
                Glide.with(photoView)
                        .load(photoPaths.get(position))
                        .into(new CustomViewTarget<ImageView, Drawable>(photoView) {
                            // CustomViewTarget does not apply the drawable itself, so it is set
                            // here before hiding the progress bar.
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                photoView.setImageDrawable(resource);
                                photoPb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                photoPb.setVisibility(View.GONE);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable errorDrawable) {
                                photoView.setImageDrawable(errorDrawable);
                            }

                            @Override
                            protected void onResourceLoading(@Nullable Drawable placeholder) {
                            }
                        });
                // This root view is the key object the pager later passes to isViewFromObject and
                // destroyItem.
                return rootView;
            }

            /**
             *使子View每次都加载。
             */
            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so pages are rebuilt rather than kept.
                return POSITION_NONE;
            }

        });
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so position 0 of 4 paths shows 1/4.
                titleText = String.format(Locale.CHINA, "%d%s%d",
                        position + 1, "/", photoPaths.size());
                titleBar.setTitle(titleText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is registered before this call, so a move to a different start page runs
        // onPageSelected and rewrites the title.
        photoPager.setCurrentItem(getIntent().getIntExtra("key_path_index", 1));
    }
}
