package mobi.zendanix.tj.event;

/**
 * An event waiting in the cache file: its unique key, the encoded data and its status (0 = idle).
 */
public class CachedEvent {
    private String key;
    private String data;
    private int status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
