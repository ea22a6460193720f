/*
 * Shows the user's avatar full screen and, when an avatar URL exists, offers to save it as a JPEG
 * in the app's external download folder. A tap on the image closes the screen. Saving runs on the
 * shared thread pool because the bitmap is loaded synchronously, then the file is handed to the
 * media scanner and a toast reports the result.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.GlideUtil;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarViewActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView downloadView;

    @Override
    protected void initBaseView() {
        avatarView = findViewById(R.id.avatar_iv);
        downloadView = findViewById(R.id.download_tv);
        String avatarUrl = SingleManager.getUserInfo().getAvatar();
        // Without an avatar URL a default image is shown and the download option is hidden, so
        // saving is only offered for a real URL.
        if (TextUtils.isEmpty(avatarUrl)) {
            downloadView.setVisibility(View.GONE);
            GlideUtil.loadResource(this, R.drawable.ic_avatar_default, avatarView);
        } else {
            downloadView.setVisibility(View.VISIBLE);
            GlideUtil.loadUrl(this, avatarUrl, avatarView);
        }
        avatarView.setOnClickListener(this::onAvatarClick);
        downloadView.setOnClickListener(view -> onDownloadClick(avatarUrl, view));
    }

    private void onAvatarClick(View v) {
        finish();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AvatarViewActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_view;
    }

    private void onDownloadClick(String avatarUrl, View view) {
        // The download folder is set up before saveAvatarToGallery builds its file path from
        // AppGlobal.externalDownloadDir.
        AppGlobal.initDirs(getApplicationContext());
        saveAvatarToGallery(avatarUrl);
    }

    private void saveAvatarToGallery(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        // The current time in milliseconds makes each saved file name distinct, so earlier
        // downloads are not overwritten.
        File avatarFile = new File(AppGlobal.externalDownloadDir, "avatar_download_" + System.currentTimeMillis() + ".jpg");
        SingleManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // loadBitmapSync blocks until the image is ready, which is why this runs on the
                // pool thread rather than the main thread; a null bitmap reports failure.
                Bitmap bitmap = GlideUtil.loadBitmapSync(AvatarViewActivity.this, avatarUrl);
                if (null != bitmap) {
                    try {
                        FileOutputStream fos = new FileOutputStream(avatarFile);
                        // Quality 100 writes the JPEG with the least compression.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // Scanning adds the file to the media store so gallery apps can list it;
                        // the callback only logs the path.
                        MediaScannerConnection.scanFile(AvatarViewActivity.this, new String[]{avatarFile.getAbsolutePath()}, new String[]{"image/jpeg"}, this::onScanCompleted);
                        // Success is reported only when the file exists after writing; the message
                        // includes the download folder, not the file name.
                        if (avatarFile.exists()) {
                            DialogUtils.showSimpleToast(String.format(getString(R.string.save_success_path), AppGlobal.externalDownloadDir));
                        } else {
                            DialogUtils.showSimpleToastRes(R.string.save_fail);
                        }

                    } catch (Exception e) {
                        Logger2.error(TAG, e);
                        DialogUtils.showSimpleToastRes(R.string.save_fail);
                    }
                } else {
                    DialogUtils.showSimpleToastRes(R.string.save_fail);
                }

            }

            /**
             * 媒体库扫描完成后记录日志
             */
            private void onScanCompleted(String path, Uri uri) {
                Logger2.debug(TAG, "MediaScannerConnection " + path);
            }
        });
    }
}
