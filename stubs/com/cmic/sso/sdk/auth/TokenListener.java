// Stand-in for the mobile carrier's sign-in SDK callback (not rebuilt).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
