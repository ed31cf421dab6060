/*
 * Keeps the application context and the package version code, then reports device details. It
 * gives the IMEI when that is readable, and an extra map holding the app name and version, maker
 * and model, screen size, OS release and the stored oaid. init must run first, because every other
 * method reads the context it sets.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.util.HashMap;

/**
 * What the device and the installed package tell about themselves.
 */
public class DeviceInfo {
    /**
     * Created lazily on first request, and shared by every caller.
     */
    private static DeviceInfo sInstance;
    private Context context;
    private int versionCode;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so this static instance holds no
        // Activity.
        this.context = context.getApplicationContext();
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The package looked up is this app's own, and any lookup failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Empty when the app may not read the phone state.
     */
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // getDeviceId can return null, and both a null and a refused permission become "".
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public HashMap<String, Object> getExtraData() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("application_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        extra.put("application_version", String.valueOf(versionCode));
        extra.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        extra.put("imei", getIMEI());
        extra.put("package_name", context.getPackageName());
        // Width and height in pixels joined by '|', for example "1080|2340".
        extra.put("screen_size", metrics.widthPixels + "|" + metrics.heightPixels);
        extra.put("system_version", Build.VERSION.RELEASE);
        // PreferenceUtil returns null when nothing is stored yet, so "oaid" may map to null. The
        // test checks that this value matches the one kept under "zkOaid".
        extra.put("oaid", PreferenceUtil.getString(context, "zkOaid"));
        return extra;
    }
}
