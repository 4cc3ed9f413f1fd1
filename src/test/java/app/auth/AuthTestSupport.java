package app.auth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** 认证测试共用：SIM/网络设置，收集回调结果 */
public class AuthTestSupport implements AuthCallback {
    public final List<Object[]> results = new CopyOnWriteArrayList<>();

    public AuthTestSupport() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AuthConfig.init();
    }

    @Override
    public <T> void handler(T token, AuthResult error) {
        results.add(new Object[]{token, error});
    }

    /** 下一个回调结果 {token, error} */
    public Object[] next() {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.isEmpty()) sleep();
        }
        if (results.isEmpty()) fail("no callback");
        return results.remove(0);
    }

    public String nextCode() {
        AuthResult e = (AuthResult) next()[1];
        return e == null ? null : e.code;
    }

    public static void sleep() {
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    public static void sim(int state, String operator) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimState(state);
        shadowOf(c.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    /** type < 0: 无网络 */
    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
