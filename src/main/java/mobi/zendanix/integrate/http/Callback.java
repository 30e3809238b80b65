/*
 * Receives a request's outcome: the entity on success, or an error code and reason.
 */
package mobi.zendanix.integrate.http;

public interface Callback<T>
{
    public void onSuccess(T entity);

    public void onFailure(int error, String reason);
}
