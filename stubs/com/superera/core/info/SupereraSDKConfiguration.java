// Stand-in for the Superera (Jodo) SDK init configuration: a store SDK service, not rebuilt.
package com.superera.core.info;

public class SupereraSDKConfiguration {
    public final String appVersion;

    public SupereraSDKConfiguration(String appVersion) { this.appVersion = appVersion; }
}
