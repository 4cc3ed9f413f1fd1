/*
 * Checks that index 0 of ServiceRegistry and HandlerRegistry is the dispatcher side (the
 * TaskDispatcher instance and the ResultReporter class) and index 1 is the entry (the AuthManager
 * instance and the SdkEntry class). assertSame compares identity.
 */
package registry;

import static org.junit.Assert.assertSame;

import auth.AuthManager;

import com.unicom.xiaowo.account.shield.common.HandlerRegistry;
import com.unicom.xiaowo.account.shield.core.ResultReporter;
import com.unicom.xiaowo.account.shield.core.SdkEntry;

import org.junit.Test;

import response.TaskDispatcher;

public class ServiceRegistryTest {
    @Test
    public void bothRegistriesNameTheDispatcherSideThenTheEntry() {
        assertSame(TaskDispatcher.getInstance(), ServiceRegistry.getService(0));
        assertSame(AuthManager.getInstance(), ServiceRegistry.getService(1));
        assertSame(ResultReporter.class, HandlerRegistry.getHandler(0));
        assertSame(SdkEntry.class, HandlerRegistry.getHandler(1));
    }
}
