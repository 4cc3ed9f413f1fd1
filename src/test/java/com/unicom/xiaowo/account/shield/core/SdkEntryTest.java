/*
 * Tests the SdkEntry singleton against the stub game server, gathering each answer string in a
 * queue that the callback feeds. The first test checks that init deletes a bad shield_sdk.jar and
 * how fetch answers depend on flag and key. The second holds a request open at the server to test
 * stop and shutdown. Both tests share one SdkEntry instance.
 */
package com.unicom.xiaowo.account.shield.core;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkEntryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SdkEntry entry = SdkEntry.getInstance();
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    private JSONObject fetch(int flag, String paramKey) throws Exception {
        entry.fetchWithParam(ctx, 1, flag, paramKey, results::add);
        // Waits up to 5 s for the callback's answer, then parses it as JSON.
        return new JSONObject(results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void initDropsBadSdkAndFetchUsesGatewayThenCache() throws Exception {
        File sdk = new File(ctx.getFilesDir(), "shield_sdk.jar");
        // A 17-byte file that init must remove.
        Files.write(sdk.toPath(), "0123456789abcdefX".getBytes());
        entry.init(ctx, "appU", "keyU");
        assertFalse(sdk.exists());
        StubGameServer.start(18790);
        String code = fetch(1, "keyU").getJSONObject("resultData").getString("accessCode");
        // A second fetch with the same key must give back the same accessCode.
        assertEquals(code, fetch(1, "keyU").getJSONObject("resultData").getString("accessCode"));
        assertFalse(fetch(1, "").getJSONObject("resultData").has("accessCode"));
        assertTrue(fetch(0, "").getJSONObject("resultData").has("mobile"));
    }

    @Test
    public void stopEndsTheRequestAsTimeoutAndShutdownDropsIt() throws Exception {
        StubGameServer.start(18790);
        CountDownLatch gate = new CountDownLatch(1);
        // This handler blocks on gate for up to 5 s, keeping the request open while stop and
        // shutdown act on it.
        StubGameServer.register("/cu/shield/token", (p, b, q) -> {
            gate.await(5, TimeUnit.SECONDS);
            return new JSONObject();
        });
        try {
            entry.fetch(ctx, 1, 0, results::add);
            entry.stop();
            // stop must answer the open request with a result holding 10000.
            assertTrue(results.poll(5, TimeUnit.SECONDS).contains("10000"));
            entry.fetch(ctx, 1, 0, results::add);
            entry.shutdown(ctx);
            gate.countDown();
            // After shutdown, releasing the server must bring no answer within 300 ms.
            assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // Releases gate even when an assertion failed, then calls carrierGateway on the stub
            // server.
            gate.countDown();
            StubGameServer.carrierGateway();
        }
    }
}
