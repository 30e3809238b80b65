package mobi.zendanix.tj.data;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mobi.zendanix.integrate.http.HttpUtil;

/**
 * Reads files bundled in the app's assets.
 */
public class DataStore {

    /**
     * Returns the asset's text (UTF-8), or "" when it cannot be read.
     */
    public static String readData(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(HttpUtil.readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
