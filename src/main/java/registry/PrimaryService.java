/*
 * Exposes TaskDispatcher's shared instance as a constant fixed when this class initializes.
 */
package registry;

import response.TaskDispatcher;

/** 主服务：取号请求分发器 */
public class PrimaryService {
    public static final TaskDispatcher instance = TaskDispatcher.getInstance();
}
