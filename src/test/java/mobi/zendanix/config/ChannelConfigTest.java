/*
 * Points the app's sourceDir at handmade APK files to see which package id loadConfig picks, and
 * checks the fields buildRequestJson puts into a request. Each APK is a tiny zip whose comment or
 * an inserted signing block carries channel JSON. Loading overwrites static state in Constants and
 * RequestBuilder, so restore puts the package id, the cached doubtable id and RequestBuilder's
 * fields back after each test.
 */
package mobi.zendanix.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.zendanix.integrate.account.CacheKeys;
import mobi.zendanix.integrate.account.RequestBuilder;
import mobi.zendanix.integrate.account.ShareCacheHelper;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.tj.ZendaNixTjSdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final int packageId = Constants.ZENDANIX_PACKET_ID;

    @After
    public void restore() throws Exception {
        Constants.ZENDANIX_PACKET_ID = packageId;
        ShareCacheHelper.putString(app, CacheKeys.keyDoubtableId, "");
        // doubtableId is a private static field, cleared through reflection and paired with
        // marking device info stale, so no value from this test stays inside RequestBuilder.
        Field doubtable = RequestBuilder.class.getDeclaredField("doubtableId");
        doubtable.setAccessible(true);
        doubtable.set(null, null);
        RequestBuilder.deviceInfoStale = true;
    }

    @Test
    public void loadConfigTakesPackageIdFromApkChannelInfo() throws Exception {
        // a plain APK: the config's own package id and fields
        assertEquals(2001, loadWith(apk(null, null)));
        assertEquals(1001, Constants.ZENDANIX_GAME_ID);
        assertEquals("1", Constants.CHECK_PACKAGE);
        assertEquals("1.0", Constants.CHANNEL_VERSION);
        assertEquals("1.0", Constants.SERIAL_VERSION);
        assertEquals("1", Constants.SUBJECT_ID);
        // v1: channel JSON in the zip comment
        assertEquals(4004, loadWith(apk("{\"package_id\":\"4004\"}", null)));
        // v2: the signing block's channel value
        assertEquals(3003, loadWith(apk(null, block(true, "{\"package_id\":\"3003\"}"))));
        // a signing block without a v2 signature: the comment still rules
        assertEquals(4004, loadWith(apk("{\"package_id\":\"4004\"}", block(false, "{\"package_id\":\"3003\"}"))));
    }

    @Test
    public void requestJsonCarriesChannelOrFixedFieldsIdsDeviceAndDoubtableId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        // Marked stale after ANDROID_ID changes, because the request below is expected to carry
        // the new value aid42.
        RequestBuilder.deviceInfoStale = true;
        ShareCacheHelper.putString(app, CacheKeys.keyDoubtableId, "dbt7");

        // The extra JSON's role field is merged in, and with the flag true the channel fields come
        // from the loaded config: 9, 1.0, 1, 1.0 and 1.
        JSONObject json = RequestBuilder.buildRequestJson(app, "{\"role\":\"r1\"}", true);
        assertEquals("r1", json.getString("role"));
        assertEquals("9 1.0 1 1.0 1", json.get("channel_id") + " " + json.get("channel_version") + " "
                + json.get("serial_id") + " " + json.get("serial_version") + " " + json.get("subject_id"));
        assertEquals(1, json.getInt("platform"));
        assertEquals(1001, json.getInt("game_id"));
        assertEquals(2001, json.getInt("package_id"));
        assertEquals(Constants.DEVICE_ID, json.getString("device_code"));
        assertEquals(ZendaNixTjSdk.getDeviceKey(app), json.getString("device_key"));
        assertEquals("aid42", json.getString("android_id"));
        assertEquals("dbt7", json.getString("doubtable_id"));
        assertEquals(ZendaNixTjSdk.getSdkFullVersion(), json.getString("sdk_full_version"));

        // With an empty extra and the flag false, the fixed values 57 and 3.0.0 appear instead of
        // the config's.
        json = RequestBuilder.buildRequestJson(app, "", false);
        assertEquals("57 3.0.0 1 3.0.0", json.get("channel_id") + " " + json.get("channel_version") + " "
                + json.get("serial_id") + " " + json.get("serial_version"));
    }

    /**
     * The package manager's live ApplicationInfo is edited so loadConfig reads this APK, and the
     * chosen package id is read back from Constants.
     */
    private int loadWith(File apk) {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.sourceDir = info.publicSourceDir = apk.getPath();
        RequestBuilder.loadConfig(app);
        return Constants.ZENDANIX_PACKET_ID;
    }

    /** A one-entry zip with an optional comment and an optional signing block before the central directory. */
    private File apk(String comment, byte[] block) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {1, 2, 3});
            zip.setComment(comment);
        }
        ByteBuffer zip = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 bytes plus the comment, so it starts that far
        // from the end; a 21-byte comment in a 200-byte zip puts it at 157.
        int eocd = zip.capacity() - 22 - (comment == null ? 0 : comment.getBytes(UTF_8).length);
        // Bytes 16 to 19 of that record hold the central directory's offset, little-endian as the
        // ZIP format uses.
        int cd = zip.getInt(eocd + 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file is rebuilt as the entries, then the block, then the central directory and end
        // record.
        out.write(zip.array(), 0, cd);
        if (block != null) {
            out.write(block);
            // The block sits right before the central directory, and the stored offset grows by
            // its size so readers still find the directory.
            zip.putInt(eocd + 16, cd + block.length);
        }
        out.write(zip.array(), cd, zip.capacity() - cd);
        File file = tmp.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** APK Signing Block: size, id-value pairs (the v2 signature if asked, the channel), size, magic. */
    private static byte[] block(boolean v2, String channel) {
        // 256 bytes leave room for the v2 pair (28 bytes) and a channel pair whose value is at
        // most 216 bytes.
        ByteBuffer pairs = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        if (v2) {
            // Each pair is an 8-byte length covering the 4-byte id and the value, then the id,
            // then the value; the v2 pair's value is 16 zero bytes.
            pairs.putLong(4 + 16).putInt(0x7109871a).put(new byte[16]);
        }
        byte[] value = channel.getBytes(UTF_8);
        pairs.putLong(4 + value.length).putInt(-2012129793).put(value);
        int n = pairs.position();
        ByteBuffer block = ByteBuffer.allocate(n + 32).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count everything after the first: the pairs, the second size and the
        // 16-byte magic, n + 24; both pairs with the 21-byte channel JSON give n = 61, size 85 and
        // a 93-byte block.
        block.putLong(n + 24).put(pairs.array(), 0, n).putLong(n + 24).put("APK Sig Block 42".getBytes(UTF_8));
        return block.array();
    }
}
