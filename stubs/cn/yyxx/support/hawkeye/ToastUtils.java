// Stand-in for the cn.yyxx.support library (not served by any registry): short toasts.
package cn.yyxx.support.hawkeye;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void toastInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
