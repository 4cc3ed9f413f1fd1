// Stand-in for the cn.yyxx.support library (not served by any registry): runtime permission requests
// through a headless fragment; reports what was granted and what was refused.
package cn.yyxx.support.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionKit {
    private final Set<String> permissions = new LinkedHashSet<>();

    public static PermissionKit with() {
        return new PermissionKit();
    }

    public PermissionKit permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionKit permission(String[] group) {
        permissions.addAll(Arrays.asList(group));
        return this;
    }

    public PermissionKit permission(List<String> list) {
        permissions.addAll(list);
        return this;
    }

    public void request(Activity activity, OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.all = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    /** Asks the system once when attached, reports the answer, then removes itself. */
    public static final class RequestFragment extends Fragment {
        public static final String TAG = "cn.yyxx.support.permission";
        String[] permissions;
        List<String> all;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            if (callback == null) { // recreated by the system without a caller: nothing to report to
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 0x51);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            List<String> granted = new ArrayList<>(all);
            List<String> denied = new ArrayList<>();
            List<String> answered = new ArrayList<>();
            for (int i = 0; i < asked.length && i < results.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) answered.add(asked[i]);
            }
            boolean never = false;
            for (String p : permissions) { // an empty answer (request cancelled) refuses all
                if (answered.contains(p)) continue;
                granted.remove(p);
                denied.add(p);
                never |= !shouldShowRequestPermissionRationale(p);
            }
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
