package auth;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.auth.AuthTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthManagerTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ResultCallback cb = results::add;

    private JSONObject next() throws Exception {
        String s = results.poll(5, TimeUnit.SECONDS);
        return new JSONObject(s);
    }

    @Test
    public void requestAuthFetchesAGatewayTokenThatFetchTokenServesOnce() throws Exception {
        StubGameServer.start(18790);
        Context ctx = RuntimeEnvironment.getApplication();
        AuthManager m = AuthManager.getInstance();
        m.requestAuth(3000, cb);
        assertEquals("sdk未初始化", next().getString("resultMsg"));
        assertFalse(m.init(ctx, "appA", ""));
        assertTrue(m.init(ctx, "appA", "secretA"));

        m.requestAuth(3000, cb);
        JSONObject r = next();
        assertEquals(0, r.getInt("resultCode"));
        assertEquals("CU", r.getString("operatorType"));
        String token = r.getJSONObject("resultData").getString("access_token");
        assertEquals(StubGameServer.openIdFor("appA" + r.getJSONObject("resultData").getString("msgId")).length(), token.length());
        assertEquals(3000, auth.util.ConfigStore.getRequestType());

        m.fetchToken(cb);
        r = next();
        assertEquals(0, r.getInt("resultCode"));
        assertEquals(token, r.getJSONObject("resultData").getString("access_token"));
        assertEquals(600, r.getJSONObject("resultData").getLong("expires_in"));
        m.fetchToken(cb);
        assertEquals(10007, next().getInt("resultCode"));
    }
}
