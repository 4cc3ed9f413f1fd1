package app.auth.unified;

import android.app.Application;
import static android.telephony.TelephonyManager.SIM_STATE_ABSENT;
import static android.telephony.TelephonyManager.SIM_STATE_READY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedAuthTest {
    private static final String D = "DEFAULT_APP_INFO";
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void setAppInfoStoresGivenValuesOrRejectsMissingOnes() {
        AuthTestSupport.sim(SIM_STATE_READY, "46000");
        UnifiedAuth.setAppInfo("id1", "", "secret1", cb);
        assertNull(cb.nextCode());
        assertEquals("id1", AuthConfig.getAppId());
        assertEquals("CM", AuthConfig.getCarrier());
        UnifiedAuth.setAppInfo("", "k", "s", cb);
        assertEquals("90007", cb.nextCode());
        UnifiedAuth.setAppInfo("id2", "", null, cb);
        assertEquals("90006", cb.nextCode());
        assertEquals("id1", AuthConfig.getAppId());
    }

    @Test
    public void defaultAppInfoChecksSimAndNetworkThenAsksTheServer() {
        StubGameServer.start(18790);
        AuthTestSupport.sim(SIM_STATE_ABSENT, "");
        UnifiedAuth.setAppInfo(D, D, D, cb);
        assertEquals("10004", cb.nextCode());
        AuthTestSupport.sim(SIM_STATE_READY, "46003");
        AuthTestSupport.network(-1);
        UnifiedAuth.setAppInfo(D, D, D, cb);
        assertEquals("10001", cb.nextCode());
        AuthTestSupport.network(ConnectivityManager.TYPE_WIFI);
        UnifiedAuth.setAppInfo(D, D, D, cb);
        assertEquals("10003", cb.nextCode());
        AuthTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        UnifiedAuth.setAppInfo(D, D, D, cb);
        assertNull(cb.nextCode());
        assertEquals(StubGameServer.openIdFor(RuntimeEnvironment.getApplication().getPackageName() + "CT").substring(0, 12), AuthConfig.getAppId());
        assertEquals(StubGameServer.openIdFor("secret" + AuthConfig.getAppId()), AuthConfig.getAppSecret());
        assertEquals("CT", AuthConfig.getCarrier());
    }

    @Test
    public void parseResultMapsEachAnswer() {
        UnifiedAuth.parseResult("{\"code\":\"5\",\"msg\":\"bad\"}", null, cb);
        assertEquals("5", cb.nextCode());
        UnifiedAuth.parseResult("{\"code\":0}", null, cb);
        assertEquals("99999", cb.nextCode());
        UnifiedAuth.parseResult("{\"code\":0,\"data\":{\"appId\":\"a\"}}", null, cb);
        assertEquals("90006", cb.nextCode());
        UnifiedAuth.parseResult("not json", null, cb);
        assertEquals("90011", cb.nextCode());
        UnifiedAuth.parseResult("", new IOException("down"), cb);
        assertEquals("10002", cb.nextCode());
    }
}
