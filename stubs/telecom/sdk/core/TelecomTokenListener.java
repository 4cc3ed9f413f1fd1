// Stand-in for the telecom carrier's sign-in SDK callback (not rebuilt).
package telecom.sdk.core;

public interface TelecomTokenListener {
    void onTokenResult(String result);
}
