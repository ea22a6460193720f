/*
 * Image helpers for an Android app: they scale, compress and rotate images, turn drawables into
 * bitmaps, and save bitmaps or content URIs as files or MediaStore entries. The public async entry
 * points (loadClipDataImages, saveUriAsFile, saveBitmapAsync) build an RxJava chain that
 * subscribes on the io scheduler and observes on the main thread. The result then goes to shared
 * notify helpers, which show a tip when isNeedTip is set and pass success or an error message to a
 * FileCallback or MultiFileCallback. Each helper null-checks the callback before calling it.
 * scaleImage and compressImage write new JPEGs under AppGlobal.cameraDir. The copy and save paths
 * write under AppGlobal.externalPictureDir or AppGlobal.appDir.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import webbridge.UriUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 图片操作相关工具类
 */

public class ImageUtils {

    /**
     * Shrinks the longest side by a tenth per round and re-encodes at JPEG quality 80 until the
     * bytes fit maxSize, then writes them to one timestamped file and emits its path. Every round
     * scales the original srcBitmap, not the previous result, so JPEG losses do not stack. When
     * the side would reach 10 px or encoding fails, src is emitted instead. Each path that does
     * not throw ends with onComplete after the loop; a thrown error is logged and passed to
     * onError.
     */
    private static void emitScaledImage(String src, long maxSize, ObservableEmitter<String> emitter) {
        FileOutputStream fos = null;
        try {
            File file = new File(src);
            // 如果图片大小不大于要求压缩的， 直接返回源图片路径
            if (file.length() <= maxSize) {
                emitter.onNext(src);
                emitter.onComplete();
                return;
            }
            // 获取图片信息
            Bitmap srcBitmap = BitmapFactory.decodeFile(src);
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            // 缩放后图片放到这里
            Bitmap scal;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 每次缩放1/10
            int max = Math.max(w, h);
            // 缩放后图片的保存路径
            String outPath = FileUtil.createTimestampedFileName(AppGlobal.cameraDir, ".jpg");
            for (; ; ) {
                max = max - (max / 10);
                // The stop value is reached even for small images: 11 becomes 10 and stops, so
                // integer division never stalls the loop.
                if (max <= 10) {
                    emitter.onNext(src);
                    break;
                }
                // The factor is relative to the longer side, which keeps the aspect ratio: w=4000,
                // h=3000, max=3600 gives 0.9 and a 3600x2700 result.
                float scalFactor = w > h ? (max / (float) w) : (max / (float) h);
                // 设置缩放比例，不改变图片的宽高比例
                Matrix matrix = new Matrix();
                matrix.postScale(scalFactor, scalFactor);
                // 按缩放矩阵生成新的图片
                scal = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
                //将打印到流中的图片进行清空
                bos.reset();
                //将图片在缩放后打印到流中
                if (!scal.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                    emitter.onNext(src);
                    break;
                }
                // 如果图片还是大于最大值， 继续缩放
                if (bos.size() > maxSize) {
                    continue;
                }
                // 如果图片大小在要求范围， 保存图片
                fos = new FileOutputStream(outPath);
                bos.writeTo(fos);
                fos.flush();
                emitter.onNext(outPath);
                // file.length() here is still the size of the source file, logged next to the
                // final encoded size.
                Logger2.info("ImageUtils", "缩放图片成功，缩放前图片大小:(" + w + " x " + h + ")-- "
                        + file.length() + ", 缩放后图片大小:("
                        + scal.getWidth() + " x " + scal.getHeight() + ")--"
                        + bos.size());
                break;
            }
            emitter.onComplete();
        } catch (Throwable throwable) {
            Logger2.exception("ImageUtils", throwable);
            emitter.onError(throwable);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
                Logger2.exception("ImageUtils", e);
            }
        }
    }

    /**
     * Streams the URI's content into externalPictureDir/fileName through a 1 KB buffer, replacing
     * any file with that name. If the resolver gives no stream, nothing is written and the result
     * is null unless that file already existed. I/O errors propagate to the caller, and the input
     * stream is closed in finally either way.
     */
    public static File copyUriToFile(Activity activity, String fileName, Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        File file1 = new File(AppGlobal.externalPictureDir);
        if (!file1.exists()) {
            // The directory is created first because FileOutputStream does not create missing
            // parent directories.
            file1.mkdirs();
        }
        File file = new File(AppGlobal.externalPictureDir, fileName);
        try {
            if (in != null) {
                try (OutputStream out = new FileOutputStream(file);) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream; the > 0 test ends the loop there.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return !file.exists() ? null : file;
    }

    /**
     * Writes the bitmap as quality-100 JPEG to appDir/fileName. saveBitmapToMediaStore calls it on
     * the io scheduler, so the callbacks it triggers run on that thread. Open and encode failures
     * are caught here and reported through notifySaveFailure.
     */
    private static void saveBitmapToFile(String fileName, FileCallback fileCallback, boolean isNeedTip, Bitmap bitmap) throws Throwable {
        File file1 = new File(AppGlobal.appDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        //指定我们想要存储文件的地址
        File file = new File(file1, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 格式为 JPEG，压缩比例为 100%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            notifySaveSuccess(file, fileCallback, isNeedTip);
        } catch (Exception e) {
            Logger2.error("ImageUtils", e.getMessage());
            notifySaveFailure(e.getMessage(), fileCallback, isNeedTip);
        }
    }

    /**
     * Uses the application context, so no activity is needed. The callback gets the raw message,
     * which may be null when the exception had none.
     */
    private static void notifySaveFailure(String message, FileCallback callback, boolean isNeedTip) {
        Context context = BaseApplication.getAppContext();
        if (isNeedTip) {
            SingleManager.getTipTools().showError(context.getString(R.string.basic_save_fail));
        }
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * Gives the Callable in saveUriAsFile a method declared with throws Exception.
     */
    private static File copyUriToFileChecked(Activity from, String toName, Uri fromUri) throws Exception {
        return copyUriToFile(from, toName, fromUri);
    }

    /**
     * Receives the result of loadClipDataImages: the list of copied files, or a message on
     * failure.
     */
    public interface MultiFileCallback {
        void onSuccess(List<File> files);

        void onError(String msg);
    }

    /**
     * Receives one saved or copied file, or an error message; each save and copy path here calls
     * it on completion.
     */
    public interface FileCallback {
        void onSuccess(@NonNull File file);

        void onError(String errorMsg);
    }

    /**
     * Copies every ClipData item on the io scheduler and reports on the main thread. If any item
     * throws, the whole batch fails through notifyMultiCopyError. Disposing the returned
     * Disposable before completion suppresses the callback.
     */
    public static Disposable loadClipDataImages(Activity context,
                                           @NonNull ClipData clipData,
                                           MultiFileCallback fileCallback,
                                           boolean isNeedTip) {
        return Single.fromCallable(() -> copyClipDataToFiles(clipData, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        files -> onFilesCopied(fileCallback, isNeedTip, context, files),
                        error -> notifyMultiCopyError(isNeedTip, context, fileCallback, error)
                );
    }

    /**
     * Returns the BitmapDrawable's own bitmap without drawing when it has one. Otherwise it
     * renders the drawable into a new bitmap at its intrinsic size. Non-opaque drawables get
     * ARGB_8888 to keep alpha; opaque ones get RGB_565, which uses half the memory.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are drawn
        // into a 1x1 bitmap because createBitmap rejects non-positive sizes.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, which default to empty, so they are set to the full
        // canvas before drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The Single only emits 0 to carry control through the chain. Because of observeOn,
     * writeBitmapAndScan (the file write and the scan) runs on the main thread, and the emitted
     * integer is ignored.
     */
    public static Disposable saveBitmapAsync(Activity activity, Bitmap bitmap, String displayName, FileCallback fileCallback, boolean isNeedTip) {
       return Single.fromCallable(() -> zeroValue())
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(
                integer -> writeBitmapAndScan(displayName, bitmap, activity, isNeedTip, fileCallback, integer),
                throwable -> notifyError(fileCallback, throwable)
        );
    }

    /**
     * 获取图片大小
     *
     * @return 图片的宽和高，路径为空时返回 null
     */
    public static int[] getImageSize(String path) {
        // Empty or null paths return null. Any other path returns an array, whose values come from
        // the options even when decoding fails.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated and decodeFile returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        // 使用这个属性标识；不用返回bitmap对象
        BitmapFactory.decodeFile(path, options);
        // 得到原始图片的大小
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 获取图片旋转角度
     */
    private static int getExifRotation(String path) {
        // Maps the EXIF orientation tag to clockwise degrees (90, 180 or 270). Every other
        // orientation, including mirrored ones, and any read failure give 0.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                default:
                    break;
            }
        } catch (IOException e) {
            // Failing to read EXIF is not fatal: compressImage then continues without rotating.
            Logger2.exception("ImageUtils", e);
        }
        return degree;
    }

    /**
     * Error consumer for saveUriAsFile; it runs on the main thread, so the activity context can be
     * used for the tip string.
     */
    private static void notifyCopyError(boolean isNeedTip, Activity context, FileCallback fileCallback, Throwable throwable) throws Throwable {
        if (isNeedTip) {
            SingleManager.getTipTools().showError(context.getString(R.string.basic_save_fail));
        }
        if (fileCallback != null) {
            fileCallback.onError(throwable.getMessage());
        }
    }

    /**
     * 按比例压缩图片大小
     *
     * @param src    原图地址
     * @param maxSiz 要压缩的大小
     * @return 返回将源图片大小缩放到要求范围后的路径， 如果源图片本身小于等于要求大小，那么直接返回源图片路径
     */
    public static Observable<String> scaleImage(String src, long maxSiz) {
        // The Observable is cold and no scheduler is applied: scaling runs on whatever thread
        // subscribes. Each subscription scales again and may write a new file.
        Logger2.info("ImageUtils", "scaleImage");
        return Observable.create(
                emitter -> emitScaledImage(src, maxSiz, emitter)
        );
    }

    /**
     * Builds the path by string concatenation, so externalPictureDir must end with a separator for
     * the file to land inside it. After writing quality-100 JPEG it asks the media scanner to
     * index the file so galleries show it. The tip shows the directory, not the file name. The
     * integer parameter is unused.
     */
    private static void writeBitmapAndScan(String displayName, Bitmap bitmap, Activity context, boolean isNeedTip, FileCallback fileCallback, Integer integer) throws Throwable {
        File file = new File(AppGlobal.externalPictureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fullPath = AppGlobal.externalPictureDir + displayName;
        //指定我们想要存储文件的地址
        File file1 = new File(fullPath);
        try (FileOutputStream fos = new FileOutputStream(file1)) {
            // 格式为 JPEG，压缩比例为 100%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The scan is asynchronous; its completion callback only logs and does not delay the
            // success callback.
            MediaScannerConnection.scanFile(context, new String[]{fullPath}, new String[]{"image/jpeg"},
                    (path, uri1) -> logScanCompleted(path, uri1));
            if (isNeedTip) {
                SingleManager.getTipTools().showError(String.format(context.getString(R.string.basic_save_success_path), AppGlobal.externalPictureDir));
            }
            if (fileCallback != null) {
                fileCallback.onSuccess(file1);
            }
        } catch (Exception e) {
            Logger2.error("ImageUtils", e.getMessage());
            if (isNeedTip) {
                SingleManager.getTipTools().showError(context.getString(R.string.basic_save_fail));
            }
            if (fileCallback != null) {
                fileCallback.onError(e.getMessage());
            }
        }
    }

    /**
     * Supplies the single item emitted by saveBitmapAsync's Single; its value does not matter.
     */
    private static Integer zeroValue() throws Exception {
        return 0;
    }

    /**
     * Error consumer for the pre-29 path of saveBitmapToMediaStore; it logs, then reports through
     * the shared failure helper.
     */
    private static void handleError(FileCallback f, boolean isNeedTip, Throwable throwable) throws Throwable {
        Logger2.error("ImageUtils", throwable.getLocalizedMessage());
        notifySaveFailure(throwable.getLocalizedMessage(), f, isNeedTip);
    }

    private static void logScanCompleted(String path, Uri uri) {
        Logger2.info("ImageUtils", "MediaScannerConnection " + path);
    }

    /**
     * Error consumer for saveBitmapAsync: it logs and calls the callback but never shows a tip,
     * whatever isNeedTip is.
     */
    private static void notifyError(FileCallback fileCallback, Throwable throwable) throws Throwable {
        Logger2.error("ImageUtils", throwable.getLocalizedMessage());
        if (fileCallback != null) {
            fileCallback.onError(throwable.getLocalizedMessage());
        }
    }

    /**
     * Each name is the current millis and the item index plus the extension from the resolved path. It falls back to
     * ".jpeg" when the path is empty or has no dot.
     */
    private static List copyClipDataToFiles(ClipData clipData, Activity context) throws Exception {
        // Each item is copied with copyUriToFile, so the list may contain null entries when a copy
        // produced no file. Any exception stops the loop and fails the whole call.
        List<File> result = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            Uri uri = item.getUri();
            String path = UriUtils.getPath(context, uri);
            String prefix = System.currentTimeMillis() + "_" + i;
            String name = prefix + ".jpeg";
            if (!TextUtils.isEmpty(path)) {
                int dotIndex = path.lastIndexOf(".");
                // The dot must come after the last slash, so "/a.dir/photo" keeps ".jpeg" while
                // "/dir/photo.png" at index 2 gives "<millis>_2.png".
                if (dotIndex != -1 && dotIndex > path.lastIndexOf('/')) {
                    name = prefix + path.substring(dotIndex);
                }
            }
            result.add(copyUriToFile(context, name, uri));
        }
        return result;
    }

    /**
     * A null or empty list, as from a ClipData with zero items, counts as failure with a tip and a
     * fixed message.
     */
    private static void onFilesCopied(MultiFileCallback fileCallback, boolean isNeedTip, Activity context, List files) throws Throwable {
        if (files == null || files.isEmpty()) {
            if (isNeedTip) {
                SingleManager.getTipTools().showError(context.getString(R.string.basic_save_fail));
            }
            if (fileCallback != null) {
                fileCallback.onError("创建文件失败");
            }
        } else if (fileCallback != null) {
            fileCallback.onSuccess(files);
        }
    }

    /**
     * A null file means copyUriToFile found no file after copying, usually because the resolver
     * gave no stream.
     */
    private static void onFileCopied(FileCallback fileCallback,
                                     boolean isNeedTip,
                                     Activity activity, File file) throws Throwable {
        if (file == null) {
            if (isNeedTip) {
                SingleManager.getTipTools().showError(activity.getString(R.string.basic_save_fail));
            }
            if (fileCallback != null) {
                fileCallback.onError("创建文件失败");
            }
        } else if (fileCallback != null) {
            fileCallback.onSuccess(file);
        }
    }

    /**
     * The tip shows the file's absolute path through the basic_save_success_path format string.
     */
    private static void notifySaveSuccess(@NonNull File file, FileCallback fileCallback, boolean isNeedTip) {
        Context context = BaseApplication.getAppContext();
        if (isNeedTip) {
            SingleManager.getTipTools().showError(context.getString(R.string.basic_save_success_path, file.getAbsolutePath()));
        }
        if (fileCallback != null) {
            fileCallback.onSuccess(file);
        }
    }

    /**
     * Saves at quality 100 with no callback, so only the optional tip reports the result.
     */
    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, boolean isNeedTip) {
        saveBitmapToMediaStore(bitmap, format, 100, null, isNeedTip);
    }

    /**
     * Error consumer for loadClipDataImages; it uses the activity passed in for the tip string.
     */
    private static void notifyMultiCopyError(boolean isNeedTip, Activity activity, MultiFileCallback fileCallback, Throwable throwable) throws Throwable {
        if (isNeedTip) {
            SingleManager.getTipTools().showError(activity.getString(R.string.basic_save_fail));
        }
        if (fileCallback != null) {
            fileCallback.onError(throwable.getMessage());
        }
    }

    /**
     * Copies one URI on the io scheduler and reports on the main thread through onFileCopied or
     * notifyCopyError; the Disposable cancels delivery.
     */
    public static Disposable saveUriAsFile(Activity a, String toName,
                                      Uri fromUri, FileCallback fileCallback, boolean isNeedTip) {
        return Single.fromCallable(() -> copyUriToFileChecked(a, toName, fromUri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        file -> onFileCopied(fileCallback, isNeedTip, a, file),
                        throwable -> notifyCopyError(isNeedTip, a, fileCallback, throwable)
                );
    }

    /**
     * 旋转指定角度 bitmap
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Bitmap returnBm = null;
        if (bitmap == null) return null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return returnBm;
    }

    /**
     * Always shows tips, passes no callback and drops the Disposable, so the save cannot be
     * cancelled.
     */
    public static void saveBitmapToGallery(Activity activity,
                                           Bitmap bitmap, String displayName) {
        saveBitmapAsync(activity, bitmap, displayName, null, true);
    }

    /**
     * Names the entry "<millis>_<quality>.<suffix>", e.g. JPEG at 100 gives "<millis>_100.JPG" and
     * PNG gives "<millis>_100.PNG". Below API 29 it writes a quality-100 JPEG to appDir on the io
     * scheduler, whatever format and quality are. From API 29 it works on the calling thread: it
     * inserts a pending MediaStore row under Pictures/demoapp, writes the bytes, clears the
     * pending flag and reports the resolved file path.
     */
    public static void saveBitmapToMediaStore(Bitmap src, Bitmap.CompressFormat format,
                                              int quality, FileCallback fileCallback, boolean isNeedTip) {

        // A null bitmap is reported at once, on the calling thread, with a fixed message.
        if (src == null) {
            String errorMsg = "Src bitmap is null.";
            notifySaveFailure(errorMsg, fileCallback, isNeedTip);
            return;
        }
        String suffix;
        if (Bitmap.CompressFormat.JPEG.equals(format)) {
            suffix = "JPG";
        } else {
            suffix = format.name();
        }
        String displayName = System.currentTimeMillis() +
                "_" + quality + "." + suffix;
        // API 29 (Android 10) introduced the RELATIVE_PATH and IS_PENDING columns used in the else
        // branch.
        if (Build.VERSION.SDK_INT < 29) {
            Observable.just(src)
                    .observeOn(Schedulers.io())
                    .subscribe(
                            bitmap -> saveBitmapToFile(displayName, fileCallback, isNeedTip, bitmap),
                            throwable -> handleError(fileCallback, isNeedTip, throwable)
                    );
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            Uri external;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "demoapp");
            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            // IS_PENDING=1 keeps the row hidden from other apps until the bytes are written and
            // the flag is cleared below.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri insertUri = resolver.insert(external, values);
            if (insertUri == null) {
                String errorMsg = "Insert image uri failed.";
                notifySaveFailure(errorMsg, fileCallback, isNeedTip);
                return;
            }
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(insertUri);
                src.compress(format, quality, os);
                // The values are cleared so the update changes only IS_PENDING and does not
                // re-send the name or path.
                values.clear();
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                resolver.update(insertUri, values, null, null);
                String path = FileUtil.getFilePathFromUri(BaseApplication.getAppContext(), insertUri);
                if (TextUtils.isEmpty(path)) {
                    String errorMsg = "The file path of insert image is empty.";
                    notifySaveFailure(errorMsg, fileCallback, isNeedTip);
                } else {
                    File file = new File(path);
                    notifySaveSuccess(file, fileCallback, isNeedTip);
                }
            } catch (Exception e) {
                // Deleting the row on failure keeps a half-written, still-pending entry out of the
                // media store.
                resolver.delete(insertUri, null, null);
                notifySaveFailure(e.getMessage(), fileCallback, isNeedTip);
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Decodes the image, applies its EXIF rotation, then lowers JPEG quality until it fits, and
     * writes the result to cameraDir + millis + ".jpg". It returns the output path, or null when
     * decoding fails or any exception occurs.
     */
    public static String compressImage(String srcPath) {
        File file1 = new File(AppGlobal.cameraDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        int degree = getExifRotation(srcPath);
        // cameraDir must end with a separator, because the path is built by plain concatenation.
        String outPath = AppGlobal.cameraDir + System.currentTimeMillis() + ".jpg";
        File outFile = new File(outPath);
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            Bitmap originBitmap = BitmapFactory.decodeFile(srcPath);
            if (originBitmap == null) {
                // Opening the stream already created an empty output file, so it is deleted before
                // returning null.
                outFile.delete();
                return null;
            }
            Bitmap rotateBitmap = rotateBitmap(originBitmap, degree);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // 逐步降低质量，直到不大于 1MB 或质量降到 10
            while (baos.size() > 2 * 512 * 1024 && quality > 10) {
                baos.reset();
                quality -= 10;
                // Keeps quality from dropping below 10 if the step ever passes the floor.
                quality = Math.max(10, quality);
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            Logger2.debug("ImageUtils", "压缩后的图片大小：" + baos.size() / 1024 + "kb");
            baos.writeTo(fos);
            fos.flush();
        } catch (Exception e) {
            Logger2.error("ImageUtils", e.getMessage());
            return null;
        }
        return outPath;
    }


}
