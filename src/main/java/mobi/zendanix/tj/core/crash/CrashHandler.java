/*
 * Turns a Throwable's printed stack trace into a short exception name and a detail text, and sends
 * both to EventReporter.reportCrash. register puts the single instance in front of the previous
 * default handler, and uncaughtException records a crash without a prefix and then forwards it.
 * report is the path TjController calls, and it prefixes the text with the type and "=". The
 * static flags crashing and handling are never reset, so each guarded path acts once per process;
 * a report with a null thread skips handleException and its flag.
 */
package mobi.zendanix.tj.core.crash;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import mobi.zendanix.tj.TjController;
import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.TjConstants;

/**
 * 统计错误异常处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /***
     * 标识符 崩溃异常还未初始化
     */
    public static final int TYPE_UNINITIALIZED = 1;
    /**
     * 标识符 崩溃异常已经初始化
     */
    public static final int TYPE_INITIALIZED = 2;
    /**
     * 分割符
     */
    private static final String SEPARATOR = "=";

    /**
     * Created eagerly; init only replaces the static context, so every caller shares this one
     * handler and the context from the latest init is the one passed to EventReporter.
     */
    private static CrashHandler self = new CrashHandler();
    private static Context mContext;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 崩溃标识符，收到崩溃时设置为true
     */
    private static volatile boolean crashing = false;

    /**
     * 处理异常时设置为true
     */
    private volatile static boolean handling = false;

    private CrashHandler() {
    }

    public static CrashHandler init(Context context) {
        mContext = context;
        return self;
    }

    public static CrashHandler getInstance() {
        return self;
    }

    /**
     * Uncaught Exception
     */
    public void register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Records the crash, then hands it to the previous default handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A second uncaught exception, including one thrown while this one is handled, returns
        // without recording or forwarding.
        if (crashing) {
            return;
        }

        try {
            crashing = true;
            handleException(ex, false, "");
            if (defaultHandler != null) {
                Logger.log(TjConstants.LogText.CRASH_HANDLER_FORWARD);
                defaultHandler.uncaughtException(thread, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动捕获的异常，然后保存日志
     */
    public void report(Thread thread, Throwable ex, int type) {
        // Example: TYPE_UNINITIALIZED gives the prefix "1=", and with a null thread "!1=".
        String prefix = type + SEPARATOR;
        if (thread == null) {
            // no thread: marked with "!"
            recordException(ex, true, "!" + prefix);
        } else {
            handleException(ex, true, prefix);
        }
    }

    /**
     * Returns at once after the first call, so later crashes reaching it are not recorded. It sets
     * TjController started, records the crash, then blocks the calling thread for 1000 ms; in
     * uncaughtException this means the previous handler is called a second after recording.
     */
    private void handleException(Throwable ex, boolean isReportedManually, String prefix) {
        if (handling) {
            return;
        }
        handling = true;
        TjController.getInstance().setStarted(true);
        recordException(ex, isReportedManually, prefix);
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordException(Throwable ex, boolean isReportedManually, String prefix) {
        if (ex == null) {
            return;
        }
        saveStack(toStackBuffer(ex), isReportedManually, prefix);
    }

    private void saveStack(String stack, boolean isReportedManually, String prefix) {
        String exception;
        String detail;
        try {
            if (TextUtils.isEmpty(stack)) {
                return;
            }

            String[] stackLines = stack.split("\n");
            if (stackLines == null) {
                return;
            }

            // 1.Now pick the detail trace length
            int linesToTake = Math.min(stackLines.length, 30); // if there is less than 30 lines, the linesToTake variable should be smaller
            detail = "";
            for (int i = 0; i < linesToTake; i++) {
                detail += stackLines[i] + "\n";
            }

            exception = "";
            boolean foundCausedBy = false; // once true, later "Caused by"s are ignored
            int foundCausedByAtIndex = -1; // index of where the first "Caused by" was found
            // 2.Find first Caused by
            for (int i = 0; i < stackLines.length; i++) {
                String line = stackLines[i];

                int causedByPos = line.indexOf("Caused by:");

                if (!foundCausedBy && -1 != causedByPos) {
                    if (i >= linesToTake) {
                        detail += line + "\n";
                    }

                    // Takes the text after "Caused by: " up to the end of "Exception" (9
                    // characters), else of "Error" (5), else the rest of the line. Example:
                    // "Caused by: java.lang.IllegalStateException: boom" gives
                    // "java.lang.IllegalStateException". If the match lies before the start,
                    // substring throws and the catch below falls back to the defaults.
                    int pos = line.indexOf("Exception");
                    if (-1 != pos) {
                        exception = line.substring(causedByPos + "Caused by:".length() + 1, pos + 9);
                    } else {
                        pos = line.indexOf("Error");
                        if (-1 != pos) {
                            exception = line.substring(causedByPos + "Caused by:".length() + 1, pos + 5);
                        } else {
                            exception = line.substring(causedByPos + "Caused by:".length() + 1);
                        }
                    }

                    foundCausedBy = true;
                    foundCausedByAtIndex = i;
                }

                if (foundCausedBy && i >= linesToTake) {
                    // take some more lines after the "Caused by" to get the detail
                    if (i > foundCausedByAtIndex && i < foundCausedByAtIndex + 30) {
                        detail += line + "\n";
                    }
                }

                // Before any "Caused by" appears, each line containing "Exception" overwrites the
                // name, so the last such line wins; the frame lines ("\tat ...") are skipped.
                if (!foundCausedBy) {
                    int pos = line.indexOf("Exception");
                    if (-1 != pos && !line.startsWith("\tat ")) {
                        exception = line.substring(0, pos + 9);
                    }
                }
            }

            // Drops the trailing newline and caps detail at 8192 characters, using
            // "java.lang.RuntimeException" when nothing is left; an exception name over 100
            // characters is replaced the same way.
            if (TextUtils.isEmpty(detail)) {
                detail = "java.lang.RuntimeException";
            } else {
                if (detail.endsWith("\n")) {
                    detail = detail.substring(0, detail.length() - 1);
                }

                if (TextUtils.isEmpty(detail)) {
                    detail = "java.lang.RuntimeException";
                } else if (detail.length() > 8192) {
                    detail = detail.substring(0, 8192);
                }
            }

            if (TextUtils.isEmpty(exception)) {
                exception = "java.lang.RuntimeException";
            } else if (exception.length() > 100) {
                exception = "java.lang.RuntimeException";
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = "java.lang.RuntimeException";
            detail = "java.lang.RuntimeException";
        }

        // The prefix is added after the length caps, so a reported text can exceed 100 or 8192
        // characters by the prefix length.
        if (isReportedManually) {
            exception = prefix + exception;
            detail = prefix + detail;
        }

        EventReporter.getInstance(mContext).reportCrash(exception, detail);
    }

    /**
     * 返回异常信息
     */
    private String toStackString(Throwable ex) {
        // printStackTrace writes the standard layout that saveStack parses: frame lines that start
        // with a tab and "at ", and each cause on a line beginning "Caused by:".
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * 返回异常信息
     */
    private String toStackBuffer(Throwable ex) {
        StringBuffer stack = new StringBuffer();
        stack.append(toStackString(ex));
        return stack.toString();
    }
}
