// Stand-in for the telecom carrier's sign-in SDK request settings (not rebuilt): timeouts in ms.
package telecom.sdk.config;

public class TelecomRequestConfig {
    public final int connectTimeout, readTimeout, totalTimeout;

    public TelecomRequestConfig(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
