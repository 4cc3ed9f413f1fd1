/*
 * Checks the mobile flow through AuthConfig: startPreLogin returns a token that AuthConfig then
 * holds, and oneClickLogin replaces it with a different one. The error test expects a fixed code
 * from each entry point.
 */
package app.auth.mobile;

import static org.junit.Assert.*;

import app.auth.AuthConfig;
import app.auth.AuthTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileAuthTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets a fresh result list and
     * another run of AuthConfig.init.
     */
    private final AuthTestSupport cb = new AuthTestSupport();

    @Test
    public void startPreLoginPassesTokenThatOneClickLoginRenews() throws Exception {
        AuthConfig.setAppId("m1");
        AuthConfig.setAppKey("k1");
        MobileAuth.startPreLogin(cb);
        Object[] r = cb.next();
        assertNull(r[1]);
        String token = (String) r[0];
        assertEquals(token, AuthConfig.getToken());

        MobileAuth.oneClickLogin(cb);
        r = cb.next();
        assertNull(r[1]);
        // The login token must differ from the pre-login one and become AuthConfig's current
        // token.
        assertNotEquals(token, r[0]);
        assertEquals(r[0], AuthConfig.getToken());
    }

    @Test
    public void errorCodes() throws Exception {
        // This test sets only the app id before startPreLogin and oneClickLogin, while login gets
        // both the id and a key as arguments.
        AuthConfig.setAppId("m2");
        MobileAuth.startPreLogin(cb);
        assertEquals("102203", cb.nextCode());
        MobileAuth.login("m2", "k2", cb);
        assertEquals("200020", cb.nextCode());
        MobileAuth.oneClickLogin(cb);
        assertEquals("102203", cb.nextCode());
    }
}
