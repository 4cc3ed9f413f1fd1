// Stand-in for the cn.yyxx.support library (not served by any registry): PermissionKit's result callback.
package cn.yyxx.support.permission;

import java.util.List;

public interface OnPermissionCallback {
    /** Permissions held after the request; all = every requested permission is held. */
    void onGranted(List<String> granted, boolean all);

    /** Permissions refused; never = the system will not ask again (no rationale is offered). */
    void onDenied(List<String> denied, boolean never);
}
