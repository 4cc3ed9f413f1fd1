// Stand-in for the cn.yyxx.support library (not served by any registry): the developer's debug switch, read from a settings
// file in the app's assets (e.g. qs_cfg.properties holding QS_OWN_DEBUG=true).
package cn.yyxx.support.hawkeye;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class OwnDebugUtils {
    /**
     * True when assets file fileName sets key to "true". group names the game's settings group
     * and is kept for the call shape; key is looked up as written.
     */
    public static boolean isOwnDebug(Context context, String fileName, String group, String key) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            props.load(in);
        } catch (Exception e) {
            return false;
        }
        return Boolean.parseBoolean(props.getProperty(key, "false").trim());
    }
}
