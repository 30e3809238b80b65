package mobi.zendanix.tj.event;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Online timer: ticks every PERIOD seconds on its own thread until stopped.
 */
public class OnlineTimer {

    //上报周期（秒）
    public static final long PERIOD = 60;

    private Timer timer;
    private TimerCallback callback;
    private long startTime;

    public synchronized void start(final TimerCallback callback) {
        this.callback = callback;
        startTime = System.currentTimeMillis();
        // A daemon thread, so a timer left running does not keep the process alive.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                callback.onTick(getSeconds());
            }
        }, PERIOD * 1000, PERIOD * 1000);
    }

    /**
     * Does nothing when not running.
     */
    public synchronized void stop() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        callback.onStop(getSeconds());
    }

    private long getSeconds() {
        return (System.currentTimeMillis() - startTime) / 1000;
    }
}
