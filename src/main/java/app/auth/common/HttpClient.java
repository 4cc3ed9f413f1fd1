/*
 * Sends a UTF-8 body as an HTTP POST with optional headers and returns the response text. post
 * runs postSync on a new thread named auth-http with a fixed timeout. It reports through
 * HttpCallback on that same worker thread, so a callback that touches UI has to switch threads
 * itself.
 */
package app.auth.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** 简单的 HTTP POST，异步版本在后台线程执行并回调 */
public class HttpClient {

    public static void post(final Map<String, String> headers, final String url, final String body, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Both the connect and read timeouts are 10,000 ms. Any exception, including
                    // the one thrown for a non-200 status, goes to onFailure and skips onSuccess.
                    result = postSync(headers, url, body, 10000);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // onSuccess sits outside the try, so an exception it throws is not routed to
                // onFailure.
                callback.onSuccess(result);
            }
        }, "auth-http").start();
    }

    /** 同步 POST，返回响应体；非 200 响应抛出异常 */
    public static String postSync(Map<String, String> headers, String url, String body, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A null map simply sends no extra headers.
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // Only exactly 200 counts as success, so 201 or 204 also throw.
            if (code != 200) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies the body in 4 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and after every throw, so the connection is always released.
            conn.disconnect();
        }
    }
}
