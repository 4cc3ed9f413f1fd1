/*
 * Serves as the AuthCallback for auth tests: it records each {token, error} pair, lets the test
 * take them in arrival order, and sets the emulated SIM and active network. The constructor points
 * AppContext at the Robolectric application and runs AuthConfig.init, so a test that holds one as
 * a field has both done before any SDK call.
 */
package app.auth;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.auth.common.AppContext;
import app.auth.common.AuthCallback;
import app.auth.common.AuthResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 认证测试共用：SIM、网络，回调结果 {token, error} */
public class AuthTestSupport implements AuthCallback {
    /**
     * Copy-on-write list, so the test thread can check and remove entries while callbacks add them
     * from other threads.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();

    public AuthTestSupport() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AuthConfig.init();
    }

    @Override
    public <T> void handler(T token, AuthResult error) {
        results.add(new Object[]{token, error});
    }

    public Object[] next() throws InterruptedException {
        // Runs up to 300 rounds of due main-looper work, sleeping 20 ms after each, about 6 s in
        // all, so results posted to the main thread and results delivered from background threads
        // both get through.
        for (int i = 0; i < 300 && results.isEmpty(); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no callback", results.isEmpty());
        // Removes the oldest entry, so consecutive calls return results in the order they arrived.
        return results.remove(0);
    }

    public String nextCode() throws InterruptedException {
        AuthResult e = (AuthResult) next()[1];
        // Null when the callback carried no error; otherwise the error's code string.
        return e == null ? null : e.code;
    }

    /** network < 0：无网络 */
    public static void sim(int state, String operator, int network) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(state);
        shadowOf(tm).setSimOperator(operator);
        // A negative network clears the active network; otherwise a connected, available network
        // of that type, such as TYPE_MOBILE, becomes active.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
    }
}
