// Stand-in for the Superera (Jodo) SDK init result: a store SDK service, not rebuilt.
package com.superera.authcore.info;

public class SupereraSDKInitResult {
    public final String appVersion;

    public SupereraSDKInitResult(String appVersion) { this.appVersion = appVersion; }
}
