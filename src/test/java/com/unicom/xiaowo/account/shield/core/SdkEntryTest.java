package com.unicom.xiaowo.account.shield.core;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.utils.SessionStore;
import com.unicom.xiaowo.account.shield.utils.TaskManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkEntryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SdkEntry entry = SdkEntry.getInstance();
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ResultListener listener = results::add;

    @Before
    public void setUp() {
        StubGameServer.start(18790);
        SessionStore.clearCache(ctx);
    }

    private JSONObject next() throws Exception {
        return new JSONObject(results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void initDiscardsAnSdkFileItCannotUse() throws Exception {
        File sdk = new File(ctx.getFilesDir(), "shield_sdk.jar");
        try (FileOutputStream out = new FileOutputStream(sdk)) {
            out.write("0123456789abcdefOTHER".getBytes());
        }
        entry.init(ctx, "appU", "keyU");
        assertFalse(sdk.exists());
    }

    @Test
    public void fetchRequestsTheGatewayThenServesTheCachedSessionOnce() throws Exception {
        entry.fetchWithParam(ctx, 1, 1, "keyU", listener);
        JSONObject data = next().getJSONObject("resultData");
        String code = data.getString("accessCode");
        entry.fetchWithParam(ctx, 1, 1, "keyU", listener);
        JSONObject cached = next();
        assertEquals("CU", cached.getString("operatorType"));
        assertEquals(code, cached.getJSONObject("resultData").getString("accessCode"));
        assertEquals(data.getString("mobile"), SessionStore.getMobile());
        // 缓存已用掉：再次请求，没有 paramKey 时不带 accessCode
        entry.fetch(ctx, 1, 1, listener);
        JSONObject fresh = next();
        assertEquals(0, fresh.getInt("resultCode"));
        assertFalse(fresh.getJSONObject("resultData").has("accessCode"));
        // flag 0 不用缓存
        entry.fetch(ctx, 1, 0, listener);
        assertTrue(next().getJSONObject("resultData").has("msgId"));
    }

    @Test
    public void stopEndsTheRequestAsTimeoutAndShutdownDropsIt() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        StubGameServer.register("/cu/shield/token", (p, b, q) -> {
            gate.await(5, TimeUnit.SECONDS);
            return new JSONObject();
        });
        try {
            entry.fetch(ctx, 1, 0, listener);
            entry.stop();
            JSONObject r = next();
            assertEquals(10000, r.getInt("resultCode"));
            assertEquals("请求超时", r.getString("resultMsg"));
            entry.fetch(ctx, 1, 0, listener);
            entry.shutdown(ctx);
            assertNull(TaskManager.getInstance().getCurrentTask());
            gate.countDown();
            assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            gate.countDown();
            StubGameServer.carrierGateway();
        }
    }
}
