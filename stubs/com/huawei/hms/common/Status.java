// Stand-in for the status of Huawei's billing SDK: holds the intent of the page the user must pass (not rebuilt).
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Intent;

public class Status {
    private final Intent resolution;

    public Status(Intent resolution) { this.resolution = resolution; }

    public boolean hasResolution() { return resolution != null; }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
