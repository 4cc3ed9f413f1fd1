// Stand-in for the Kwai game SDK pay callback: a store SDK's billing service, not rebuilt.
package com.kwai.sdk;

public interface KwaiPayResultListener {
    void onPaySucceed(DataSucceed succeed);

    void onPayFailed(DataFailed failed);

    class DataSucceed {
        public final String orderId;

        public DataSucceed(String orderId) { this.orderId = orderId; }
    }

    class DataFailed {
        public final int errcode;
        public final String msg;

        public DataFailed(int errcode, String msg) {
            this.errcode = errcode;
            this.msg = msg;
        }
    }
}
