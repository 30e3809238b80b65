package mobi.zendanix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import mobi.zendanix.stubs.StandInServer;

/**
 * The stand-in server on the port that "zendanix.server" names (set by the build), started once.
 */
public final class TestServer {

    public static final StandInServer SERVER = StandInServer.start(
            Integer.parseInt(System.getProperty("zendanix.server").replaceAll(".*:", "")));

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
