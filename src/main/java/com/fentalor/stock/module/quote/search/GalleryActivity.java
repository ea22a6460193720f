/*
 * Shows the files received in the "images" extra as swipeable pages under a preview title. A tap
 * on complete returns RESULT_OK with no data, so the caller decides what to do with its own
 * selection.
 */
package com.fentalor.stock.module.quote.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.GalleryAdapter;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.MyViewPager;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {
    private TitleBar titleBar;
    private MyViewPager viewPager;
    private ArrayList<AlbumFile> files;
    private TextView completeView;
    
    /**
     * Builds the intent that initBaseView reads back under the same "images" key.
     */
    public static Intent createIntent(Context context, ArrayList<AlbumFile> files) {
        return new Intent(context, GalleryActivity.class)
                .putExtra("images", files);
    }
    
    @Override
    protected void initBaseView() {
        super.initBaseView();
        files = getIntent().getParcelableArrayListExtra("images");
        
        titleBar = findViewById(R.id.layout_title);
        titleBar.setTitle(ResUtils.getAppString(R.string.common_preview));
        
        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this::onCompleteClick);
        
        viewPager = findViewById(R.id.v_viewpager);
        viewPager.setAdapter(new GalleryAdapter(files, this));
    }
    
    /**
     * No intent data is attached; AlbumActivity responds to the bare OK by returning its adapter's
     * selection.
     */
    private void onCompleteClick(View v) {
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }
}
