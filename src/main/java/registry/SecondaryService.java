/*
 * Exposes AuthManager's shared instance as a constant fixed when this class initializes.
 */
package registry;

import auth.AuthManager;

/** 次服务：取号认证SDK入口 */
public class SecondaryService {
    public static final AuthManager instance = AuthManager.getInstance();
}
