// Stand-in for the cn.yyxx.support library (not served by any registry): named permission groups.
package cn.yyxx.support.permission;

public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
