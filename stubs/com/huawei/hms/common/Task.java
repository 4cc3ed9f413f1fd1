// Stand-in for the HMS task type of Huawei's store SDK (sign-in/billing, not rebuilt): every task is already done.
package com.huawei.hms.common;

/**
 * Listeners run at once inside the add call, unlike HMS, which calls them after the task
 * completes.
 */
public class Task<T> {
    public interface OnSuccessListener<T> { void onSuccess(T result); }
    public interface OnFailureListener { void onFailure(Exception e); }

    public final T result;
    public final Exception exception;
    public final boolean isSuccessful;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.isSuccessful = exception == null;
    }

    public static <T> Task<T> ok(T result) { return new Task<>(result, null); }

    public static <T> Task<T> fail(int code, String msg) { return new Task<>(null, new ApiException(code, msg)); }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> l) {
        if (isSuccessful) l.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (!isSuccessful) l.onFailure(exception);
        return this;
    }
}
