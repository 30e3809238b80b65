package mobi.zendanix.tj.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.zendanix.integrate.http.HttpUtil;

/**
 * 统计文件：事件缓存和用户行为日志，都在应用的 files 目录下
 */
public class FileStore {

    /**
     * The file as UTF-8 text; "" when it does not exist or cannot be read.
     */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(HttpUtil.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the file's content; false when it cannot be written.
     */
    public static boolean writeFile(Context context, String name, String content) {
        return write(new File(context.getFilesDir(), name), content, false);
    }

    /**
     * A non-empty record is appended to the log file and "" returned. An empty record uploads
     * the log: zipped (one entry named like the log) into zipName, sent hex-encoded under tag,
     * and on success the log is deleted when deleteAfterUpload. Returns the server reply, or ""
     * when there was no log to send. Only the "hex" encoding is asked for.
     */
    public static String uploadLogFile(Context context, String logName, String zipName, String record,
                                       final boolean deleteAfterUpload, String tag, String encoding,
                                       final UploadUtil.UploadCallback callback) {
        final File log = new File(context.getFilesDir(), logName);
        if (!TextUtils.isEmpty(record)) {
            write(log, record, true);
            return "";
        }
        if (log.length() == 0) {
            return "";
        }
        File zip = new File(context.getFilesDir(), zipName);
        String body;
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            out.putNextEntry(new ZipEntry(logName));
            out.write(HttpUtil.readAll(new FileInputStream(log)));
            out.close();
            body = Md5Util.toHex(HttpUtil.readAll(new FileInputStream(zip)));
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure();
            return "";
        } finally {
            zip.delete();
        }
        return UploadUtil.uploadString(body, tag, new UploadUtil.UploadCallback() {
            @Override
            public void onSuccess() {
                if (deleteAfterUpload) {
                    log.delete();
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    private static boolean write(File file, String content, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
