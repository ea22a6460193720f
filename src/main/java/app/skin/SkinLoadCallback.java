package app.skin;

/**
 * 皮肤加载回调接口
 */
public interface SkinLoadCallback {
    /**
     * 加载开始
     */
    void onStart();

    /**
     * 加载成功
     */
    void onSuccess();

    /**
     * 加载失败
     *
     * @param error 错误信息
     */
    void onError(String error);
}
