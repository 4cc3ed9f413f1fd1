package app.auth.telecom;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelecomAuthTest {
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void preLoginThenOneClickLoginCachedWhileValidElseWithToken() {
        AuthConfig.setAppId("t1");
        AuthConfig.setAppSecret("s1");
        TelecomAuth.preLogin(cb);
        Object[] r = cb.next();
        assertNull(r[1]);
        assertEquals(r[0], AuthConfig.getAccessCode());
        assertTrue(AuthConfig.getPhone().startsWith("1"));
        assertTrue(AuthConfig.getExpireTime() > System.currentTimeMillis());

        // 没有 token：只有缓存的预取号能成功
        TelecomAuth.oneClickLogin(cb);
        r = cb.next();
        assertNull(r[1]);
        String token = (String) r[0];
        assertEquals(token, AuthConfig.getToken());
        assertEquals("", AuthConfig.getAccessCode());
        assertTrue(AuthConfig.getExpireTime() < System.currentTimeMillis());

        TelecomAuth.oneClickLogin(cb);
        r = cb.next();
        assertNull(r[1]);
        assertNotEquals(token, r[0]);
    }

    @Test
    public void errorCodes() {
        TelecomAuth.preLogin(cb);
        assertEquals("-8001", cb.nextCode());
        TelecomAuth.oneClickLogin(cb);
        assertEquals("-8003", cb.nextCode());
        TelecomAuth.parsePreLoginResult("{\"result\":0}", cb);
        assertEquals("99999", cb.nextCode());
        TelecomAuth.parseLoginResult("{", cb);
        assertEquals("90011", cb.nextCode());
    }
}
