package auth;

public interface ResultCallback {
    /**
     * 结果回调接口
     * @param jsonData   回调数据
     */
    void onResult(String jsonData);
}
