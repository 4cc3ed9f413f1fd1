// Stand-in for vivo SDK's account listener (not rebuilt).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String openid, String authToken);
    void onVivoAccountLogout(int code);
    void onVivoAccountLoginCancel();
}
