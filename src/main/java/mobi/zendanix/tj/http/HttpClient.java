package mobi.zendanix.tj.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.zendanix.integrate.http.HttpUtil;

/**
 * 统计模块的 GET/POST：返回 HTTP 200 的响应文本，其他状态或出错时返回 ""
 */
public class HttpClient {
    private static final int TIMEOUT = 15 * 1000;

    public static String get(String url) {
        return request(url, "GET", null);
    }

    public static String post(String url, String body) {
        return request(url, "POST", body);
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return new String(HttpUtil.readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
