/*
 * Answers requests from the web page, each named by an action string, and replies under that same
 * action through callbackSuccess, callbackError or callbackFailed. handleAction replies at once
 * for user info, the request token, notification, NFC and connection state, and hands the other
 * actions to asynchronous flows. The image and file flows show a list dialog, then open the
 * camera, album or file chooser with startActivityForResult. A listener feeds the result into an
 * RxJava emitter, and the file is compressed or read as Base64 on the io scheduler. Each of these
 * chains resets AppGlobal.cameraDir when it ends. The face-verification actions subscribe to
 * Observables from webView.getFaceMegLive() and turn each error type into a reply.
 */
package com.yx.basic.common.webview.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.zaldavex.safety.Safety;
import com.yx.basic.R;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import app.webbridge.JsActionUtil;

import retrofit2.HttpException;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.FileUtil;
import app.util.ImageUtils;
import app.util.UiUtil;

import exception.CancelException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;


import tip.TipTools;

import faceid.FaceMegLive;

/**
 * H5通过调用sdk获取数据 或 调用原生页面后从原生页面那里获取返回数据
 */
public class GetJSActionHandler extends BaseJSActionHandler {

    @Keep
    public GetJSActionHandler(YXWebView host) {
        super(host);
    }

    @Override
    public void handleAction(String action, String params) {
        // Dispatches on the exact action string. An action that matches no case gets no callback
        // at all, so the page waits without an answer.
        switch (action) {
            case "get_user_info": {
                /*
                 * 获取用户信息
                 * */
                callbackSuccess(action, JsActionUtil.buildUserInfo());
            }
            break;
            case "get_http_sign": {
                /*
                 * 获取http sign
                 */
                getHttpSign(action, params);
            }
            break;
            case "get_notification_status": {
                /*
                 * 获取通知权限状态
                 * */
                try {
                    JSONObject dataJson = new JSONObject();
                    // String.valueOf turns the boolean into the text "true" or "false", so the
                    // page receives a string rather than a JSON boolean.
                    dataJson.put("status", String.valueOf(AppUtils.areNotificationsEnabled(webView.getActivity())));
                    callbackSuccess(action, dataJson);
                } catch (Exception e) {
                    callbackError(action, e.toString());
                }
            }
            break;
            // All four picker actions share one dialog flow. showPickDialog picks the buttons by
            // action, and only the file-manager action gets a third source and the
            // fileName/fileData wrapper.
            case "get_idcard_image_side_back":
            case "get_idcard_image_side_front":
            case "get_image_or_file_from_camera_or_album_or_filemanager":
            case "get_image_from_camera_or_album": {
                /*
                 * 获取相机、相册或文件管理器选取的文件，fileData：文件base64编码；fileName：文件名称
                 * */
                showPickDialog(action, params);
            }
            break;
            case "get_meglive_data": {
                /*
                 * 活体检测数据获取
                 * */
                startMegLive(action, params);
            }
            break;
            case "get_passive_meglive_data": {
                getPassiveMegLive(action, params);
            }
            break;
            case "get_nfc_recognition_availability": {
                /*
                 * 判断NFC是否支持、是否打开
                  * */
                int nFCState = CommonUtils.getNfcState(webView.getActivity());
                boolean support = false;
                boolean enable = false;
                // Maps the NFC state code: 0 means unsupported, 1 means supported and enabled, 2
                // means supported but switched off. Any other value falls through and leaves both
                // flags false.
                switch (nFCState) {
                    case 0:
                        break;
                    case 1:
                        support = true;
                        enable = true;
                        break;
                    case 2:
                        support = true;
                        break;
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("support", support);
                jsonObject.addProperty("enable", enable);
                callbackSuccess(action, jsonObject);
            }
            break;
            case "get_subscribed_stock": {
                /*
                 * 获取当前分组的自选股信息
                 * groupId	自选股分组ID
                  * */
                getSubscribedStock(action, params);
            }
            break;
            case "get_app_connect_environment":
                /*
                 * 获取 APP中当前的链接环境
                  * */
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("value", ConnEnvHelper.getConnEnv());
                    callbackSuccess(action, dataJson);
                } catch (Exception e) {
                    callbackError(action, e.toString());
                }
                break;
            case "get_is_support_file_upload":{
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("support", true);
                    // Unlike the other cases, this one passes the JSON as a string produced by
                    // toString() instead of the JSONObject itself.
                    callbackSuccess(action, dataJson.toString());
                }catch (Exception e){
                    callbackError(action, e.toString());
                }
            }
            break;
        }

    }


    /* -------------------------------- private methods -------------------------------- */

    /**
     * The activity that delivered the last camera, album or file result.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Wraps the activity in a WeakReference, so keeping it in activityRef does not stop the
     * activity from being garbage-collected after it is destroyed.
     */
    private static WeakReference<BaseActivity> bindActivity(BaseActivity activity) {
        return new WeakReference<>(activity);
    }

    /**
     * Every field is read with getLong, getInt or getString, so any missing or mistyped key throws
     * JSONException. That exception reaches callbackError as e.toString(), and no token is
     * produced.
     */
    private void getHttpSign(String action, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            long timeStamp = jsonParams.getLong("timeStamp");
            long xUid = jsonParams.getLong("xUid");
            String userToken = jsonParams.getString("userToken");
            int langType = jsonParams.getInt("langType");
            int appType = jsonParams.getInt("appType");
            String appVersion = jsonParams.getString("version");
            String transId = jsonParams.getString("transId");
            long requestId = jsonParams.getLong("requestId");
            String mobileType = jsonParams.getString("devType");
            String devId = jsonParams.getString("devId");
            String devInfo = jsonParams.getString("devInfo");
            String netType = jsonParams.getString("netType");

            // Safety.generateXToken gets the debug flag and all twelve request fields. The result
            // is lowercased before it is returned as {"xToken": ...}.
            String xToken = Safety.generateXToken(webView.getActivity(), AppGlobal.isDebug(), appType, langType, xUid, userToken,
                            appVersion, mobileType, devId, devInfo, netType,
                            transId, requestId, timeStamp
                    )
                    .toLowerCase();


            JSONObject dataJson = new JSONObject();
            dataJson.put("xToken", xToken);

            callbackSuccess(action, dataJson);
        } catch (Exception e) {
            callbackError(action, e.toString());
        }
    }
    private void startMegLive(final String actionName, String params) {
        // Without a FaceMegLive instance on the web view, this replies at once with the localized
        // "not supported" message and does not parse the params.
        if (webView.getFaceMegLive() == null) {
            callbackError(actionName, webView.getActivity().getString(R.string.basic_page_not_support_feature));
            return;
        }

        try {
            JSONObject jsonParams = new JSONObject(params);
            // optString returns an empty string for a missing key, so an absent name or number
            // reaches createMegLiveRequest as "" rather than null.
            String idcardName = jsonParams.optString("idcard_name");
            String idcardNumber = jsonParams.optString("idcard_number");

            String bizToken = jsonParams.optString("biz_token");
            // A JSON null or the literal text "null" comes back from optString as the string
            // "null". The case-insensitive check turns it into a real null, so "NULL" is caught
            // too, while a missing key stays "".
            if ("null".equalsIgnoreCase(bizToken)) {
                bizToken = null;//置空
            }

            // ActivityObserver ties the request to the activity. Success always replies under
            // "get_meglive_data", and errors go to onMegLiveError with the original action name.
            webView.getFaceMegLive().createMegLiveRequest(idcardName, idcardNumber, bizToken)
                    .compose(new ActivityObserver<>(webView.getActivity()))
                    .subscribe(verifyResult -> onMegLiveSuccess(verifyResult), ex -> onMegLiveError(actionName, ex));


        } catch (Exception e) {
            callbackError(actionName, e.toString());
        }
    }

    private void getPassiveMegLive(final String actionName, String params) {
        if (webView.getFaceMegLive() == null) {
            callbackError(actionName, webView.getActivity().getString(R.string.basic_page_not_support_feature));
            return;
        }

        try {
            JSONObject jsonParams = new JSONObject(params);
            final String imageRef = jsonParams.optString("image_ref1");
            String bizToken = jsonParams.optString("biz_token");
            if ("null".equalsIgnoreCase(bizToken)) {
                bizToken = null;//置空
            }
            // An empty image_ref1 becomes null. Otherwise it is decoded as NO_WRAP Base64, and
            // malformed input throws IllegalArgumentException, which the catch below reports
            // through callbackError.
            webView.getFaceMegLive().createPassiveMegLiveRequest(TextUtils.isEmpty(imageRef)? null: Base64.decode(imageRef, Base64.NO_WRAP), bizToken)
                    .compose(new ActivityObserver<>(webView.getActivity()))
                    .subscribe(verifyResult -> respondWithObject(actionName, verifyResult), ex -> onPassiveMegLiveError(actionName, ex));

        } catch (Exception e) {
            callbackError(actionName, e.toString());
        }
    }


    private void showPickDialog(final String actionName, String params) {
        final String btnCamera = webView.getActivity().getString(R.string.basic_take_pic);
        final String btnAlbum = webView.getActivity().getString(R.string.basic_ablum_upload);
        final String btnFileManager = webView.getActivity().getString(R.string.basic_from_folder);
        final String btnCancel = webView.getActivity().getString(R.string.basic_cancel);

        String[] texts = null;
        // dps holds one gap per pair of adjacent items, so it has one entry fewer than texts.
        int[] dps; //item之间的间隔边距
        switch (actionName) {
            //相机、相册选图
            case "get_image_from_camera_or_album":
            case "get_idcard_image_side_front":
            case "get_idcard_image_side_back":{
                texts = new String[]{btnCamera, btnAlbum, btnCancel};
            } break;
            //相机、相册、文件管理器选图
            case "get_image_or_file_from_camera_or_album_or_filemanager": {
                texts = new String[]{btnCamera, btnAlbum, btnFileManager, btnCancel};
            } break;
        }
        // An action without a button set returns silently. handleAction only routes the four
        // picker actions here, and all four have a set.
        if (texts == null) {
            return;
        }

        // Worked example with the three-button set: dps has length 2, index 0 gets 1dp and the
        // last index gets 10dp, so only the gap before Cancel is wider. With four buttons, indices
        // 0 and 1 get 1dp and index 2 gets 10dp.
        dps = new int[texts.length - 1];
        Arrays.fill(dps, 0, dps.length -1, UiUtil.dpToPx(1.0F));
        dps[dps.length -1] = UiUtil.dpToPx(10.0F);


        TipTools tips = SingleManager.getTipTools();
        // Without a TipTools instance no dialog can be shown, and the method returns without any
        // callback to the page.
        if (tips == null) {
            return;
        }

        String title = null;
        try{
            // The title is optional. If it is missing or the params are not JSON, the exception is
            // logged and the dialog opens with a null title.
            title = new JSONObject(params).getString("title");
        }catch (Exception e) {
            Logger2.e(TAG, e);
        }

        final Dialog dialog =
                tips.showListDialog(webView.getActivity(), title, texts, dps, (dialog1, holder, i, item) ->
                        onPickerItemClick(btnCamera, actionName, btnAlbum, btnFileManager, btnCancel, dialog1, holder, i, item));
        if (dialog != null) {
            // Dismissing the dialog by back press or an outside tap counts as a cancel, so the
            // page gets the same empty error as from the Cancel button.
            dialog.setOnCancelListener(dialogInterface -> onPickerCancelled(actionName, dialogInterface));
        }
    }

    private void pickImageOrFile(String actionName, boolean isImageOrFile) {
        // Observable.create has no subscribeOn here, so takePhotoWithCamera runs on the thread
        // that subscribes. observeOn(io) then moves compression, the Base64 read and both
        // subscriber callbacks onto an io thread.
        Observable.<File>create(this::takePhotoWithCamera).observeOn(
                Schedulers.io()
                ).flatMap(this::compressCameraImage).map(this::getCompressedFile).map(CommonUtils::readFileBase64).doFinally(GetJSActionHandler::clearPickCache)
                .subscribe(fileData -> sendPickedFileFromPicker(isImageOrFile, actionName, fileData),
                        ex -> onTakePhotoError(actionName, ex));
    }

    //调用照相机获取图片
    private void takePhotoWithCamera(ObservableEmitter<File> emitter) throws Throwable{
        // A timestamped name under AppGlobal.cameraDir is used, and any leftover file with that
        // name is deleted before the capture intent writes to it.
        File file = new File(FileUtil.createTimestampedFileName(AppGlobal.cameraDir, ".jpg"));
        if (file.exists()) {
            file.delete();
        }
        Logger2.d(TAG, "takePhotoPath = " + file.getAbsolutePath());
        webView.getActivity().startActivityForResult(AppUtils.createCaptureIntent(webView.getActivity(), file),
                (activity, requestCode, resultCode, data) ->
                        onCameraResult(file, emitter, activity, requestCode, resultCode, data));
    }

    /**
     * The listener carries the File captured at launch, so this method can check and delete that
     * exact path whatever the result code is.
     */
    private void onCameraResult(File file, ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        activityRef = bindActivity(activity);
        Logger2.d(TAG, "camera result = " + file.getAbsolutePath());
        // RESULT_OK alone is not enough: the file must also exist on disk. Otherwise the stream
        // fails with the "get picture failed" message.
        if (resultCode == Activity.RESULT_OK) {
            if (file != null && file.exists()) {
                emitter.onNext(file);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(webView.getActivity().getString(R.string.basic_get_pic_failed)));
            }
        } else {
            // On any result other than OK, the partial file is deleted. RESULT_CANCELED becomes a
            // CancelException, which onTakePhotoError reports to the page as an empty error.
            file.delete();
            if (resultCode == Activity.RESULT_CANCELED) {
                emitter.onError(new CancelException(webView.getActivity().getString(R.string.basic_user_canceled_action)));
            } else {
                emitter.onError(new RuntimeException(webView.getActivity().getString(R.string.basic_get_pic_failed)));
            }
        }
    }

    /**
     * Hands the image to ImageUtils.scaleImage with 2097152L. The Observable it returns is
     * flatMapped, and its string is treated as the compressed image's path in the next step.
     */
    private Observable<String> compressCameraImage(File imageFile) throws Throwable {
        if (imageFile != null && imageFile.exists()) {
            Logger2.v(TAG, "压缩前 imageFile size:" + imageFile.length());
            return ImageUtils.scaleImage(imageFile.getAbsolutePath(), 2097152L);
        } else {
            throw new RuntimeException(webView.getActivity().getString(R.string.basic_get_pic_failed));
        }
    }

    /**
     * Turns the path from scaleImage back into a File. A path that does not exist fails the stream
     * with the "scaling failed" message instead of sending empty data.
     */
    private File getCompressedFile(String filePath) throws Throwable {
        File targetImageFile = new File(filePath);
        if (targetImageFile != null && targetImageFile.exists()) {
            Logger2.v(TAG, "压缩后 imageFile size:" + targetImageFile.length());
            return targetImageFile;
        } else {
            throw new RuntimeException(webView.getActivity().getString(R.string.basic_pic_scaling_failed));
        }
    }

    /**
     * isImageOrFile is true only for the file-manager action. Then the Base64 text is wrapped as
     * {"fileName": "", "fileData": ...}; for the other actions the bare Base64 string is sent.
     */
    private void sendPickedFileFromPicker(boolean isImageOrFile, String actionName, String fileData) throws Throwable{
        if (isImageOrFile) {
            JSONObject dataJson = new JSONObject();
            dataJson.put("fileName", "");
            dataJson.put("fileData", fileData);
            callbackSuccess(actionName, dataJson);
        } else {
            callbackSuccess(actionName, fileData);
        }
    }
    /**
     * Resets AppGlobal.cameraDir through FileUtil.recreateDirectory. It is static, so it can be
     * passed to doFinally as a method reference.
     */
    private static void clearPickCache() throws Throwable {
        FileUtil.recreateDirectory(AppGlobal.cameraDir);
    }

    private void pickAlbumImage(String actionName, boolean isImageOrFile) {
        // subscribeOn(io) means the album intent is launched from an io thread. Compression,
        // reading and the callbacks also stay on io, and the chain ends by resetting
        // AppGlobal.cameraDir.
        Observable.<File>create(this::launchImagePicker).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(this::compressAlbumImage)
                .map(this::getCompressedAlbumFile).map(CommonUtils::readFileBase64).doFinally(GetJSActionHandler::clearAlbumCache)
                .subscribe(fileData -> sendPickedFile(isImageOrFile, actionName, fileData),
                        ex -> onPickImageError(actionName, ex));
    }

    /**
     * Same wrapping rule as the camera path: a JSON object with an empty fileName for the
     * file-manager action, and the raw Base64 string for the image-only actions.
     */
    private void sendPickedFile(boolean isImageOrFile, String actionName, String fileData) throws Throwable{
        if (isImageOrFile) {
            JSONObject dataJson = new JSONObject();
            dataJson.put("fileName", "");
            dataJson.put("fileData", fileData);
            callbackSuccess(actionName, dataJson);
        } else {
            callbackSuccess(actionName, fileData);
        }
    }
    /**
     * Resets the same AppGlobal.cameraDir as the camera and file-manager chains. Whichever chain
     * finishes first clears that directory for all of them.
     */
    private static void clearAlbumCache() throws Throwable {
        FileUtil.recreateDirectory(AppGlobal.cameraDir);
    }


    /**
     * Same compression step as the camera path. It differs only in the message used when the album
     * file is missing.
     */
    private Observable<String> compressAlbumImage(File imageFile) throws Throwable{
        if (imageFile != null && imageFile.exists()) {
            Logger2.v(TAG, "压缩前 imageFile size:" + imageFile.length());
            return ImageUtils.scaleImage(imageFile.getAbsolutePath(), 2097152L);
        } else {
            throw new RuntimeException(webView.getActivity().getString(R.string.basic_ablum_select_failed));
        }
    }
    private File getCompressedAlbumFile(String filePath) throws Throwable {
        File targetImageFile = new File(filePath);
        if (targetImageFile != null && targetImageFile.exists()) {
            Logger2.v(TAG, "压缩后 imageFile size:" + targetImageFile.length());
            return targetImageFile;
        } else {
            throw new RuntimeException(webView.getActivity().getString(R.string.basic_pic_scaling_failed));
        }
    }


    /**
     * Reached through the dialog's cancel listener. The empty message tells the page that the user
     * backed out, not that something failed.
     */
    private void onPickerCancelled(String actionName, DialogInterface dialog) {
        callbackError(actionName, "");
    }


    /**
     * Matches the clicked item by its displayed text against the localized button labels, so two
     * buttons with identical labels would trigger the first matching branch.
     */
    private void onPickerItemClick(String btnCamera, String actionName, String btnAlbum, String btnFileManager, String btnCancel, Dialog dialog, View holder, int i, CharSequence item) {
        if (TextUtils.equals(item, btnCamera)) {
            pickImageOrFile(actionName, TextUtils.equals(actionName, "get_image_or_file_from_camera_or_album_or_filemanager"));
        } else if (TextUtils.equals(item, btnAlbum)) {
            pickAlbumImage(actionName, TextUtils.equals(actionName, "get_image_or_file_from_camera_or_album_or_filemanager"));
        }else if(TextUtils.equals(item, btnFileManager)){
            pickFileFromManager(actionName);
        } else if (TextUtils.equals(item, btnCancel)) {
            // An explicit Cancel tap replies with an empty error, the same as dismissing the
            // dialog.
            callbackError(actionName, "");
        }
    }

    //拾取文件
    private void pickFileFromManager(String actionName) {
        // Unlike the image paths, there is no compression: the chosen file is read whole into a
        // JSON object with its real name, then AppGlobal.cameraDir is reset.
        Observable.<File>create(this::launchFileChooser).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(
                GetJSActionHandler::buildFileJson
        ).doFinally(GetJSActionHandler::clearFileCache)
                .subscribe(fileData -> respondObject(actionName, fileData),
                        ex -> onFileManagerError(actionName, ex));
    }
    private static void clearFileCache() throws Throwable {
        FileUtil.recreateDirectory(AppGlobal.cameraDir);
    }
    private void launchImagePicker(ObservableEmitter<File> emitter) throws Throwable{
        // One listener serves both the direct album intent and the fallback chooser, so both
        // routes report through onAlbumResult.
        ActivityResultListener listener = (activity, requestCode, resultCode, data) -> {
            onAlbumResult(emitter, activity, requestCode, resultCode, data);
        };
        try {
            //调用系统相册
            Intent pickImage = new Intent(Intent.ACTION_PICK,
                    null);
            // ACTION_PICK on the external images URI opens the gallery. If no app handles it,
            // startActivityForResult throws ActivityNotFoundException and the catch tries a
            // GET_CONTENT chooser instead.
            pickImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            webView.getActivity().startActivityForResult(
                    pickImage, listener);
        } catch (ActivityNotFoundException e) {
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            target.addCategory(Intent.CATEGORY_OPENABLE);
            target.setType("image/*");
            Intent chooserIntent = Intent.createChooser(target, null);
            // 不能直接调用系统相册，只能通过选择器，使得用户主动选择图片
            webView.getActivity().startActivityForResult(chooserIntent, listener);
        }
    }
    /**
     * Only RESULT_OK and RESULT_CANCELED lead to a reply; other result codes emit nothing on the
     * stream.
     */
    private void onAlbumResult(ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        activityRef = bindActivity(activity);
        if (resultCode == Activity.RESULT_OK) {
            Logger2.d(TAG, "ablum image uri = " + data.getData());
            // ImagePickHelper resolves the returned Intent into local files. Only the first file
            // in the list is used.
            ImagePickHelper.handlePickResult(webView.getActivity(), data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    File image = files.get(0);
                    Logger2.d(TAG, "ablum image filePath = " + image.getAbsolutePath());
                    // 10485760L is 10 * 1024 * 1024 bytes. A larger image shows an error tip, when
                    // TipTools is available, and also fails the stream with the same message.
                    if (image.length() > 10485760L) {
                        TipTools tip = SingleManager.getTipTools();
                        if (tip != null) {
                            tip.showError(webView.getActivity().getString(R.string.basic_ablum_select_pic_too_large));
                        }
                        emitter.onError(new RuntimeException(webView.getActivity().getString(R.string.basic_ablum_select_pic_too_large)));
                    } else {
                        emitter.onNext(image);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String message) {
                    // A failure from the helper is raised as a CancelException, so
                    // onPickImageError replies with an empty message, as for a user cancel.
                    emitter.onError(new CancelException(webView.getActivity().getString(R.string.basic_get_pic_failed)));
                }
            });
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                emitter.onError(new CancelException(webView.getActivity().getString(R.string.basic_user_canceled_action)));
            }
        }
    }
    //调用文件管理器选取文件
    private void launchFileChooser(ObservableEmitter<File> emitter) throws Throwable{
        try {
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            target.addCategory(Intent.CATEGORY_OPENABLE);
            target.setType("*/*");
            webView.getActivity().startActivityForResult(Intent.createChooser(target, null),
                    (activity, requestCode, resultCode, data) ->
                            onFileChooserResult(emitter, activity, requestCode, resultCode, data));
        }catch(ActivityNotFoundException ex){
            // Without any app able to handle the chooser, the stream fails at once with a fixed
            // message, and the page receives it through onFileManagerError.
            emitter.onError(new RuntimeException("没有文件管理器 =_=!"));
        }
    }
    private void onFileChooserResult(ObservableEmitter<File> emitter, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        activityRef = bindActivity(activity);
        if (resultCode == Activity.RESULT_OK) {
            ImagePickHelper.handlePickResult(webView.getActivity(), data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    // Checks first that the resolved file exists, then enforces the same 10 * 1024
                    // * 1024 byte limit as the album path, before emitting the file.
                    File fd = files.get(0);
                    if(!fd.exists()){
                        emitter.onError(new RuntimeException(webView.getActivity()
                                .getString(R.string.basic_file_no_exist)));
                    }else if (fd.length() > 10 * 1024 * 1024) {
                        emitter.onError(new RuntimeException(webView.getActivity()
                                .getString(R.string.basic_file_select_pic_too_large)));
                    } else {
                        emitter.onNext(fd);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(String message) {
                    // Here a helper failure is a plain RuntimeException, so the page gets the "get
                    // file failed" text rather than an empty error.
                    emitter.onError(new RuntimeException(webView.getActivity().getString(R.string.basic_get_file_failed)));
                }
            });
        } else if(resultCode == Activity.RESULT_CANCELED) {
            emitter.onError(new CancelException(webView.getActivity().getString(R.string.basic_user_canceled_action)));
        }
    }
    /**
     * Builds {"fileName": the file's own name, "fileData": its Base64 content}. It returns Object
     * so that it fits the map step of the file-manager chain.
     */
    private static Object buildFileJson(File fd) throws Throwable{
        String fileBase64 = CommonUtils.readFileBase64(fd);
        String fileName = fd.getName();
        JSONObject dataJson = new JSONObject();
        dataJson.put("fileName", fileName);
        dataJson.put("fileData", fileBase64);

        return dataJson;
    }
    /**
     * CancelException maps to an empty error, and every other error forwards its message.
     * onTakePhotoError and onPickImageError apply the same rule.
     */
    private void onFileManagerError(String actionName, Throwable ex) throws Throwable {
        if (ex instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, ex.getMessage());
        }
    }

    private void onTakePhotoError(String actionName, Throwable ex) throws Throwable{
        if (ex instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, ex.getMessage());
        }
    }
    private void onPickImageError(String actionName, Throwable ex) throws Throwable{
        if (ex instanceof CancelException) {
            callbackError(actionName, "");
        } else {
            callbackError(actionName, ex.getMessage());
        }
    }


    /**
     * Always replies under "get_meglive_data", the only action that subscribes this handler.
     */
    private void onMegLiveSuccess(JSONObject verifyResult) throws Throwable {
        callbackSuccess("get_meglive_data", verifyResult);
    }

    /**
     * For HttpException, errorBody().string() is read once, and double quotes and newlines are
     * removed. For example, a body of {"msg":"x"} plus a newline becomes {msg:x} after "http
     * response code=...".
     */
    private void onPassiveMegLiveError(String actionName, Throwable ex) throws Throwable{
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            String logMsg;
            if (httpException.response() == null || httpException.response().errorBody() == null) {
                logMsg = httpException.getMessage();
            } else {
                logMsg = "http response code=" + httpException.code()
                        + " error=" + httpException.response().errorBody().string().replaceAll("\"", "").replaceAll("\n", "");
            }
            callbackError(actionName, logMsg);
            // Debug builds also show the HTTP error text as a tip, and only when TipTools is
            // available.
            if (AppGlobal.isDebug()) {
                TipTools tipTools = SingleManager.getTipTools();
                if (tipTools != null) {
                    tipTools.showError(logMsg);
                }
            }
        } else if (ex instanceof CancelException) {
            callbackError(actionName, "");
        } else if (ex instanceof FaceMegLive.FaceMegLiveException) {
            FaceMegLive.FaceMegLiveException faceException = (FaceMegLive.FaceMegLiveException)ex;
            callbackFailed(actionName, faceException.code, faceException.message);
        } else {
            callbackError(actionName, ex.getMessage());
        }
    }

    /**
     * Same mapping as onPassiveMegLiveError, except that the error body is kept as read and HTTP
     * errors always reply under "get_meglive_data".
     */
    private void onMegLiveError(String actionName, Throwable ex) throws Throwable {
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            String logMsg;
            if (httpException.response() == null || httpException.response().errorBody() == null) {
                logMsg = httpException.getMessage();
            } else {
                logMsg = "http response code=" + httpException.code()
                        + " error=" + httpException.response().errorBody().string();
            }
            callbackError("get_meglive_data", logMsg);
            if (AppGlobal.isDebug()) {
                TipTools tipTools = SingleManager.getTipTools();
                if (tipTools != null) {
                    tipTools.showError(logMsg);
                }
            }
        } else if (ex instanceof CancelException) {
            callbackError(actionName, "");
        } else if (ex instanceof FaceMegLive.FaceMegLiveException) {
            FaceMegLive.FaceMegLiveException faceException = (FaceMegLive.FaceMegLiveException)ex;
            callbackFailed(actionName, faceException.code, faceException.message);
        } else {
            callbackError(actionName, ex.getMessage());
        }
    }

    private void logError(Throwable e) throws Throwable {
        Logger2.e(TAG, e);
    }

    /**
     * respondObject, respondWithObject and respondArray just forward to callbackSuccess with a
     * fixed parameter type, so they can be used as lambdas or method references in the Rx
     * subscribers.
     */
    private void respondObject(String actionName, Object fileData) throws Throwable{
        callbackSuccess(actionName, fileData);
    }
    private void respondWithObject(String actionName, JSONObject reponseObj) throws Throwable{
        callbackSuccess(actionName, reponseObj);
    }
    private void getSubscribedStock(String actionName, String params) {
        Logger2.i(TAG, actionName + " : " + params);
        try {
            JSONObject json = new JSONObject(params);
            // A missing or non-numeric groupId becomes -1, which is passed on unchanged to
            // getStocks.
            int groupId = json.optInt("groupId", -1);

            // Observable.just evaluates getStocks on the calling thread before subscription. Only
            // the JSON conversion and delivery go through the transformer.
            Observable.just(SingleManager.getOptStockManager().getStocks(groupId))
                    .map(
                            GetJSActionHandler::toStockJsonArray
                    )
                    .compose(RxTransformers.ioMainTransformer())
                    .subscribe(stockJsonArray -> {
                        respondArray(actionName, stockJsonArray);
                    }, (Throwable e) -> {
                        // A failure inside the stream is only logged, and no error callback is
                        // sent to the page. Only parse errors before the stream reach
                        // callbackError.
                        logError(e);
                    });
        } catch (Exception e) {
            Logger2.e(TAG, e);
            callbackError(actionName, e.getMessage());
        }
    }
    private void respondArray(String actionGetSubscribedStock, JSONArray stockJsonArray) throws Throwable{
        callbackSuccess(actionGetSubscribedStock, stockJsonArray);
    }
    /**
     * Each Stock becomes an object with market, code and the three type fields, in list order. An
     * empty list gives an empty JSONArray.
     */
    private static JSONArray toStockJsonArray(List<Stock> stockList) throws Throwable{
        JSONArray stockJsonArray = new JSONArray();
        for (Stock stock : stockList) {
            JSONObject json = new JSONObject();
            json.put("stockMarket", stock.getMarket());
            json.put("stockCode", stock.getCode());
            json.put("type1", stock.getType1());
            json.put("type2", stock.getType2());
            json.put("type3", stock.getType3());

            stockJsonArray.put(json);
        }
        return stockJsonArray;
    }


}
