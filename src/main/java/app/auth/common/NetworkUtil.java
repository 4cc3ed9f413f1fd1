/*
 * Reads the SIM operator and the active network through system services taken from
 * AppContext.context. That field must therefore be set before either method runs, or the call
 * fails on null.
 */
package app.auth.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** 读取 SIM 运营商和当前网络 */
public class NetworkUtil {

    public static OperatorType getOperatorType() {
        TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service, or a SIM that is not ready, gives NOSIM before any operator
        // code is read.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return OperatorType.NOSIM;
        }
        String op = tm.getSimOperator();
        if (op == null) {
            return OperatorType.UNKNOW;
        }
        // The operator code is matched against fixed lists, and any code not listed maps to
        // UNKNOW.
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return OperatorType.CMCC;
            case "46001": case "46006": case "46009":
                return OperatorType.CUCC;
            case "46003": case "46005": case "46011":
                return OperatorType.CTCC;
            default:
                return OperatorType.UNKNOW;
        }
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.UNKNOW;
        }
        // Only the Wi-Fi and mobile transports are recognized. Other connected types, such as
        // Ethernet, give UNKNOW.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.UNKNOW;
    }
}
