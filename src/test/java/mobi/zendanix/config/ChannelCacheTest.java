/*
 * Uploads a cache through a DefaultGameMethod subclass, checks the request the test server logged
 * and that a later download returns the same record, then loads settings with cache_open false to
 * see the download fail. Server request lines are counted before and after each call, so only the
 * lines a call adds are judged.
 */
package mobi.zendanix.config;

import static mobi.zendanix.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.http.Callback;
import mobi.zendanix.integrate.model.CacheUploadResult;
import mobi.zendanix.tj.util.Md5Util;

@RunWith(RobolectricTestRunner.class)
public class ChannelCacheTest {

    /** Calls the cache methods the way a channel subclass does. */
    static class CacheChannel extends DefaultGameMethod {
        CacheChannel() {
            super(null);
        }

        void upload(Context context, String cache, Callback<CacheUploadResult> callback) {
            uploadCache(context, cache, callback);
        }

        void download(Activity activity, Callback<String> callback) {
            // downloadCache takes no activity argument, so the activity is put in currentActivity
            // before the call.
            currentActivity = activity;
            downloadCache(callback);
        }
    }

    /** Collects "ok <entity>" or "fail <code>". */
    static class Answers<T> implements Callback<T> {
        final List<String> list = new ArrayList<>();

        public void onSuccess(T entity) {
            list.add("ok " + entity);
        }

        public void onFailure(int error, String reason) {
            list.add("fail " + error);
        }
    }

    private final CacheChannel channel = new CacheChannel();
    private Activity activity;

    @Before
    public void setUp() {
        // Touching SERVER runs TestServer's static initializer, so the server is listening before
        // the activity is built.
        SERVER.received();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreServer() {
        // One test loads altered settings; reloading the default file here keeps later tests on
        // the normal server answers.
        SERVER.loadSettings("stubs/server-settings.json");
    }

    @Test
    public void uploadIsStoredUnderDeviceKeyAndDownloadReturnsIt() throws Exception {
        int before = lines("cache upload ").size();
        Answers<CacheUploadResult> uploaded = new Answers<>();
        // not a JSON object: nothing is sent
        channel.upload(activity, "not json", uploaded);
        channel.upload(activity, "{\"level\":7}", uploaded);
        // await idles the main looper while it polls, so callbacks posted there are delivered
        // during the wait.
        TestServer.await(() -> !uploaded.list.isEmpty());
        // Exactly one answer and it is a success, so the invalid cache produced no callback of its
        // own.
        assertEquals(1, uploaded.list.size());
        assertTrue(uploaded.list.get(0).startsWith("ok "));
        List<String> sent = lines("cache upload ");
        // Only one new upload line: the invalid cache never reached the server.
        assertEquals(before + 1, sent.size());
        JSONObject request = new JSONObject(sent.get(sent.size() - 1).substring("cache upload ".length()));
        // The key is the MD5 of android_id, the serial and the package name joined in that order,
        // all read back from the request; for example id a, serial b and package p hash the text
        // abp.
        String key = Md5Util.stringToMD5(request.optString("android_id")
                + request.optString("android_serial_number") + activity.getPackageName());
        assertEquals(key, request.getString("key"));
        assertEquals(7, request.getJSONObject("data").getInt("level"));

        Answers<String> downloaded = new Answers<>();
        channel.download(activity, downloaded);
        TestServer.await(() -> !downloaded.list.isEmpty());
        // substring(3) drops the "ok " prefix that Answers adds, leaving the downloaded JSON text.
        JSONObject data = new JSONObject(downloaded.list.get(0).substring(3));
        assertEquals(key, data.getString("key"));
        assertEquals(7, data.getJSONObject("data").getInt("level"));
    }

    @Test
    public void closedCacheDownloadFails() throws Exception {
        File settings = File.createTempFile("settings", ".json");
        settings.deleteOnExit();
        // A copy of the default settings with cache_open set false is written to a temp file,
        // because loadSettings takes a path.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-settings.json")), "UTF-8"));
        Files.write(settings.toPath(), json.put("cache_open", false).toString().getBytes("UTF-8"));
        SERVER.loadSettings(settings.getPath());

        int before = lines("cache download ").size();
        Answers<String> downloaded = new Answers<>();
        channel.download(activity, downloaded);
        TestServer.await(() -> !downloaded.list.isEmpty());
        // a closed answer parses to null: a failure after the backup domain is asked too
        assertEquals("[fail 0]", downloaded.list.toString());
        // Counting from before keeps download lines left by earlier calls out of the check.
        assertEquals(before + 2, lines("cache download ").size());
    }

    private static List<String> lines(String prefix) {
        // Filters the server's whole received list by prefix; callers compare sizes taken before
        // and after a call.
        List<String> list = new ArrayList<>();
        for (String line : SERVER.received()) {
            if (line.startsWith(prefix)) {
                list.add(line);
            }
        }
        return list;
    }
}
