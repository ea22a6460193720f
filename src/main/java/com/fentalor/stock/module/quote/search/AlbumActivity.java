/*
 * Lets the user browse device images grouped by folder in a three-column grid and returns the
 * chosen files to the caller under the "images" extra. Folders load once on an IO thread after
 * onCreate, and the first folder is shown. Tapping the title opens a folder drop-down that swaps
 * the grid's files. With choice_mode true, a selection opens GalleryActivity for preview, and its
 * OK result makes this activity return the adapter's selected files; otherwise the bottom bar's
 * counter and confirm button drive the return.
 */
package com.fentalor.stock.module.quote.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.AlbumAdapter;
import com.fentalor.stock.module.quote.search.view.AlbumFolderPop;
import draw.DensityUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.album.data.AlbumFolder;

import java.util.ArrayList;

import album.AlbumLoader;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AlbumActivity extends BaseActivity {
    /**
     * Read from the "choice_mode" extra, defaulting to true; it decides between the preview flow
     * and the counter-and-confirm flow.
     */
    public boolean choiceMode;
    /**
     * Upper limit passed to the adapter, read from the "maxSize" extra with a default of 1.
     */
    public int maxSize = 1;
    /**
     * Request code for the GalleryActivity preview; onActivityResult reads it through
     * this.requestCode because its own parameter has the same name.
     */
    private final int requestCode = 100;
    
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private TextView countView;
    private View confirmButton;
    
    private AlbumFolderPop folderPop;
    
    /**
     * Starts empty and is replaced by the loaded list in onAlbumsLoaded; the folder pop-up is
     * built from whatever list this holds when the pop-up is first shown.
     */
    private ArrayList<AlbumFolder> folders = new ArrayList<>();

    /**
     * The passed view is ignored in favour of the title view, whose selected state acts as the
     * open flag for the folder pop-up. A tap that flips it to selected opens the pop-up, and a tap
     * that flips it back does nothing here.
     */
    private void onTitleClick(View v) {
        v = titleBar.getTitleView();
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            showFolderPop();
        }
    }

    /**
     * Created lazily on first use and reused afterwards, so the selection callback and dismiss
     * listener are attached only once.
     */
    private void showFolderPop() {
        if (folderPop == null) {
            folderPop = new AlbumFolderPop(this, folders, this::onFolderSelected);
            folderPop.setOnDismissListener(this::onFolderPopDismiss);
        }
        folderPop.showAsDropDown(titleBar);
    }

    /**
     * The counter is reset to zero, which also hides it and disables confirm, before the grid
     * receives the new folder's files.
     */
    private void onFolderSelected(AlbumFolder folder) {
        updateCount(0);
        titleBar.setTitle(folder.getName());
        adapter.setFiles(folder.getAlbumFiles());
        folderPop.dismiss();
    }

    /**
     * The title's selected state is cleared 100 ms after dismissal, posted on the title view,
     * rather than immediately.
     */
    private void onFolderPopDismiss() {
        titleBar.getTitleView().postDelayed(this::resetTitleSelected, 100);
    }
    
    private void onConfirmClick(View v) {
        returnSelectedImages();
    }
    
    /**
     * Sends whatever the adapter currently reports as selected, both from the confirm button and
     * after an OK from the preview.
     */
    private void returnSelectedImages() {
        setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", adapter.getSelectedFiles()));
        finish();
    }
    
    private void resetTitleSelected() {
        titleBar.getTitleView().setSelected(false);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        choiceMode = getIntent().getBooleanExtra("choice_mode", true);
        maxSize = getIntent().getIntExtra("maxSize", 1);
        
        titleBar = findViewById(R.id.layout_title);
        titleBar.setTitle(ResUtils.getAppString(R.string.common_all_photo));
        titleBar.getTitleView().setCompoundDrawablePadding(DensityUtils.dp2px(7.0F));
        ResUtils.setRightDrawableRes(this, titleBar.getTitleView(), R.drawable.selector_album_more, DensityUtils.dp2px(11.0F), DensityUtils.dp2px(6.0F));
    
        recyclerView = findViewById(R.id.layout_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        
        adapter = new AlbumAdapter(null, this, choiceMode, maxSize, null);
        recyclerView.setAdapter(adapter);
    
        countView = findViewById(R.id.tv_count);
        confirmButton = findViewById(R.id.layout_confirm);
    
        // the bottom bar is only used when several images can be picked
        findViewById(R.id.layout_bottom).setVisibility(choiceMode ? View.GONE : View.VISIBLE);
        
        bindListeners();
    }
    
    private void bindListeners() {
        adapter.setSelectListener(this::onImagesSelected);
        confirmButton.setOnClickListener(this::onConfirmClick);
        titleBar.getTitleView().setOnClickListener(this::onTitleClick);
    }
    
    // in choice mode a selection opens the preview, otherwise it only updates the counter
    private void onImagesSelected(ArrayList<AlbumFile> files) {
        if (choiceMode) {
            startActivityForResult(GalleryActivity.createIntent(this, files), requestCode);
        } else {
            updateCount(files.size());
        }
    }
    
    /**
     * For example, 3 shows "3" and enables confirm, while 0 hides the counter and disables
     * confirm.
     */
    public void updateCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(count > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the preview request finishes with the selection; a cancelled
        // preview leaves the picker open.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            returnSelectedImages();
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlbums();
    }
    
    /**
     * Loading runs on an IO thread and results arrive on the main thread. Binding to DESTROY drops
     * the result if the activity is destroyed first, and the filter stops onAlbumsLoaded from
     * indexing into a null or empty list.
     */
    private void loadAlbums() {
        Observable.fromCallable(() -> new AlbumLoader(this, null, null, null, false).loadAllImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .filter(AlbumActivity::isNonEmpty)
                .subscribe(this::onAlbumsLoaded);
    }
    
    private static boolean isNonEmpty(ArrayList<AlbumFolder> folders) throws Throwable {
        return folders != null && folders.size() > 0;
    }
    
    /**
     * Shows the first folder by default and relies on titleBar and adapter having been set up in
     * initBaseView.
     */
    private void onAlbumsLoaded(ArrayList<AlbumFolder> folders) throws Throwable {
        this.folders = folders;
        titleBar.setTitle(this.folders.get(0).getName());
        adapter.setFiles(this.folders.get(0).getAlbumFiles());
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }
}
