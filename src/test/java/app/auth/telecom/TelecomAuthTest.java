/*
 * Checks the telecom flow: preLogin stores an access code whose expiry is in the future, and the
 * first oneClickLogin uses that cached result and stores a token. The second oneClickLogin, with
 * the cache spent, gets a different token. The error test sets no app id or secret, and it also
 * feeds parseLoginResult a result-0 body whose accessCode is empty.
 */
package app.auth.telecom;

import static org.junit.Assert.*;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TelecomAuthTest {
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void oneClickLoginUsesPreLoginCacheThenToken() throws Exception {
        AuthConfig.setAppId("t1");
        AuthConfig.setAppSecret("s1");
        TelecomAuth.preLogin(cb);
        Object[] r = cb.next();
        assertNull(r[1]);
        assertEquals(r[0], AuthConfig.getAccessCode());
        assertTrue(AuthConfig.getExpireTime() > System.currentTimeMillis());

        // 无 token：只能走缓存的预取号
        TelecomAuth.oneClickLogin(cb);
        r = cb.next();
        assertNull(r[1]);
        assertEquals(r[0], AuthConfig.getToken());
        // An expiry of 0 shows that this login consumed the cached pre-login.
        assertEquals(0, AuthConfig.getExpireTime());

        TelecomAuth.oneClickLogin(cb);
        Object[] again = cb.next();
        assertNull(again[1]);
        // The second login cannot reuse the cache, so its token must differ from the first.
        assertNotEquals(r[0], again[0]);
    }

    @Test
    public void errorCodes() throws Exception {
        TelecomAuth.preLogin(cb);
        assertEquals("-8001", cb.nextCode());
        TelecomAuth.oneClickLogin(cb);
        assertEquals("-8003", cb.nextCode());
        TelecomAuth.parseLoginResult("{\"result\":0,\"data\":{\"accessCode\":\"\",\"authCode\":\"a1\"}}", cb);
        assertEquals("90011", cb.nextCode());
    }
}
