/*
 * Entry screen for stock lookup by photo: the upload button offers taking a photo or picking one
 * from the album, and the resulting single image is passed on to PhotoReviewActivity. Taking a
 * photo uses request 101 with a file kept in cameraFile, and picking uses request 100; both
 * outcomes are wrapped in a one-element AlbumFile list. PhotoReviewActivity is started without
 * asking for a result, so this screen stays underneath and can start another lookup.
 */
package com.fentalor.stock.module.quote.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dialog.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.rx.RxObserver;

import kotlin.Unit;

import app.util.ImageUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.trello.rxlifecycle4.android.ActivityEvent;
import com.jakewharton.rxbinding4.view.RxView;

/**
 * 图片识别，上传图片的第一步页面，可以拍照、选图片
 */
public class PictureToLoadStockActivity extends BaseActivity {

    private TitleBar titleBar;
    private File cameraFile;

    /**
     * Static entry point that needs only a context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PictureToLoadStockActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_to_add_stock;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(ResUtils.getAppString(R.string.addstock_photo_upload_title));

        // upload clicks are throttled to one per second
        RxView.clicks(findViewById(R.id.btn_upload))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit value) {
                        // Each click that passes the throttle opens the pick dialog; the click
                        // stream ends when the activity is destroyed.
                        super.onNext(value);
                        // Directories are prepared here, before the dialog, because the camera
                        // option in onPickDialogItem reads AppGlobal.cameraDir without preparing
                        // them itself.
                        AppGlobal.initDirs(getApplicationContext());
                        showPickDialog();
                    }
                });
    }


    private void showPickDialog() {
        DialogUtils.showListDialog(
                this,
                Arrays.asList(
                        getString(R.string.addstock_photo_take_photo),
                        getString(R.string.addstock_photo_album),
                        getString(R.string.common_cancel)
                ),
                this::onPickDialogItem,
                false,
                null);
    }

    /**
     * Positions follow the dialog's list order: 0 is the camera, 1 is the album under request 100,
     * and 2 or any other position does nothing.
     */
    private void onPickDialogItem(MaterialDialog materialDialog, View itemView, int position, CharSequence text) {
        switch (position) {
            case 0:
                launchCamera();
                break;

            case 1:
                ImagePickHelper.pickImage(this, 100);
                break;

            case 2:
            default:
                break;
        }

    }

    private void launchCamera() {
        // The file is named by millisecond timestamp with a .jpeg suffix and kept in cameraFile so
        // onActivityResult can find it.
        cameraFile = new File(AppGlobal.cameraDir, createImageFileName());
        Intent intent = AppUtils.createCaptureIntent(this, cameraFile);
        startActivityForResult(intent, 101);
    }

    private String createImageFileName() {
        return System.currentTimeMillis() + ".jpeg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A pick result without a URI is ignored before the loading dialog appears.
            if (null == data.getData()) {
                return;
            }
            DialogUtils.showLoadingDialog(this, true);
            // The loading dialog covers resolving the picked image and is dismissed on both
            // success and error; an error leaves the user on this screen with nothing started.
            ImagePickHelper.handlePickResult(this, data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> t) {
                    //因为返回的是最多一张，所以把第一张取出来就行
                    ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
                    AlbumFile file = new AlbumFile();
                    // Only the first resolved file is forwarded to the review screen.
                    file.setPath(t.get(0).getPath());
                    selectedFiles.add(file);
                    startActivity(PhotoReviewActivity.createIntent(PictureToLoadStockActivity.this, selectedFiles));
                    DialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onError(String error) {
                    DialogUtils.dismissLoadingDialog();
                }
            });
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //拍摄照片
            if (cameraFile != null && cameraFile.exists()) {
                // Runs only when the camera wrote the file, so a capture that produced nothing
                // starts no review.
                ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
                AlbumFile file = new AlbumFile();
                file.setPath(cameraFile.getPath());
                selectedFiles.add(file);
                startActivity(PhotoReviewActivity.createIntent(PictureToLoadStockActivity.this, selectedFiles));
            }
        }
    }
}
