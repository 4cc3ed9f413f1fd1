/*
 * Checks AuthManager against StubGameServer. requestAuth before init is refused, and init fails
 * with a null Context but succeeds with the application. fetchToken then hands out the token that
 * requestAuth obtained once, and the next fetch reports 10007. The manager is a shared singleton,
 * so this order of calls matters.
 */
package auth;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthManagerTest {
    /**
     * Callbacks add their JSON string here from any thread; next blocks for up to 5 seconds
     * waiting for the oldest one.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    private JSONObject next() throws Exception {
        return new JSONObject(results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void requestAuthTokenIsServedOnceByFetchToken() throws Exception {
        StubGameServer.start(18790);
        AuthManager m = AuthManager.getInstance();
        m.requestAuth(3000, results::add);
        assertEquals("sdk未初始化", next().getString("resultMsg"));
        assertFalse(m.init(null, "appA", "secretA"));
        assertTrue(m.init(RuntimeEnvironment.getApplication(), "appA", "secretA"));

        m.requestAuth(3000, results::add);
        JSONObject r = next();
        assertEquals(0, r.getInt("resultCode"));
        String token = r.getJSONObject("resultData").getString("access_token");

        m.fetchToken(results::add);
        r = next();
        assertEquals(0, r.getInt("resultCode"));
        // The first fetch returns the same access_token that requestAuth obtained; the second
        // fetch finds nothing left to serve.
        assertEquals(token, r.getJSONObject("resultData").getString("access_token"));
        m.fetchToken(results::add);
        assertEquals(10007, next().getInt("resultCode"));
    }
}
