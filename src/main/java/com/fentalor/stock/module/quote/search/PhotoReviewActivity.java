/*
 * Shows a preview of one chosen image, uploads a scaled copy of it to a photo-to-stock lookup, and
 * fills the content area with a stock list, an empty view or an error view depending on the reply.
 * The empty and error views share retryAction, which opens a dialog to take a new photo (request
 * 101) or pick one from the album (request 100). Either result replaces selectedFiles with that
 * one image, refreshes the preview and restarts the lookup. loadDisposable lets only the latest
 * request update the screen.
 */
package com.fentalor.stock.module.quote.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.PhotoToStockRequest;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ObjectUtil;

import widget.EmptyView;
import widget.ErrorLogger;
import widget.ErrorView;
import widget.FieldCodec;
import widget.PreviewView;

import app.feature2.TradeFeature;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 图片识别股票结果页面
 */
public class PhotoReviewActivity extends BaseActivity {

    private TitleBar titleBar;
    private ViewGroup contentLayout;
    private ErrorLogger errorView;
    private ErrorLogger emptyView;
    private ErrorLogger previewView;
    private FieldCodec stockListView;
    /**
     * Target file handed to the camera in launchCamera and checked for existence when request 101
     * returns.
     */
    private File cameraFile;
    /**
     * Holds the lookup in flight so that a new one can cancel it.
     */
    private Disposable loadDisposable;

    public static Intent createIntent(Context context, ArrayList<AlbumFile> files) {
        return new Intent(context, PhotoReviewActivity.class)
                .putExtra("images", files);
    }

    /**
     * 识别失败的错误码列表
     */
    private final int[] successCodes = new int[]{
            910001,
            910002,
            910003,
            910005
    };

    /**
     * Only the first entry is ever uploaded; pick and camera results replace the whole list with a
     * single file.
     */
    private ArrayList<AlbumFile> selectedFiles = new ArrayList<>();

    @Override
    protected void initBaseView() {
        super.initBaseView();
        //选择的图片列表，只有一张
        ArrayList<AlbumFile> files = getIntent().getParcelableArrayListExtra("images");
        // A missing extra leaves the list empty, in which case loadStockFromImage returns without
        // sending anything.
        if (files != null) {
            selectedFiles.addAll(files);
        }

        titleBar = findViewById(R.id.layout_title);
        titleBar.setTitle(ResUtils.getAppString(R.string.addstock_photo_result));

        contentLayout = findViewById(R.id.layout_content);

        //显示图片预览
        showPreview();

        //请求数据
        loadStockFromImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_review;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A pick result without a URI is ignored before the loading dialog appears, so no
            // dialog is left open.
            if (null == data.getData()) {
                return;
            }
            DialogUtils.showLoadingDialog(this, true);
            // The loading dialog stays up while the picked image is resolved and is dismissed on
            // both success and error; on error the previous image and result stay on screen.
            ImagePickHelper.handlePickResult(this, data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> t) {
                    //因为返回的是最多一张，所以把第一张取出来就行
                    AlbumFile trunk = new AlbumFile();
                    // Only the first resolved file is used; it replaces the previous selection
                    // before the preview and lookup are refreshed.
                    trunk.setPath(t.get(0).getPath());
                    selectedFiles.clear();
                    selectedFiles.add(trunk);

                    showPreview();
                    loadStockFromImage();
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
                // Runs only when the camera actually wrote the file; otherwise the current image
                // and result stay as they are.
                AlbumFile file = new AlbumFile();
                file.setPath(cameraFile.getPath());
                selectedFiles.clear();
                selectedFiles.add(file);

                showPreview();
                loadStockFromImage();
            }
        }
    }


    private void loadStockFromImage() {


        // Cancelling the previous lookup first keeps a slower reply for an older image from
        // overwriting the views for the newer one.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        if (selectedFiles == null || selectedFiles.size() == 0) {
            return;
        }

        // The scaled image's path is passed to uploadPhoto, and binding to DESTROY drops the reply
        // once the activity is destroyed.
        loadDisposable = ImageUtils.scaleImage(selectedFiles.get(0).getPath(), 2097152L)
                .flatMap(it -> uploadPhoto(it))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onStockResponse, this::onStockError);
    }

    /**
     * If the scaled file does not exist this returns null, which RxJava's flatMap turns into an
     * error, so the flow ends in onStockError and the error view.
     */
    private static ObservableSource<BaseResponse<PhotoToStockResponse>> uploadPhoto(String photoPath) throws Throwable {
        File photoFile = new File(photoPath);
        if (photoFile.exists()) {
            return new UserLoader().getStockFromPhoto(
                    photoFile,
                    new PhotoToStockRequest("ALL"));
        } else {
            return null;
        }
    }

    /**
     * Created once and shown again for each new image.
     */
    private void showPreview() {
        if (previewView == null) {
            previewView = new PreviewView(contentLayout);
        }
        previewView.show();
    }

    /**
     * 未找到、网络错误：显示错误视图可以重新拍照
     */
    private void onStockResponse(BaseResponse<PhotoToStockResponse> response) throws Throwable {
        // There are four outcomes. A success with a non-empty arr_list shows the list, and a
        // success with a null or empty list shows the empty view. A failure whose code is in
        // successCodes, such as 910003, also shows the empty view. Any other failure code, such as
        // 500, shows the error view.
        if (response.isSuccess() && response.getData() != null) {
            if (ObjectUtil.isNotEmptyCollection(response.getData().arr_list)) {
                showStockList(response.getData().arr_list);
            } else {
                showEmptyView();
            }
        } else {
            if (isSuccessCode(response.getCode())) {
                showEmptyView();
            } else {
                showErrorView();
            }
        }
    }

    /**
     * 网络错误，图片错误
     */
    private void onStockError(Throwable throwable) throws Throwable {
        // Covers failures before any reply exists, such as scaling or upload errors, and ends on
        // the error view after logging the message and stack trace.
        Logger2.error(TAG, throwable.getMessage());
        Logger2.printThrowable(TAG, throwable);

        showErrorView();
    }

    /**
     * Created on first use and reused; it receives retryAction as its retry callback.
     */
    private void showErrorView() {
        if (null == errorView) {
            errorView = new ErrorView(contentLayout, retryAction);
        }
        errorView.show();
    }

    /**
     * Created on first use and reused; it receives the same retryAction as the error view.
     */
    private void showEmptyView() {
        if (null == emptyView) {
            emptyView = new EmptyView(contentLayout, retryAction);
        }
        emptyView.show();
    }

    /**
     * Field initialisers run at construction, so this is set before any error or empty view can be
     * built with it.
     */
    public Runnable retryAction = () -> {
        retryPickImage();
    };

    private void showStockList(List<PhotoToStockResponse.ArrListBean> data) {
        // When the US market feature is off, entries whose market is "us" in any letter case are
        // removed from the response list in place through the iterator, which avoids a
        // ConcurrentModificationException. If every entry is removed, the list view still shows,
        // just with no rows.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_US)) {
            //把美股空股票数据过滤掉
            Iterator<PhotoToStockResponse.ArrListBean> iterator = data.iterator();
            while (iterator.hasNext()) {
                PhotoToStockResponse.ArrListBean bean = iterator.next();
                if ("us".equalsIgnoreCase(bean.market)) {
                    iterator.remove();
                }
            }
        }
        if (stockListView == null) {
            stockListView = new FieldCodec(contentLayout);
        }
        stockListView.show();
        stockListView.setData(data);
    }

    /**
     * Linear scan of successCodes; true means the failed reply is shown as "nothing found" rather
     * than as an error.
     */
    private boolean isSuccessCode(int code) {
        for (int i = 0; i < successCodes.length; i++) {
            if (successCodes[i] == code) {
                return true;
            }
        }
        return false;
    }

    private void retryPickImage() {
        // Prepares the app directories before the dialog so the camera option can create its file
        // under AppGlobal.cameraDir.
        AppGlobal.initDirs(getApplicationContext());
        showPickDialog();
    }

    private void launchCamera() {
        // Named by the current millisecond timestamp with a .jpg suffix, so successive captures
        // get distinct names.
        cameraFile = new File(AppGlobal.cameraDir, System.currentTimeMillis() + ".jpg");
        Intent intent = AppUtils.createCaptureIntent(this, cameraFile);
        startActivityForResult(intent, 101);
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

    private void onPickDialogItem(MaterialDialog materialDialog, View itemView, int position, CharSequence text) {
        // Positions follow the dialog's list order: 0 is the camera, 1 is the album under request
        // 100, and 2 cancels; any other position also does nothing.
        switch (position) {
            case 0:
                AppGlobal.initDirs(getApplicationContext());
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
}
