/*
 * Resolves a skins folder under the app's cache directory, creating it on first use, and checks
 * whether a given path names an existing file.
 */
package app.skin;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 皮肤文件工具类
 * 提供皮肤文件管理相关工具方法
 */
public class SkinFileUtils {

    /**
     * 获取皮肤文件目录
     *
     * @param context 上下文
     * @return 皮肤文件目录路径
     */
    public static String getSkinDirectory(Context context) {
        // The result is <cache dir>/skins, where the cache dir comes from Context.getCacheDir.
        File skinDir = new File(getCacheRootPath(context), "skins");
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        return skinDir.getAbsolutePath();
    }

    /**
     * 检查皮肤文件是否存在
     * @param filePath 文件路径
     * @return 是否存在
     */
    public static boolean isSkinFileExists(String filePath) {
        // Null and empty paths return false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    private static String getCacheRootPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
