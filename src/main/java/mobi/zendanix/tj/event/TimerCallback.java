package mobi.zendanix.tj.event;

/**
 * Callback of OnlineTimer; both methods get the seconds online since start.
 */
public interface TimerCallback {

    void onTick(long seconds);

    void onStop(long seconds);
}
