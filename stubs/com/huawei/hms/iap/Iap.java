// Stand-in for Huawei's in-app billing service (not rebuilt). Purchases stay unpaid unless a test calls
// setPaidForTest(true); paid purchases are owned until consumed.
package com.huawei.hms.iap;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class Iap {
    static boolean paid;
    /** Purchase data of paid, not yet consumed purchases. */
    static final List<String> owned = new ArrayList<>();

    /** Test hook only: whether the cashier page answers paid. */
    public static void setPaidForTest(boolean isPaid) { paid = isPaid; }

    public static IapClient getIapClient(Activity activity) { return new IapClient(); }
}
