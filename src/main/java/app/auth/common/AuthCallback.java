package app.auth.common;

/** 认证结果回调：error 为 null 表示成功 */
public interface AuthCallback {
    <T> void handler(T token, AuthResult error);
}
