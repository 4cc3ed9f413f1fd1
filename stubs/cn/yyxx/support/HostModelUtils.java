// Stand-in for the cn.yyxx.support library (not served by any registry): which server the app talks to, read from the app's
// assets settings file qs_cfg.properties (key qs_host_model: 1, 2 = test host, 3 = online host).
package cn.yyxx.support;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class HostModelUtils {
    public static int getHostModel(Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("qs_cfg.properties")) {
            props.load(in);
            return Integer.parseInt(props.getProperty("qs_host_model", "3").trim());
        } catch (Exception e) { // no file or no number: online, as the callers default
            return 3;
        }
    }
}
