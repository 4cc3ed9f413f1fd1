// Stand-in for Huawei AppGallery Connect's options: the route and the settings file's stream (not rebuilt).
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    AGCRoutePolicy route;
    InputStream input;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy route) { this.route = route; return this; }

    public AGConnectOptionsBuilder setInputStream(InputStream input) { this.input = input; return this; }
}
