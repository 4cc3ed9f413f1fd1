/*
 * Keeps the one request in flight in a single shared instance, in a volatile field so a task set
 * on one thread is seen on others. finish clears it only if it is still the same object, so a
 * replaced task that ends late leaves the newer one in place.
 */
package com.unicom.xiaowo.account.shield.utils;

import com.unicom.xiaowo.account.shield.core.RequestTask;

/** 保存正在执行的请求 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private volatile RequestTask currentTask;

    public static TaskManager getInstance() {
        return instance;
    }

    public RequestTask getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(RequestTask task) {
        currentTask = task;
    }

    /** 请求结束时移除（仅当它仍是当前请求） */
    public synchronized void finish(RequestTask task) {
        if (currentTask == task) {
            currentTask = null;
        }
    }

    public void clear() {
        currentTask = null;
    }
}
