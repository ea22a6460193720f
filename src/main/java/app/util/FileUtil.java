/*
 * Collects file and uri helpers. Text reads go through readStream, which decodes the whole content
 * as UTF-8, and writeFile encodes the same way. readFile, deleteFile and getApkPackageInfo answer
 * a missing path with null or false, while reading and writing pass I/O failures to the caller as
 * IOException. recreateDirectory empties a directory by deleting it depth first and then making it
 * again.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.yx.basic.utils.log.Logger2;

import webbridge.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: whole text files read and written as UTF-8 (app files and assets), directories
 * emptied, timestamped names for camera output, content uris through the app's FileProvider
 * ("&lt;package&gt;.provider") and the package info of a downloaded apk.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 读取文件内容，文件不存在时返回 null
     */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        // A missing file gives null rather than FileNotFoundException, so callers must check for
        // null. A path that is a directory does exist, and it still fails on open.
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        }
    }

    /**
     * 写入文件（覆盖），父目录不存在时创建
     */
    public static void writeFile(String content, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the directory still cannot be made, opening the
        // stream throws.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            // Append is false, so the file is truncated; null content leaves it empty.
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // This gives false both when the file is missing and when delete fails, which File.delete
        // does for a non-empty directory.
        return file.exists() && file.delete();
    }

    /**
     * 读取 assets 下的文件内容
     */
    public static String readAssetFile(String assetPath, Context context) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return readStream(in);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end, not per buffer, keeps intact a multibyte UTF-8 character that
        // spans two 8192-byte reads.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 清空目录：删除目录及其内容后重新创建空目录
     */
    public static void recreateDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        deleteRecursively(dir);
        // mkdirs also returns false when the delete left the directory in place. The failure is
        // only logged, and callers get no signal.
        if (!dir.mkdirs()) {
            Logger2.warn(TAG, "recreateDirectory: cannot create " + dirPath);
        }
    }

    private static void deleteRecursively(File file) {
        // Children are removed first because File.delete cannot remove a non-empty directory.
        // listFiles gives null on an I/O error, and then only the file itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 在目录下生成以当前时间命名的文件路径，如 dir/20240101_120000_123.jpg；目录不存在时创建
     */
    public static String createTimestampedFileName(String dirPath, String suffix) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Locale.US keeps the digits ASCII whatever the device locale. Two calls within the same
        // millisecond produce the same path.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // The suffix is appended as given, so it must carry its own dot, e.g. ".jpg".
        return new File(dir, name + (suffix == null ? "" : suffix)).getAbsolutePath();
    }

    /**
     * 文件的 content uri（7.0 及以上通过 FileProvider），低版本为 file uri
     */
    public static Uri getUriForFile(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared for the app. FileProvider throws
            // IllegalArgumentException for a file outside its configured paths.
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 媒体库 uri 对应的文件路径，查不到时返回 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        return uri == null ? null : UriUtils.getPath(context, uri);
    }

    /**
     * 解析 apk 文件的包信息，文件不存在或不是有效 apk 时返回 null
     */
    public static PackageInfo getApkPackageInfo(String apkPath, Context context) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }
}
