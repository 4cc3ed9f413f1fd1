/*
 * Runs table-driven cases against UnifiedAuth, each reporting through the shared callback; every
 * row holds the expected error code, and null means success. Explicit app info is stored or
 * rejected field by field. DEFAULT_APP_INFO in all three fields makes setAppInfo check the SIM and
 * network and then take the app id from StubGameServer. parseResult maps each server answer to a
 * code.
 */
package app.auth.unified;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.telephony.TelephonyManager.SIM_STATE_ABSENT;
import static android.telephony.TelephonyManager.SIM_STATE_READY;
import static org.junit.Assert.*;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnifiedAuthTest {
    private static final String D = "DEFAULT_APP_INFO";
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void setAppInfoStoresGivenValuesOrRejectsMissingOnes() throws Exception {
        AuthTestSupport.sim(SIM_STATE_READY, "46000", TYPE_MOBILE);
        // Rows are {appId, appKey, appSecret, expected code}; only the first row succeeds, and the
        // rejected rows after it leave its stored id in place.
        String[][] cases = {{"id1", "", "s1", null}, {"", "k", "s", "90007"}, {"id2", "", null, "90006"}};
        for (String[] c : cases) {
            UnifiedAuth.setAppInfo(c[0], c[1], c[2], cb);
            assertEquals(c[3], cb.nextCode());
        }
        assertEquals("id1", AuthConfig.getAppId());
        // The carrier follows the SIM operator set at the start of this test.
        assertEquals("CM", AuthConfig.getCarrier());
    }

    @Test
    public void defaultAppInfoChecksSimAndNetworkThenAsksTheServer() throws Exception {
        StubGameServer.start(18790);
        // Rows are {expected code, SIM operator, network type}. An empty operator selects an
        // absent SIM, -1 means no network, and Wi-Fi gets its own rejection. Only the last row, a
        // SIM on mobile data (TYPE_MOBILE is 0), reaches the server.
        String[][] cases = {{"10004", "", "0"}, {"10001", "46003", "-1"}, {"10003", "46003", "" + TYPE_WIFI}, {null, "46003", "0"}};
        for (String[] c : cases) {
            AuthTestSupport.sim(c[1].isEmpty() ? SIM_STATE_ABSENT : SIM_STATE_READY, c[1], Integer.parseInt(c[2]));
            UnifiedAuth.setAppInfo(D, D, D, cb);
            assertEquals(c[0], cb.nextCode());
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The stored app id is the first 12 characters of the open id that StubGameServer issues
        // for the package name followed by CT.
        assertEquals(StubGameServer.openIdFor(pkg + "CT").substring(0, 12), AuthConfig.getAppId());
    }

    @Test
    public void parseResultMapsEachAnswer() throws Exception {
        // Rows are {response body, expected code}. A non-zero code passes through, even when sent
        // as a string. Code 0 without data, data with only appId, and unparsable text each get
        // their own code.
        String[][] cases = {{"{\"code\":\"5\"}", "5"}, {"{\"code\":0}", "99999"},
                {"{\"code\":0,\"data\":{\"appId\":\"a\"}}", "90006"}, {"not json", "90011"}, {"", "10002"}};
        for (String[] c : cases) {
            // Only the empty row is sent with an IOException, so it tests the transport-failure
            // branch instead of parsing.
            UnifiedAuth.parseResult(c[0], c[0].isEmpty() ? new java.io.IOException() : null, cb);
            assertEquals(c[1], cb.nextCode());
        }
    }
}
