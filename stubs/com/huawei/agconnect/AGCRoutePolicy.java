// Stand-in for Huawei AppGallery Connect's routing setting (not rebuilt).
package com.huawei.agconnect;

public enum AGCRoutePolicy { SINGAPORE }
