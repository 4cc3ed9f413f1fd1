// Stand-in for the cn.yyxx.support library (not served by any registry): the debug-log switch.
package cn.yyxx.support.hawkeye;

public final class LogUtils {
    public static boolean DEBUG = false;
}
