/*
 * Shows the signed-in user's avatar, nickname and profile from the cached user info and lets the
 * user change them. An avatar change runs through these steps: a gallery pick or camera capture, a
 * square crop, an upload of the cropped file to object storage, a request that saves the returned
 * URL, and a refetch of user info that redraws the views. The fields cameraFile and avatarFile
 * carry the capture and crop output paths between these steps, so each is set before the result
 * that reads it arrives. Nickname and profile edits happen in other screens and trigger the same
 * refetch when they report success.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.dialog.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.ProfileEditView;
import com.fentalor.stock.views.TitleBar;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;
import com.yx.basic.utils.log.Logger2;

import com.trello.rxlifecycle4.android.ActivityEvent;

import app.util.ImageUtils;
import app.util.AppUtils;

import config.MessageCenter;

import observer.ResponseObserver;

import java.io.File;
import java.util.Arrays;

/**
 * 用户基础信息页
 */
public class UserInfoActivity extends BaseActivity {
    private TitleBar titleBar;
    private ImageView ivAvatar;
    private CommonNextItemView nicknameView;
    private ProfileEditView profileView;

    /**
     * cameraFile is set by openCamera and read when the capture result arrives; avatarFile is set
     * by startCrop and read or replaced by handleCropResult.
     */
    private File cameraFile, avatarFile;

    /**
     * Created on the first upload and reused for later uploads from this screen.
     */
    private CosManager cosManager;
    private UserLoader userLoader = new UserLoader();

    @Override
    protected void initBaseView() {
        titleBar = findViewById(R.id.title_bar);
        ivAvatar = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.nickname_view);
        profileView = findViewById(R.id.profile_view);

        titleBar.setRightImg(R.drawable.ic_message_black);
        // The badge registration here is paired with onBadgeRemoved in onDestroy.
        MessageCenter.getInstance().onBadgeAdded(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::onMessageClick);
        refreshUserInfoViews();
    }


    /**
     * Reads the cached user info, so it shows whatever was last saved there, including data saved
     * by fetchUserInfo.
     */
    private void refreshUserInfoViews() {
        String avatar = SingleManager.getUserInfo().getAvatar();
        String nickname = SingleManager.getUserInfo().getNickname();
        String profile = SingleManager.getUserInfo().getProfile();
        // An empty or null avatar loads the default drawable directly; otherwise the URL is loaded
        // with that drawable as the fallback.
        if (TextUtils.isEmpty(avatar)) {
            GlideUtil.loadResource(this,R.drawable.ic_avatar_default, ivAvatar);
        } else {
            GlideUtil.loadUrlOrResource(this,avatar, ivAvatar,R.drawable.ic_avatar_default);
        }
        nicknameView.getMessageTv().setText(nickname);
        profileView.getMessageTV().setText(profile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used here: 100 is the gallery pick, 101 is the camera capture, 10001 is a
        // crop started from a gallery image, and 10002 is a crop started from a camera photo.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri mUriResult = data.getData();
            Logger2.d(TAG, "从相册选择图片去裁剪：uri=" + mUriResult);
            // Below Android N the gallery URI is passed straight to the cropper. From N on, the
            // image is first copied into a timestamped JPEG file, and that file's URI is cropped
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (mUriResult != null) {
                    startCrop(mUriResult, 10001);
                }
            } else {
                ImageUtils.saveUriAsFile(this, System.currentTimeMillis() + ".jpeg", mUriResult, new ImageUtils.FileCallback() {
                    @Override
                    public void onSuccess(@NonNull File file) {
                        Logger2.d(TAG, "从相册选择图片保存到私有目录 成功：file=" + file.getAbsolutePath());
                        Uri mUriResult = ImagePickHelper.getFileUri(file, UserInfoActivity.this, false);
                        startCrop(mUriResult, 10001);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger2.d(TAG, "从相册选择图片保存到私有目录 失败：" + msg);
                    }
                },false);
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Logger2.d(TAG, "从拍照完成去裁剪：outputFile=" + cameraFile);
            // The camera writes into the file chosen in openCamera. The existence check skips
            // cropping when no photo was written.
            File outputFile = cameraFile;
            if (outputFile != null && outputFile.exists()) {
                Uri fileUri = ImagePickHelper.getFileUri(cameraFile, this, false);
                Logger2.d(TAG, "从拍照完成去裁剪：outputUri=" + fileUri);
                startCrop(fileUri, 10002);
            }
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(data);
            } else {
                ImagePickHelper.pickImage(this, 100);
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(data);
            } else {//取消裁剪重新拍照
                openCamera();
            }
        }
    }

    /**
     * A nickname or profile editor calls back with the activity instance. The callback casts it
     * back to this class so the static result handlers can trigger a refetch on that instance.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_layout) {
            showAvatarOptions();
        } else if (id == R.id.nickname_view) {
            UpdateNicknameActivity.start(UserInfoActivity.this, (activity, requestCode, resultCode, data) ->
                    onNicknameResult((UserInfoActivity) activity, requestCode, resultCode, data));
        } else if (id == R.id.profile_view) {
            UpdateProfileActivity.startForResult(UserInfoActivity.this, (activity, requestCode, resultCode, data) ->
                    onProfileResult((UserInfoActivity) activity, requestCode, resultCode, data));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
        // Emptying the temp directory runs on the shared thread pool, so file deletion stays off
        // the main thread during teardown.
        SingleManager.getThreadPool().execute(() -> {
            //在后台清空临时目录下的文件
            clearTempFiles();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //清空当前页面所有附件目录下面的文件
    private static void clearTempFiles(){
        File dir = new File(AppGlobal.cameraDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The list has four entries. Index 3 (cancel) has no case in onAvatarOptionSelected, so
     * choosing it only closes the dialog.
     */
    private void showAvatarOptions() {
        CharSequence[] items = new CharSequence[]{
                getString(R.string.select_from_gallery),
                getString(R.string.capture),
                getString(R.string.watch_avatar),
                getString(R.string.cancel)
        };
        DialogUtils.showListDialog(this, Arrays.asList(items), this::onAvatarOptionSelected, false, null);
    }

    private void onAvatarOptionSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0://从相册选择
                ImagePickHelper.pickImage(UserInfoActivity.this, 100);
                break;
            case 1://拍照
                openCamera();
                break;
            case 2://浏览头像
                AvatarViewActivity.start(UserInfoActivity.this);
                break;
        }
    }

    private void openCamera() {
        // The timestamped name gives each capture its own file. The field keeps that path until
        // the result for request 101 reads it.
        cameraFile = new File(AppGlobal.externalPictureDir, System.currentTimeMillis() + ".jpeg");
        Intent captureIntent = AppUtils.createCaptureIntent(this, cameraFile);
        startActivityForResult(captureIntent, 101);
    }

    private void startCrop(Uri imageUri, int reqCode) {
        // Each crop gets a fresh timestamped output file, and avatarFile points to it. The crop
        // result and the upload later read that field.
        String fileName = System.currentTimeMillis() + "_avatar.jpeg";
        avatarFile = new File(AppGlobal.externalPictureDir, fileName);

        Uri outputUri = ImagePickHelper.getFileUri(avatarFile, this, false);

        // 头像直接输出 300 * 300 的图像
        Intent cropIntent = ImagePickHelper.createCropIntent(imageUri, this, outputUri, 1, 1, 300, 300);

        // When the package manager resolves no cropper, the launch is still attempted. Any
        // exception it throws is turned into a failure toast.
        if (cropIntent.resolveActivity(getPackageManager()) == null) {
            try {
                startActivityForResult(cropIntent, reqCode);
            } catch (Exception e) {
                DialogUtils.showSimpleToast(getString(R.string.open_crop_fail));
            }
        } else {
            startActivityForResult(cropIntent, reqCode);
        }
    }

    /**
     * A null result means the cropper returned no extras, so the output it wrote to avatarFile is
     * uploaded directly. needShowDialog is true on this path and when the output file is used
     * without a bitmap extra, because no loading dialog has been opened yet.
     */
    private void handleCropResult(Intent data) {
        //获取图片
        if (data == null) {
            uploadAvatar(avatarFile, true);
            return;
        } else {
            Parcelable parcelableExtra = data.getParcelableExtra("data");
            if (parcelableExtra != null) {//将缩略图的内容写到具体的文件里面去
                // The loading dialog is shown before the async save, so the upload below passes
                // false to avoid opening a second dialog.
                runOnUiThread(this::showLoading);
                Bitmap bitmap = (Bitmap) parcelableExtra;
                // The bitmap extra is saved under the same name as the planned crop output.
                // avatarFile is then replaced with the file that was actually written.
                ImageUtils.saveBitmapAsync(this, bitmap, avatarFile.getName(), new ImageUtils.FileCallback() {
                    @Override
                    public void onSuccess(@NonNull File file) {
                        //已保存到具体的文件，上传该文件
                        avatarFile = file;
                        uploadAvatar(avatarFile, false);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed bitmap save closes the loading dialog and shows the avatar
                        // failure toast. No upload is attempted.
                        runOnUiThread(this::onUploadFailed);
                    }

                    private void onUploadFailed() {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showSimpleToast(getString(R.string.update_avatar_fail));
                    }
                },false);
            }else{
                if (!avatarFile.exists()) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showSimpleToast(getString(R.string.update_avatar_fail));
                } else
                    uploadAvatar(avatarFile, true);
            }
        }
    }

    private void showLoading() {
        DialogUtils.createLoadingDialog(this, false);//点外部不让取消
    }

    private void uploadAvatar(File file, boolean needShowDialog) {
        // A null or missing file returns without any callback, so no dialog is shown or dismissed
        // on that path.
        if (file != null && file.exists()) {
            if (cosManager == null) {
                cosManager = new CosManager(CosManager.webStaticBucket(), "get");
            }
            // The object key joins the user's UUID and the file name without a separator. For
            // example, UUID "abc" and file "123_avatar.jpeg" give "/avatar/abc123_avatar.jpeg".
            String key = "/avatar/" + SingleManager.getUserInfo().getUuid() + file.getName();
            cosManager.uploadObject("/config-manager/api/get-cred-app/v1",
                    key,
                    file.getPath(),
                    null,
                    new CosManager.TransferCallback() {
                        @Override
                        public void onUploadProgress(long progress, long max) {

                        }

                        // The transfer callbacks may run off the main thread, so every UI step
                        // below is posted with runOnUiThread.
                        @Override
                        public void onUploadStart() {
                            if (needShowDialog) {
                                runOnUiThread(this::showLoadingDialog);
                            }
                        }

                        @Override
                        public void onUploadSuccess(CosXmlResult result) {
                            runOnUiThread(() -> handleUploadSuccess(result));
                        }

                        @Override
                        public void onUploadFailure(String key, CosXmlClientException clientException, CosXmlServiceException serviceException, String uri) {
                            runOnUiThread(this::onUploadFailed);
                        }

                        private void showLoadingDialog() {
                            DialogUtils.createLoadingDialog(UserInfoActivity.this, false);
                        }

                        // The loading dialog closes as soon as the storage upload succeeds. The
                        // request that saves the URL and the refetch continue without it.
                        private void handleUploadSuccess(CosXmlResult result) {
                            String avatar = result.accessUrl;
                            updateAvatarUrl(avatar);
                            DialogUtils.dismissLoadingDialog();
                        }

                        private void onUploadFailed() {
                            DialogUtils.dismissLoadingDialog();
                            DialogUtils.showSimpleToast(getString(R.string.update_avatar_fail));
                        }

                    });
        }
    }

    //更新头像地址
    private void updateAvatarUrl(String avatar) {
        UpdateBaseUserInfoRequestBody requestBody = new UpdateBaseUserInfoRequestBody();
        requestBody.setAvatar(avatar);
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // response does not touch a finished screen. The ActivityObserver transformer is applied
        // to the same stream.
        userLoader.updateBaseUserInfo(requestBody)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(TAG, "修改头像错误", e);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        super.onNext(objectBaseResponse);
                        // On success the full user info is fetched again instead of patching only
                        // the avatar locally. That way the cache and every view come from the
                        // server's copy.
                        if (objectBaseResponse.isSuccess()) {//重新拉取一次用户信息，刷新整个页面的数据
                            fetchUserInfo();
                        } else {
                            // A response that is not a success shows the server's message as a
                            // toast, and the views keep the old avatar.
                            DialogUtils.showSimpleToast(objectBaseResponse.getMsg());
                        }
                    }
                });
    }

    //重新拉取聚合视图接口
    private void fetchUserInfo(){
        // bindToLifecycle ties the subscription to the activity lifecycle. A response that is not
        // a success leaves both the cache and the views unchanged.
        userLoader.getUserInfoAggregation()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> userInfoResponseBaseResponse) {
                        super.onNext(userInfoResponseBaseResponse);
                        if(userInfoResponseBaseResponse.isSuccess()){
                            // The cache is saved before the views are refreshed, because
                            // refreshUserInfoViews reads from that cache.
                            SingleManager.getUserInfo().saveUserInfo(userInfoResponseBaseResponse.getData());
                            refreshUserInfoViews();
                        }
                    }
                });
    }
    /**
     * Only RESULT_OK triggers a refetch. A cancelled nickname edit leaves the page as it is.
     */
    private static void onNicknameResult(UserInfoActivity context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            context.fetchUserInfo();
        }
    }

    /**
     * Mirrors onNicknameResult: a profile edit that returns RESULT_OK refetches user info and
     * redraws the views.
     */
    private static void onProfileResult(UserInfoActivity context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            context.fetchUserInfo();
        }
    }

    /**
     * Plain launch with no extras. This screen reads everything it shows from the cached user
     * info.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The title bar's right icon opens the message center. Its badge is the one registered in
     * initBaseView.
     */
    private void onMessageClick(View view) {
        MessageCenterActivity.start(this);
    }
}
