package app.auth.mobile;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;
import app.auth.common.AuthResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAuthTest {
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void startPreLoginPassesTheLoginTokenAndOneClickLoginRenewsIt() {
        AuthConfig.setAppId("m1");
        AuthConfig.setAppKey("k1");
        MobileAuth.startPreLogin(cb);
        Object[] r = cb.next();
        assertNull(r[1]);
        String token = (String) r[0];
        assertTrue(token.length() > 0);
        assertEquals(token, AuthConfig.getToken());
        assertTrue(AuthConfig.getPhone().startsWith("1"));
        assertTrue(AuthConfig.getExpireTime() > System.currentTimeMillis());

        MobileAuth.oneClickLogin(cb);
        r = cb.next();
        assertNull(r[1]);
        assertNotEquals(token, r[0]);
        assertEquals(r[0], AuthConfig.getToken());
    }

    @Test
    public void errorCodes() throws Exception {
        AuthConfig.setAppId("m2");
        AuthConfig.setAppKey("");
        MobileAuth.startPreLogin(cb);
        assertEquals("102203", cb.nextCode());
        MobileAuth.login("m2", "k2", cb);
        assertEquals("200020", cb.nextCode());
        MobileAuth.oneClickLogin(cb);
        assertEquals("102203", cb.nextCode());
        MobileAuth.handleLoginResult(new JSONObject("{\"resultCode\":103000}"), cb);
        assertEquals("90011", cb.nextCode());
        MobileAuth.parseResult(new JSONObject("{}"), cb);
        AuthResult e = (AuthResult) cb.next()[1];
        assertEquals("90011", e.code);
    }
}
