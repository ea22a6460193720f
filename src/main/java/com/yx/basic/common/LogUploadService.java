/*
 * Sends app logs to the backend in one of two ways chosen by the type passed to upload. Type 1
 * posts buffered ElkLog entries as JSON through LogLoader. Type 0 zips the .xlog files in the app
 * log directory, uploads the zip with CosManager, and then reports its access URL through
 * LogLoader. upload acts only in release builds and hands the work to SingleManager's thread pool,
 * where uploadByType picks the path. The JSON path is throttled by a timestamp kept in an
 * EncryptedPrefs instance, and the file path deletes its zip when the transfer ends, whether it
 * succeeded or failed.
 */
package com.yx.basic.common;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogBuffer;
import com.yx.basic.utils.log.ElkLogRequest;
import com.yx.basic.utils.log.LogLoader;
import com.yx.basic.utils.log.LogPathRequest;
import com.yx.basic.utils.log.Logger2;

import app.util.ZipUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上报服务
 */
public class LogUploadService {

    /**
     * One loader serves both the JSON upload and the path report after a file upload.
     */
    private static final LogLoader logLoader = new LogLoader();
    /**
     * Created on the first JSON upload and reused after that.
     */
    private static EncryptedPrefs uploadPrefs;

    /**
     * 上传日志
     *
     * @param uploadType 日志上传类型：1->后台-微服务（接口收集） ;0->cos
     */
    public static void upload(int uploadType) {
        // Only types 0 and 1 are accepted; any other value is logged and dropped.
        if (uploadType == 1 || uploadType == 0) {
            // Outside release builds the call returns without uploading anything.
            if (!AppGlobal.isRelease()) {
                Logger2.w("LogUploadService", "log上传类型不正确，uploadType=" + uploadType);
                return;
            }
            SingleManager.getThreadPool().execute(() -> uploadByType(uploadType));
            return;
        }
        Logger2.w("LogUploadService", "log上传类型不正确，uploadType=" + uploadType);
    }

    private static void uploadElkLogs() {
        if (uploadPrefs == null) {
            uploadPrefs = new EncryptedPrefs("upload_log");
        }
        // A missing timestamp reads as 0, so the first upload is never throttled.
        Long lastUploadTime = uploadPrefs.getLongBoxed("key_elklog_upload_time");
        // 300000 ms is five minutes; for example, last 1,000,000 and now 1,200,000 gives 200,000,
        // which is under the limit, so the upload is skipped.
        if (System.currentTimeMillis() - lastUploadTime < 300000L) {
            Logger2.d("LogUploadService", "上次上传日志时间还在上传频率范围之内，跳过本次");
            return;
        }
        List<ElkLog> logs = ElkLogBuffer.takeAll();
        if (logs.isEmpty()) {
            Logger2.d("LogUploadService", "没有log");
            return;
        }
        // The timestamp is saved before the request, so a failed upload still blocks retries for
        // five minutes.
        uploadPrefs.putLong2("key_elklog_upload_time", System.currentTimeMillis());
        uploadElkLogList(logs);
    }

    private static void uploadXlogFiles() {
        // Runs initDirs again so appDir is set even if it was not set earlier in this process;
        // this also recreates the directories and reapplies the saved log switch.
        AppGlobal.initDirs(BaseApplication.getContext());
        String logDirPath = AppGlobal.appDir + File.separator + "log";
        // For example, XUid "42" at time 123 gives "android_42123_log.zip" inside the log
        // directory.
        String xlogFileName = logDirPath + File.separator
                + "android_" + SingleManager.getUserInfo().getXUid() + System.currentTimeMillis() + "_log.zip";
        File logDir = new File(logDirPath);
        if (logDir.exists()) {
            File[] subFiles = logDir.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                List<File> fileList = new ArrayList<>();
                for (File subFile : subFiles) {
                    // Only names ending in .xlog are zipped; anything else in the directory is
                    // skipped.
                    if (subFile.getName().endsWith(".xlog")) {
                        fileList.add(subFile);
                    }
                }
                if (fileList.isEmpty()) {
                    Logger2.info("LogUploadService", "log目录下无.xlog文件");
                    return;
                }

                try {
                    File xlogFile = new File(xlogFileName);
                    // The zip is written into the same log directory, but the listing was taken
                    // before that, so the zip is not part of its own contents.
                    ZipUtil.zipFiles(fileList, xlogFile);
                    CosManager cosManager = new CosManager(
                            CosManager.webStaticBucket(),
                            "ap-shenzhen-fsi",
                            "get");

                    // The remote name is "/xlog/" plus uuid plus the zip name, e.g.
                    // "/xlog/u1android_42123_log.zip".
                    cosManager.uploadObject(
                            "/config-manager/api/get-cred-app/v1",
                            "/xlog/" + SingleManager.getUserInfo().getUuid() + xlogFile.getName(),
                            xlogFile.getPath(),
                            null,
                            new CosManager.TransferCallback() {
                                @Override
                                public void onUploadSuccess(CosXmlResult result) {
                                    // Only the zip is deleted; the source .xlog files stay on
                                    // disk.
                                    xlogFile.delete();
                                    Logger2.i("LogUploadService", "上传xlog文件成功");
                                    LogPathRequest request = new LogPathRequest();
                                    // The uploaded object's access URL is sent to the backend so
                                    // it can find the file.
                                    request.setPath(result.accessUrl);
                                    logLoader.uploadLogPath(request)
                                            .subscribe(new RxObserver<BaseResponse<Object>>() {
                                                @Override
                                                public void onError(Throwable throwable) {
                                                    super.onError(throwable);
                                                    Logger2.w("LogUploadService", "上传log path失败: " + throwable.getMessage());
                                                }

                                                @Override
                                                public void onNext(BaseResponse<Object> response) {
                                                    if (response.isSuccess()) {
                                                        Logger2.i("LogUploadService", "上传log path成功");
                                                    } else {
                                                        Logger2.w("LogUploadService", "上传log path失败: " + response.getCode() + response.getMsg());
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onUploadFailure(String cosPath, CosXmlClientException clientException, CosXmlServiceException serviceException, String localPath) {
                                    // The zip is also deleted on failure, so the next upload
                                    // builds a new one.
                                    xlogFile.delete();
                                    Logger2.w("LogUploadService", "上传xlog文件失败");
                                }

                                @Override
                                public void onUploadStart() {
                                    Logger2.i("LogUploadService", "开始上传xlog文件");
                                }

                                @Override
                                public void onUploadProgress(long complete, long target) {
                                    Logger2.v("LogUploadService", "上传xlog文件 " + complete + "/" + target);
                                }
                            });
                } catch (Exception e) {
                    Logger2.e("LogUploadService", e);
                    Logger2.w("LogUploadService", "上传log出错，error message:" + e.getMessage());
                }
            } else {
                Logger2.info("LogUploadService", "log目录下无文件");
            }
        }
    }

    private static void uploadElkLogList(List<ElkLog> logs) {
        ElkLogRequest request = new ElkLogRequest();
        request.setList(logs);
        // The request is subscribed on the IO scheduler, so the thread-pool task does not wait for
        // it.
        logLoader.uploadLogJson(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            Logger2.i("LogUploadService", "上传elk log成功，数量:" + logs.size());
                            // ElkLogBuffer.clear is called with the sent list only after a
                            // successful response; failures and errors only log the count.
                            ElkLogBuffer.clear(logs);
                        } else {
                            Logger2.w("LogUploadService", "上传elk log失败，数量:" + logs.size());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger2.w("LogUploadService", "上传elk log失败，数量:" + logs.size());
                    }
                });
    }

    private static void uploadByType(int uploadType) {
        // Any value other than 1 takes the file path; upload has already limited callers to 0 or
        // 1.
        if (uploadType == 1) {
            uploadElkLogs();
        } else {
            uploadXlogFiles();
        }
    }

}
