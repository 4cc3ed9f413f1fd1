// Stand-in for the cn.yyxx.support library (not served by any registry): resource ids by name.
package cn.yyxx.support;

import android.content.Context;

public final class ResUtils {
    /** The id of resource name of the given type ("layout", "id", ...) in the app's package; 0 if absent. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
