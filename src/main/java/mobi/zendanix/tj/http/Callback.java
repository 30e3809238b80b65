/*
 * Callback receiving either the parsed result or an error code and message.
 */
package mobi.zendanix.tj.http;

/**
 * 请求结果回调
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);

}
