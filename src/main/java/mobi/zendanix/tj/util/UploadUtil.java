package mobi.zendanix.tj.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import mobi.zendanix.tj.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据上传
 */
public class UploadUtil {

    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Posts body as given to the active address of tag (event, action log or game info) and
     * reports to callback before returning. Success is an HTTP 200 reply whose JSON "code" is 0.
     * Returns the reply text ("" when there was none).
     */
    public static String uploadString(String body, String tag, UploadCallback callback) {
        String url = TjConstants.Upload.EVENT.equals(tag) ? TjConstants.Active.eventUrl
                : TjConstants.Upload.ACTION.equals(tag) ? TjConstants.Active.actionUrl : TjConstants.Active.gameUrl;
        // HttpClient answers "" to any status but 200, which fails the parse below.
        String reply = HttpClient.post(url, body);
        boolean success = false;
        try {
            success = new JSONObject(reply).optInt("code", -1) == 0;
        } catch (JSONException e) {
            Logger.log("upload reply is not JSON: " + reply);
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        return reply;
    }

    /**
     * gzip of data in charset, then Base64 without line breaks; "" when that fails.
     */
    public static String compressToBase64(String data, String charset) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data.getBytes(charset));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
