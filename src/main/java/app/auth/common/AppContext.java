package app.auth.common;

import android.content.Context;

/** 认证代码使用的应用上下文，须在首次使用 MobileAuth 等之前设置 */
public class AppContext {
    public static Context context;
}
