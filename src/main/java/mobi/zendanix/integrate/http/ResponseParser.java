/*
 * Turns decoded response text into the entity; returning null makes RequestTask report failure.
 */
package mobi.zendanix.integrate.http;

public interface ResponseParser<T>
{
	public T parse(String response);
}
