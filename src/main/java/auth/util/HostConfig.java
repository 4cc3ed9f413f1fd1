/*
 * Holds one process-wide gateway host string in a singleton and can read a default from a
 * properties file in the app assets.
 */
package auth.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 认证网关地址，取自应用设置 assets/qs_cfg.properties 的 qs_carrier_gateway
 */
public class HostConfig {
    private static final HostConfig instance = new HostConfig();
    /**
     * volatile makes a host set on one thread visible to readers on other threads. setHost stores
     * null as an empty string.
     */
    private volatile String host = "";

    public static HostConfig getInstance() {
        return instance;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public String getHost() {
        return host;
    }

    /** 读取设置中的网关地址，没有时返回空串 */
    public static String fromSettings(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("qs_cfg.properties")) {
            p.load(in);
        } catch (Exception e) {
            Logger.log("no settings: " + e);
        }
        // A missing file or a failed load leaves the properties empty, so the default applies.
        // Surrounding spaces are trimmed from the value.
        return p.getProperty("qs_carrier_gateway", "").trim();
    }
}
