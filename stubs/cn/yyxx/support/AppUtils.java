// Stand-in for the cn.yyxx.support library (not served by any registry): app facts from the PackageManager.
package cn.yyxx.support;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    /** The app's versionName, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
