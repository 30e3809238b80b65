/*
 * Runs one HTTP request synchronously on the caller's thread and reports the outcome through a
 * Callback. execute hands its varargs to doRequest, which encodes the body with StringCodec, sends
 * it through HttpClient by GET or POST, decodes the reply and turns it into T with the optional
 * ResponseParser. onPostExecute then calls onSuccess for a non-null result, or onFailure
 * otherwise. Failure details pass between the two steps in the errorCode and errorMessage fields,
 * so an instance should run only one request at a time.
 */
package mobi.zendanix.tj.http;

import android.content.Context;
import android.text.TextUtils;

import mobi.zendanix.tj.data.StringCodec;
import mobi.zendanix.tj.util.Logger;

/**
 * 同步执行请求，编码请求参数并解码返回内容
 */
public class RequestTask<T> {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    private Context context;
    private ResponseParser<T> parser;
    /**
     * Must be non-null, since onPostExecute calls it on every outcome.
     */
    private Callback<T> callback;
    /**
     * Set only on failure paths in doRequest and read by onPostExecute: -1 for no arguments or a
     * thrown exception, -2 for empty content.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * Only METHOD_GET and METHOD_POST send anything; the no-method constructor picks POST.
     */
    private int method;

    public RequestTask(Context context, ResponseParser<T> parser, Callback<T> callback) {
        this(context, METHOD_POST, parser, callback);
    }

    public RequestTask(Context context, int method, ResponseParser<T> parser, Callback<T> callback) {
        this.context = context;
        this.method = method;
        this.parser = parser;
        this.callback = callback;
    }

    public void execute(String... params) {
        onPostExecute(doRequest(params));
    }


    protected T doRequest(String... params) {
        if (params.length == 0) {
            errorCode = -1;
            errorMessage = "参数错误！";
            return null;
        }

        try {
            // params[0] is the URL; params[1] becomes the body only when exactly two values are
            // passed, so one value or three or more give an empty body.
            String url = params[0];
            String post = params.length == 2 ? params[1] : "";
            Logger.log("url = " + url + "\npost = " + post);
            // The body is encoded even for GET, but only the POST branch sends it.
            String data = StringCodec.encode(post);
            String result = "";
            if (method == METHOD_GET) {//不跟参数的
                result = HttpClient.get(url);
            } else if (method == METHOD_POST) {//跟参数
                result = HttpClient.post(url, data);
            }
            String content = StringCodec.decode(result);
            Logger.log("content:" + content);
            // A parser that returns null also leads to onFailure.
            if (!TextUtils.isEmpty(content) && parser != null) {
                return parser.parse(content);
            } else if (!TextUtils.isEmpty(content)) {
                // Without a parser, the decoded text itself is the result, which fits when T is
                // String.
                return (T) content;
            } else {
                // A non-200 status or empty content fails with -2 (-1 stands for no network).
                errorCode = -2;
                errorMessage = "服务器无响应";
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = -1;
            errorMessage = "网络错误，网络不给力";
            return null;
        }
    }

    protected void onPostExecute(T result) {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(errorCode, errorMessage);
            Logger.log("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
        }
    }

}
