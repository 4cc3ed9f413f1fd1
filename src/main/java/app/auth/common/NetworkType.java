/*
 * The network kinds returned by NetworkUtil.getNetworkType; UNKNOW also covers having no
 * connection.
 */
package app.auth.common;

public enum NetworkType {
    UNKNOW, WIFI, MOBILE
}
