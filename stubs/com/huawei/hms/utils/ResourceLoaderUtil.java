// Stand-in for Huawei Mobile Services' resource context (not rebuilt).
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static Context context;

    public static void setmContext(Context c) { context = c; }
}
