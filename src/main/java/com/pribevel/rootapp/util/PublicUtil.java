package com.pribevel.rootapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PublicUtil {
    /**
     * Must be set by init before any other method here that uses it.
     */
    private static Context context;

    public static void init(Context appContext) {
        // The application context is kept rather than the caller's, so this static field keeps no
        // activity alive.
        context = appContext.getApplicationContext();
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Reads a string from the application's meta-data in the manifest, or null when it is absent.
     */
    public static String metadata(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A number such as the QQ is stored as an Integer, so read any type as text.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Uses the given context, not the stored one. Returns 0 when the manifest sets no icon.
     */
    public static int getIconDrawable(Context context) {
        return context.getApplicationInfo().icon;
    }
}
