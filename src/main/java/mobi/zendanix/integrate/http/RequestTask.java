/*
 * Drives one request through AsyncTask. onPreExecute shows the dialog on the UI thread, and
 * doRequest makes the blocking call on a worker thread, recording failures in errorCode and
 * errorMessage. onPostExecute then closes the dialog and calls the Callback. When timeout is
 * positive, a watchdog thread races the request; the answered flag lets only the first of
 * onPostExecute and the watchdog report. Method, parser, dialog and timeouts must be set before
 * execution, because doRequest reads them on the worker thread.
 */
package mobi.zendanix.integrate.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.tj.data.StringCodec;
import mobi.zendanix.integrate.util.Logger;
import mobi.zendanix.integrate.util.StringUtil;

/**
 * Runs one HTTP request in the background. It encodes the body with StringCodec, decodes the reply, then
 * parses it.
 */
public class RequestTask<T> extends AsyncTask<String, Integer, T> {

	/**
	 * Constructors without a method use METHOD_POST; any other value skips both branches in
	 * doRequest and leaves content as an empty string before decoding.
	 */
	public final static int METHOD_GET = 1;
	public final static int METHOD_POST = 2;

	private int method;
	private LoadingDialog dialog;

	private ResponseParser<T> parser;
	private Callback<T> callback;
	private Context context;

	/**
	 * Written on the worker thread when a request fails, read later by onPostExecute or
	 * abortRequest; they stay 0 and null if a parser returns null without an error.
	 */
	private int errorCode;
	private String errorMessage;

	/**
	 * Stay 0 unless set, and HttpUtil then applies its 15 s defaults.
	 */
	private int connectTimeout;
	private int readTimeout;

	/**
	 * Watchdog length in ms; the default 0 starts no watchdog, so only the connection timeouts
	 * limit the request.
	 */
	private int timeout;

	// Set by whichever comes first, the result or the timeout, so the callback hears only one.
	private final AtomicBoolean answered = new AtomicBoolean();

	public RequestTask(Context context, Callback<T> callback) {
		this(context, METHOD_POST, callback);
	}

	public RequestTask(Context context, int method, Callback<T> callback) {
		this(context, method, null, null, callback);
	}

	public RequestTask(Context context, ResponseParser<T> parser,
			Callback<T> callback) {
		this(context, METHOD_POST, null, parser, callback);
	}

	public RequestTask(Context context, LoadingDialog dialog,
			ResponseParser<T> parser, Callback<T> callback) {
		this(context, METHOD_POST, dialog, parser, callback);
	}

	public RequestTask(Context context, int method, ResponseParser<T> parser,
			Callback<T> callback) {
		this(context, method, null, parser, callback);
	}

	public RequestTask(Context context, int method, LoadingDialog dialog,
			ResponseParser<T> parser, Callback<T> callback) {

		this.context = context;
		this.method = method;
		this.dialog = dialog;
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// A dialog that cannot be shown does not stop the request.
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected T doInBackground(String... params) {
		return doRequest(params);
	}

	protected T doRequest(String... params) {

		if (params.length == 0) {
			errorCode = -1;
			errorMessage = "参数错误！";
			return null;
		}

		try {
			String url = params[0];
			String post = "";
			// Only a second parameter is taken as the body; with one parameter an empty string is
			// encoded and sent.
			if (params.length == 2) {
				post = params[1];
			}
			Logger.log("url = " + url + "\npost = " + post);

			String encode;

			encode = StringCodec.encode(post);

			try {
				// The watchdog starts after encoding, so only the network call and what follows
				// count against timeout.
				startTimeoutTimer(getTimeout());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String content = "";
			// GET uses HttpUtil's fixed 15 s limits and sends no body.
			if (method == METHOD_GET) {
				content = HttpUtil.get(url);
			} else if (method == METHOD_POST) {
				content = HttpUtil.postWithTimeouts(url, encode, "UTF-8",
						getConnectTimeout(), getReadTimeout());
			}
			Logger.log("content:" + content);

			content = StringCodec.decode(content);

			// A non-200 status or an empty reply fails with -2 (-1 stands for no network).
			if (StringUtil.isEmpty(content)) {
				errorCode = -2;
				errorMessage = "服务器无响应";
				return null;
			} else {
				if (parser != null) {
					// A null from the parser is reported by onPostExecute as a failure with
					// whatever the error fields hold.
					return parser.parse(content);
				} else
					return (T) content;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -1;
			errorMessage = "网络错误，网络不给力";
			return null;
		}
	}

	// Cancels the task on a separate looper thread once the duration has passed
	private void startTimeoutTimer(final int duration) {
		if (duration <= 0) {
			return;
		}

		// A dedicated thread with its own Looper lets the Handler fire the timeout without the UI
		// thread; quitting that looper afterwards ends the thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();

					final Handler handler = new Handler();
					final Runnable timeoutTask = new Runnable() {

						@Override
						public void run() {

							try {
								// If the result already won the race, the watchdog only shuts down
								// its looper.
								if (RequestTask.this != null
										&& RequestTask.this.getStatus() != Status.FINISHED
										&& answered.compareAndSet(false, true)) {
									// cancel(true) interrupts the worker, and AsyncTask then calls
									// onCancelled instead of onPostExecute, so the failure has to
									// be sent from abortRequest.
									RequestTask.this.cancel(true);
									abortRequest();
									Logger.log("-------------- request time out with "
											+ duration / 1000 + "s");
								}

								handler.removeCallbacks(this);
								Looper.myLooper().quit();
								Logger.log(duration / 1000
										+ "s,request timer end");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					};

					handler.postDelayed(timeoutTask, duration);

					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onPostExecute(T result) {

		// Skipped when the watchdog has already answered or the task was cancelled; otherwise this
		// call takes the flag.
		if (isCancelled() || !answered.compareAndSet(false, true)) {
			return;
		}

		try {
			if (dialog != null) {
				dialog.close();
			}

			// References are dropped so the finished task does not keep the Activity or dialog
			// alive.
			dialog = null;
			context = null;

			if (result != null) {
				callback.onSuccess(result);

			} else {
				callback.onFailure(errorCode, errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		try {
			super.onCancelled();
			Logger.log("onCancelled");
			if (dialog != null)
				dialog.close();
			dialog = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void abortRequest() {
		try {
			// Only an Activity context can post to the UI thread here; with any other context, or
			// once context was cleared, a timeout reaches no callback.
			if (context != null && context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (dialog != null)
							dialog.close();

						if (callback != null) {
							// Reports the error fields as they stand when the timeout fires, which
							// may still be unset because the request has not finished.
							callback.onFailure(errorCode, errorMessage);
						}

						dialog = null;
						context = null;
					}
				});
			}
			Logger.log("close Request");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
