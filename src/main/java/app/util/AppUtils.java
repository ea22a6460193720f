/*
 * Static helpers for an Android app that open settings screens, check permissions, read device
 * identifiers, report process and version details, detect root, and build camera and phone-call
 * intents. Several lookups cache their results in static fields or in the shared idCache map, so
 * once a non-empty value is stored, later calls return it without asking a system service again.
 * Device identity flows through getDeviceId, which returns a value held in memory or in
 * preferences. Otherwise it asks getUniqueId to try IMEI, Android ID, the per-slot IDs, MEID and
 * MAC in that order, falls back to a stored random UUID, and persists the StockUtilsKt.getMd5Hex
 * result. Permission checks go through hasPermission, which remembers granted permissions in a set
 * so that repeat checks skip the reflective ContextCompat call.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.SkinManager;

public class AppUtils {

    /**
     * Identifier cache keyed by "imei", "meid", "mac_address" and "slot_device_id" plus the slot
     * number. An empty cached value is ignored by every reader, so the lookup runs again on the
     * next call.
     */
    private final static Map<String, String> idCache = new HashMap<>();
    /**
     * Final device ID once it has been computed or loaded from preferences. It is volatile so that
     * the unlocked fast path in getDeviceId sees the value written inside the synchronized block.
     */
    private static volatile String uniqueId;
    private static volatile String appName;
    /**
     * A boxed Boolean, so null means not yet computed; isDebuggable fills it once per process.
     */
    private static volatile Boolean isDebuggable;
    /**
     * Null until isRootDevice runs. It is set to false before the path scan, so an interrupted
     * scan still leaves a non-null answer.
     */
    private static volatile Boolean isRooted;
    private static volatile String deviceModelName;

    /**
     * Zero means not yet loaded; getAppFlavorCode fills it from BaseApplication's version code.
     */
    private static volatile int appFlavor;
    // cache of permissions already known to be granted
    private static final Set<String> grantedPermissions = new HashSet<>();


    /**
     * 打开应用通知设置页
     *
     * @param context 上下文
     */
    public static void openNotificationSettings(Context context) {
        // The package name and uid are sent under both the platform extra keys and the plain
        // "app_package"/"app_uid" keys, so a settings screen that reads either set can open the
        // page. If startActivity throws, the general app details screen is opened instead and the
        // error is logged.
        try {
            String appPackageName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, appPackageName);
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            intent.putExtra("app_package", appPackageName);
            intent.putExtra("app_uid", uid);
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
            Logger2.error("AppUtils", e.toString());
        }
    }


    /**
     * 检查是否有权限
     *
     * @param context    context
     * @param permission permission
     * @return result
     */
    public static boolean hasPermission(Context context, final String permission) {
        try {
            // Only granted permissions are cached, never denied ones, so a permission the user
            // grants later at runtime is picked up on a later call.
            if (grantedPermissions.contains(permission)) {
                return true;
            }

            // ContextCompat is looked up by class name, so the check works whichever of the
            // support or AndroidX libraries is on the classpath. findClass yields null when a
            // class is absent.
            Class<?> contextCompat = findClass("android.support.v4.content.ContextCompat");
            if (null == contextCompat) {
                contextCompat = findClass("androidx.core.content.ContextCompat");
            }
            if (null != contextCompat) {
                final Method method = contextCompat.getMethod("checkSelfPermission",
                        Context.class, String.class);
                // Static method invoked with a null receiver. The result is
                // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
                final int result = (Integer) method.invoke(null, context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Logger2.warn("AppUtils",
                            "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                                    + "<uses-permission android:name=\""
                                    + permission
                                    + "\" />"
                    );
                    return false;
                } else {
                    grantedPermissions.add(permission);
                    return true;
                }
            } else {
                // When neither ContextCompat class is present, no real check is made and the
                // permission is treated as granted and cached.
                grantedPermissions.add(permission);
                return true;
            }
        } catch (Exception e) {
            Logger2.warn("AppUtils", e.toString());
            return true;
        }
    }

    /**
     * Returns the named class, or null when Class.forName throws; the stack trace is logged.
     */
    private static Class<?> findClass(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            Logger2.printStackTrace("AppUtils", e);
            clazz = null;
        }
        return clazz;
    }


    /**
     * Returns the device ID for a SIM slot (getUniqueId passes 0 and 1), cached under
     * "slot_device_id" plus the slot. It returns "" when the phone-state permission is missing,
     * and below API 23 no ID is read.
     */
    public static String getSlotDeviceId(Context context, int slot) {
        String deviceId = "";

        try {
            String key = "slot_device_id" + slot;
            if (idCache.containsKey(key)) {
                deviceId = idCache.get(key);
            }

            if (TextUtils.isEmpty(deviceId) && hasPhoneStatePermission(context)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        deviceId = telephonyManager.getDeviceId(slot);
                    }
                    // The value is stored even when it is still "" (below API 23), but the isEmpty
                    // check above means an empty entry is read again next time.
                    idCache.put(key, deviceId);
                }
            }
        } catch (Exception e) {
            Logger2.errorWithCause("AppUtils", "getSlotDeviceId error", e);
        }

        return deviceId;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            String key = "mac_address";
            if (idCache.containsKey(key)) {
                macAddress = idCache.get(key);
            }

            // Returns "" without caching when ACCESS_WIFI_STATE is missing, or when the
            // WifiManager or its connection info is unavailable.
            if (TextUtils.isEmpty(macAddress) && hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return macAddress;
                }

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
                    return macAddress;
                }

                macAddress = wifiInfo.getMacAddress();
                // When the Wi-Fi API reports this fixed address, the wlan0 interface is read
                // instead. A null from that lookup keeps the fixed address, while "" (an interface
                // with no hardware address) replaces it and is cached.
                if ("02:00:00:00:00:00".equals(macAddress)) {
                    String tempMacAddress = getWlanMacAddress();
                    macAddress = (null != tempMacAddress) ? tempMacAddress : "02:00:00:00:00:00";
                }

                idCache.put(key, macAddress);
            }

        } catch (Exception e) {
            Logger2.info("AppUtils", "getMacAddress " + e);
        }

        return macAddress;
    }

    public static boolean isDebuggable(Context context) {

        // The FLAG_DEBUGGABLE bit is read once, from the first context passed in, and cached for
        // the process; contexts passed on later calls are not consulted.
        if (null == isDebuggable) {
            isDebuggable = null != context.getApplicationInfo() && 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }

        return null != isDebuggable && isDebuggable;
    }

    //获得当前进程的名字
    public static String getProcessName(Context context, int pid) {
        // Three sources are tried in order, each only while the name is still empty:
        // Application.getProcessName on API 28 and up, the first line of /proc/<pid>/cmdline, then
        // the running-process list.
        String processName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }

        if (TextUtils.isEmpty(processName)) {
            //读取文件 /proc/%pid/cmdline
            try (BufferedReader cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
                processName = cmdlineReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    // cmdline arguments end in NUL characters with no newline, so readLine
                    // returns, for example, "com.app\0". trim removes the NUL because it strips
                    // every leading and trailing character up to U+0020, leaving "com.app".
                    processName = processName.trim();
                }
            } catch (Throwable throwable) {
                Logger2.printStackTrace("AppUtils", throwable);
            }
        }

        if (TextUtils.isEmpty(processName)) {
            //通过ActivityManager 获得进程名
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    // Scans the whole list and keeps the name of the entry whose pid matches this
                    // process.
                    if (process.pid == android.os.Process.myPid()) {
                        processName = process.processName;
                    }
                }
            }
        }
        return processName;
    }

    public static void restartApp(@NonNull Context context) {
        String appPackageName = context.getApplicationContext().getPackageName();

        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the launcher activity by explicit component inside this package, and the flags
        // start it in a new, cleared task.
        startIntent.setComponent(new ComponentName(appPackageName, "com.fentalor.stock.enter.LauncherActivity"));
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 设置一些启动模式
        // The launch is requested before the process is killed, so the request reaches the system
        // before this process ends.
        context.startActivity(startIntent);

        //退出程序
        android.os.Process.killProcess(android.os.Process.myPid());   //获取PID
        System.exit(0);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModelName() {
        if (TextUtils.isEmpty(deviceModelName)) {
            // Built once and cached. For example, brand "X" and model "Y" give "X-Y".
            deviceModelName = getBrand() + "-" + getModel();
        }

        return deviceModelName;
    }

    public static String getUuid(Context context) {
        // Random UUID stored in the default SharedPreferences under "uuid". It is created on the
        // first call and reused afterwards; apply writes to disk asynchronously, but the value is
        // returned at once.
        SharedPreferences sharePrefrence = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sharePrefrence.getString("uuid", null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            sharePrefrence.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getUniqueId(Context context) {
        try {
            // Returns the first non-empty identifier in this order, logging which one was used.
            // Any exception skips the remaining sources and falls through to the stored UUID.
            String imei = getImei(context);
            if (ObjectUtil.isNotEmptyText(imei)) {
                Logger2.info("AppUtils", "getUniqueId --- imei = " + imei);
                return imei;
            }
            String androidId = getAndroidId(context);
            if (ObjectUtil.isNotEmptyText(androidId)) {
                Logger2.info("AppUtils", "getUniqueId --- androidId = " + androidId);
                return androidId;
            }
            String slot1 = getSlotDeviceId(context, 0);
            if (ObjectUtil.isNotEmptyText(slot1)) {
                Logger2.info("AppUtils", "getUniqueId --- slot0  = " + slot1);
                return slot1;
            }
            String slot2 = getSlotDeviceId(context, 1);
            if (ObjectUtil.isNotEmptyText(slot2)) {
                Logger2.info("AppUtils", "getUniqueId --- slot1  = " + slot2);
                return slot2;
            }
            String meid = getMeid(context);
            if (ObjectUtil.isNotEmptyText(meid)) {
                Logger2.info("AppUtils", "getUniqueId --- meid  = " + meid);
                return meid;
            }
            String getMacAddress = getMacAddress(context);
            if (ObjectUtil.isNotEmptyText(getMacAddress)) {
                Logger2.info("AppUtils", "getUniqueId --- mac  = " + getMacAddress);
                return getMacAddress;
            }
        } catch (Exception e) {
            Logger2.errorWithCause("AppUtils", "unipueId  error ", e);
        }
        return getUuid(context);
    }

    /**
     * get device id.
     *
     * @param context caller context
     * @return device id
     */
    public static String getDeviceId(Context context) {
        // Double-checked locking: the unlocked read serves the common case, and the recheck inside
        // the lock stops two threads from computing and storing different IDs.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        synchronized (AppUtils.class) {
            if (TextUtils.isEmpty(uniqueId)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String tmpId = prefs.getString("device_id", "");
                // A device_id already stored in preferences always wins over recomputation, so the
                // ID stays the same across launches even if the underlying identifiers change.
                if (!TextUtils.isEmpty(tmpId)) {
                    uniqueId = tmpId;
                    return uniqueId;
                }
                tmpId = getUniqueId(context);
                if (TextUtils.isEmpty(tmpId)) {
                    // Fallback for an empty result: the brand-model string plus System.nanoTime.
                    tmpId = getDeviceModelName() + "-" + System.nanoTime();
                }

                // Input is cut to at most 64 characters before hashing; for example, a
                // 36-character UUID is hashed whole. The hash is persisted so later launches read
                // it back instead of recomputing it.
                uniqueId = StockUtilsKt.getMd5Hex(
                        tmpId.substring(0, Math.min(64, tmpId.length())));
                prefs.edit().putString("device_id", uniqueId).apply();
            }
        }

        return uniqueId;
    }

    public static String getAndroidId(Context mContext) {
        String androidId = "";
        try {
            // Returns "" when the query throws; the platform call itself may return null.
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger2.errorWithCause("AppUtils", "getAndroid Error ", e);
        }
        return androidId;
    }

    public static String getMeid(Context context) {
        String meid = "";
        if (idCache.containsKey("meid")) {
            meid = idCache.get("meid");
        }

        // MEID is read only on API 26 and up; below that "" is cached, and the isEmpty check makes
        // empty entries be read again.
        if (TextUtils.isEmpty(meid) && hasPhoneStatePermission(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                meid = telephonyManager.getMeid();
            }
            idCache.put("meid", meid);
        }
        return meid;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            if (idCache.containsKey("imei")) {
                imei = idCache.get("imei");
            }
            if (TextUtils.isEmpty(imei) && hasPhoneStatePermission(context)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // Above API 28 the IMEI is read only when the app holds carrier privileges.
                    // API 26 to 28 use getImei, and anything older uses getDeviceId. The result is
                    // cached under "imei", and empty values are retried.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (telephonyManager.hasCarrierPrivileges()) {
                            imei = telephonyManager.getImei();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            imei = telephonyManager.getDeviceId();
                        } else {
                            imei = telephonyManager.getImei();
                        }
                    }
                    idCache.put("imei", imei);
                }
            }
        } catch (Exception e) {
            Logger2.error("AppUtils", "getIMEI error " + e);
        }
        return imei;
    }

    private static boolean hasPhoneStatePermission(Context context) {
        boolean authority = false;
        // Above API 28 the check uses READ_PRECISE_PHONE_STATE, otherwise READ_PHONE_STATE. A
        // missing permission is logged and yields false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            authority = hasPermission(context, "android.permission.READ_PRECISE_PHONE_STATE");
            if (!authority) {
                Logger2.warn("AppUtils", "Don't have permission " + "android.permission.READ_PRECISE_PHONE_STATE" + ",getDeviceID failed");
                return false;
            }
        } else {
            authority = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (!authority) {
                Logger2.warn("AppUtils", "Don't have permission " + Manifest.permission.READ_PHONE_STATE + ",getDeviceID failed");
                return false;
            }
        }
        return true;
    }

    public static void callPhone(final FragmentActivity activity, final String phone) {
        // RxPermissions emits a single boolean for the request; the call is placed only when it is
        // true.
        new RxPermissions(activity).request(Manifest.permission.CALL_PHONE)
                .subscribe(permissionEnable -> callPhone(phone, activity, permissionEnable));
    }

    private static void callPhone(String phone, FragmentActivity activity, Boolean permissionEnable) throws Throwable {
        if (permissionEnable) {
            // ACTION_CALL dials directly rather than opening the dialer, which is why CALL_PHONE
            // must be granted first. The number is appended to "tel:" as given.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            activity.startActivity(intent);
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Intent createCaptureIntent(Activity activity, File dest) {
        //如果父目录不存在，则创建
        if (dest == null) return null;
        // Returns null for a null destination; otherwise the parent directories are created so the
        // camera app has a place to write the photo.
        if (!dest.getParentFile().exists())
            dest.getParentFile().mkdirs();
        //调用照相的意图
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0及以上必须通过FileProvider 创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".provider", dest));
        } else {
            // 7.0以下可以通过file://型Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
        }
        // Requests JPEG output through the "outputFormat" extra; CompressFormat.JPEG.toString()
        // gives "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }


    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        return getProcessName(context, pid);
    }

    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // The main process name equals the package name, so a secondary process such as
        // "pkg:remote" returns false. An empty name, when every lookup fails, also counts as the
        // main process.
        return TextUtils.isEmpty(processName) || context.getPackageName().equals(processName);
    }

    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is required when the context is not an Activity, such as the application
            // context. A failure is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("AppUtils", e.toString());
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Checks common su binary locations for an executable file.
     */
    public static boolean isRootDevice() {
        // Computed once and cached for the process. A path counts as root only if the file exists
        // and its ls listing shows an executable owner bit.
        if (null == isRooted) {
            Logger2.warn("AppUtils", "checkRootDevice");
            isRooted = false;
            final String[] paths = {
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/system/sbin/su",
                    "/sbin/su",
                    "/vendor/bin/su",
                    "/su/bin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/data/local/su",
            };

            for (String path : paths) {
                try {
                    final File f = new File(path);
                    if (f.exists() && hasSetuidBit(path)) {
                        Logger2.info("AppUtils", "path = " + path + " , isRooted = true");
                        isRooted = true;
                        break;
                    }
                } catch (Exception e) {
                    Logger2.printStackTrace("AppUtils", e);
                    break;
                }
            }
        }

        return isRooted;
    }

    private static boolean hasSetuidBit(String path) {
        Process process = null;
        try {
            // Runs "ls -l" on the path and reads character index 3 of the first output line, the
            // owner execute slot. For example, "-rwsr-xr-x" gives 's' and "-rwxr-xr-x" gives 'x'
            // (both true), while "-rw-r--r--" gives '-' (false). The process is destroyed in
            // finally.
            process = Runtime.getRuntime().exec("ls -l " + path);

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                if (line != null && line.length() >= 4) {
                    char c = line.charAt(3);
                    return c == 's' || c == 'x';
                }
            }
        } catch (IOException e) {
            Logger2.printStackTrace("AppUtils", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return false;
    }

    /**
     * Returns the wlan0 hardware address as uppercase, colon-separated hex. It yields "" when
     * wlan0 has no hardware address, and null when there is no wlan0 or an exception occurs.
     */
    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // For a Byte argument, %02X prints negative values as their unsigned form; for
                    // example, (byte) 0xAB gives "AB:". The trailing colon is removed below.
                    macText.append(String.format("%02X:", b));
                }
                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static boolean isWhiteSkin() {
        // True only when the current skin name is exactly "white.skin".
        return "white.skin".equals(SkinManager.getInstance().getSkinName());
    }

    public static boolean isMainThread() {
        // True when called on the thread that runs the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static int getAppFlavorCode(Context context) {
        // The context is unused. A version code of 0 is never cached, so it would be fetched again
        // on every call.
        if (appFlavor == 0) {
            appFlavor = BaseApplication.getInstance().getVersionCode();
        }
        return appFlavor;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appName)) {
            // Returns and caches BaseApplication's version name value; the context is unused.
            appName = BaseApplication.getInstance().getVersionName();
        }
        return appName;
    }

    public static String getVersionName(Context context) {
        try {
            // versionName of this package, or "" if the package manager cannot find it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            // PackageInfoCompat returns the full long version code on every API level; 0 is
            // returned if the package is not found.
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }


}
