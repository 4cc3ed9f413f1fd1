// Stand-in for the Superera (Jodo) UI kit login token: a store SDK's sign-in service, not rebuilt.
package com.ui.core.login;

public class SupereraSDKUILoginAccessToken {
    public final String sessionToken;

    public SupereraSDKUILoginAccessToken(String sessionToken) { this.sessionToken = sessionToken; }
}
