package app.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

import java.io.File;

import app.util.FileUtil;

/**
 * Builds the system installer intent for a downloaded apk (a content uri through the app's
 * FileProvider on Android 7 and later).
 */
public class ApkInstallHelper {

    public static final ApkInstallHelper instance = new ApkInstallHelper();

    /**
     * Null when the file is missing or no uri can be made for it.
     */
    public Intent createInstallIntent(File apk) {
        if (apk == null || !apk.exists()) {
            return null;
        }
        try {
            Context context = BaseApplication.getAppContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(FileUtil.getUriForFile(apk, context), "application/vnd.android.package-archive");
            return intent;
        } catch (Exception e) {
            Logger2.error("ApkInstallHelper", "createInstallIntent", e);
            return null;
        }
    }
}
