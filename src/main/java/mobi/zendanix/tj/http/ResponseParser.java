/*
 * Turns decoded reply text into a typed result; null means failure.
 */
package mobi.zendanix.tj.http;

public interface ResponseParser<T> {
    public T parse(String json);
}
