/*
 * Thin wrappers over HttpUtil GET and POST that catch every Exception and turn a null reply into
 * "". Callers therefore test for "" and never get null or a checked or runtime exception.
 */
package mobi.zendanix.tj.http;

import mobi.zendanix.integrate.http.HttpUtil;

/**
 * 统计模块的 GET/POST：返回 HTTP 200 的响应文本，其他状态或出错时返回 ""
 */
public class HttpClient {

    public static String get(String url) {
        try {
            return orEmpty(HttpUtil.get(url));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String post(String url, String body) {
        try {
            return orEmpty(HttpUtil.postString(url, body));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String orEmpty(String reply) {
        return reply == null ? "" : reply;
    }
}
