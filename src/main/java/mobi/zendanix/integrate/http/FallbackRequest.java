/*
 * Sends a request through RequestTask to a primary host. If that fails or yields a null entity, it
 * retries once on a backup host made by swapping the host name in the URL. Each of three host
 * families keeps a backup timestamp in PreferenceUtil. recordFallbackTime writes it when a backup
 * attempt succeeds, buildUrl sends new requests straight to the backup while the stamp is under
 * five minutes old, and isFallbackActive stops a second retry while a stamp exists. Timeouts and
 * the executor must be set before request() or execute(), since they are copied into each task as
 * it is built.
 */
package mobi.zendanix.integrate.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.Executor;

import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.PreferenceUtil;

public class FallbackRequest<T> {

	public final static int METHOD_GET = 1;
	public final static int METHOD_POST = 2;

	private int method;
	private LoadingDialog dialog;

	private ResponseParser<T> parser;
	private Callback<T> callback;
	private Context context;

	// A "debug" file on external storage switches requests from https to http
	// in debuggable builds
	private static boolean debugMode = new File(
			Environment.getExternalStorageDirectory() + "/debug").isFile();

	/**
	 * Default pool when execute() was not given an executor, so several requests can run at once
	 * rather than one after another.
	 */
	public final static Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

	/**
	 * Connect and read limits in milliseconds, handed to each task for HttpURLConnection; zero or
	 * less there falls back to HttpUtil's 15 s defaults.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 10000;

	/**
	 * Length of each task's watchdog in milliseconds; RequestTask cancels the attempt when it runs
	 * out and starts no watchdog for zero or less.
	 */
	private int timeout = 10000;

	/**
	 * URL of the latest request(); it selects the host family for every preference key and for the
	 * backup substitution.
	 */
	private String baseUrl;
	/**
	 * Stays set after execute(), so later request() calls on this object reuse the same executor.
	 */
	private Executor executor;

	public FallbackRequest(Context context, Callback<T> callback) {
		this(context, METHOD_POST, callback);
	}

	public FallbackRequest(Context context, int method, Callback<T> callback) {
		this(context, method, null, null, callback);
	}

	public FallbackRequest(Context context, ResponseParser<T> parser,
			Callback<T> callback) {
		this(context, METHOD_POST, null, parser, callback);
	}

	public FallbackRequest(Context context, LoadingDialog dialog,
			ResponseParser<T> parser, Callback<T> callback) {
		this(context, METHOD_POST, dialog, parser, callback);
	}

	public FallbackRequest(Context context, int method,
			ResponseParser<T> parser, Callback<T> callback) {
		this(context, method, null, parser, callback);
	}

	public FallbackRequest(Context context, int method, LoadingDialog dialog,
			ResponseParser<T> parser, Callback<T> callback) {

		this.context = context;
		this.method = method;
		this.dialog = dialog;
		this.parser = parser;
		this.callback = callback;
	}

	public void execute(Executor executor, String url, String param) {
		this.executor = executor;
		request(url, param);
	}

	public void request(String url, final String param) {
		baseUrl = url;
		// The first attempt passes a non-null entity straight to the caller. A null entity or a
		// failure starts one backup attempt unless this family's stamp is already set; in that
		// case the caller gets the failure, with -1 and an empty reason for a null entity.
		RequestTask<T> task = new RequestTask<T>(context, dialog, parser,
				new Callback<T>() {

					@Override
					public void onSuccess(T entity) {
						if (entity != null) {
							callback.onSuccess(entity);
						} else {
							boolean fallbackRequested = false;
							if (isFallbackActive()) {
								fallbackRequested = false;
							} else {
								requestFallback(param);
								fallbackRequested = true;
							}
							if (!fallbackRequested) {
								callback.onFailure(-1, "");
							}
						}
					}

					@Override
					public void onFailure(int error, String reason) {
						boolean fallbackRequested = false;
						if (isFallbackActive()) {
							fallbackRequested = false;
						} else {
							requestFallback(param);
							fallbackRequested = true;
						}
						if (!fallbackRequested) {
							callback.onFailure(error, reason);
						}
					}
				});

		// Timeouts are read at this point, so setters called after request() do not affect this
		// attempt.
		task.setConnectTimeout(connectTimeout);
		task.setTimeout(timeout);
		task.setReadTimeout(readTimeout);

		// This may already be the backup URL when the family's stamp is under five minutes old.
		String realUrl = buildUrl(false);
		if (executor != null) {
			task.executeOnExecutor(executor, new String[] {
					isDebugMode() ? realUrl.replace("https://", "http://") : realUrl,
					param });
		} else {
			task.executeOnExecutor(THREAD_POOL_EXECUTOR, new String[] {
					isDebugMode() ? realUrl.replace("https://", "http://") : realUrl,
					param });
		}
	}

	/**
	 * Needs both the debug file and a debuggable app; a null context gives false.
	 */
	private boolean isDebugMode() {
		return debugMode
				&& context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The single retry against the backup host; its failures go straight to the caller and never
	 * start another retry.
	 */
	private void requestFallback(String param) {
		RequestTask<T> task = new RequestTask<T>(context, dialog, parser,
				new Callback<T>() {

					@Override
					public void onSuccess(T entity) {
						// The stamp is written before the entity check, keeping the backup host
						// preferred for the next five minutes of this family's requests.
						recordFallbackTime();
						if (entity != null) {
							callback.onSuccess(entity);
						} else {
							callback.onFailure(-1, "数据解析失败");
						}
					}

					@Override
					public void onFailure(int error, String reason) {
						callback.onFailure(error, reason);
					}
				});

		task.setConnectTimeout(connectTimeout);
		task.setTimeout(timeout);
		task.setReadTimeout(readTimeout);

		String realUrl = buildUrl(true);
		if (executor != null) {
			task.executeOnExecutor(executor, new String[] {
					isDebugMode() ? realUrl.replace("https://", "http://") : realUrl,
					param });
		} else {
			task.executeOnExecutor(THREAD_POOL_EXECUTOR, new String[] {
					isDebugMode() ? realUrl.replace("https://", "http://") : realUrl,
					param });
		}
	}

	// The backup domain stays in use for five minutes after it last succeeded
	private String buildUrl(boolean fallback) {
		// With fallback true the backup URL is returned with no time check.
		if (fallback) {
			return toFallbackUrl(baseUrl);
		}

		// Example: a stamp written 240000 ms ago is inside the 300000 ms window, so the backup URL
		// is used. At 360000 ms the stamp is reset to 0 and the primary URL is used, and
		// isFallbackActive then reports false, so a failure can retry on the backup again.
		if (isFallbackActive()) {
			String url = baseUrl;
			if (baseUrl.contains(Constants.API_19MENG)) {
				long fallbackTime = PreferenceUtil
						.getInstance(context)
						.getLong(
								Constants.RH_BACKUP_DOMAIN_API_19MENG_ENABLE_TIME,
								0);
				if (System.currentTimeMillis() - fallbackTime <= 5 * 60 * 1000) {
					url = toFallbackUrl(url);
				} else {
					PreferenceUtil.getInstance(context).putLong(
							Constants.RH_BACKUP_DOMAIN_API_19MENG_ENABLE_TIME,
							0);
				}
			} else if (baseUrl.contains(Constants.PASSPORT_910APP)) {
				long fallbackTime = PreferenceUtil
						.getInstance(context)
						.getLong(
								Constants.RH_BACKUP_DOMAIN_PASSPORT_910APP_ENABLE_TIME,
								0);
				if (System.currentTimeMillis() - fallbackTime <= 5 * 60 * 1000) {
					url = toFallbackUrl(url);
				} else {
					PreferenceUtil
							.getInstance(context)
							.putLong(
									Constants.RH_BACKUP_DOMAIN_PASSPORT_910APP_ENABLE_TIME,
									0);
				}
			} else if (baseUrl.contains(Constants.PAY_910APP)) {
				long fallbackTime = PreferenceUtil.getInstance(context).getLong(
						Constants.RH_BACKUP_DOMAIN_PAY_910APP_ENABLE_TIME, 0);
				if (System.currentTimeMillis() - fallbackTime <= 5 * 60 * 1000) {
					url = toFallbackUrl(url);
				} else {
					PreferenceUtil.getInstance(context).putLong(
							Constants.RH_BACKUP_DOMAIN_PAY_910APP_ENABLE_TIME,
							0);
				}
			}
			// A URL outside the three families comes back unchanged.
			return url;
		}

		return baseUrl;
	}

	/**
	 * Active only means a non-zero stamp exists for the family; expiry is enforced in buildUrl,
	 * which clears stale stamps.
	 */
	private boolean isFallbackActive() {
		boolean active = false;
		// The checks run in this order, so a URL containing more than one family name is treated
		// as the first one that matches.
		if (baseUrl.contains(Constants.API_19MENG)) {
			long fallbackTime = PreferenceUtil.getInstance(context).getLong(
					Constants.RH_BACKUP_DOMAIN_API_19MENG_ENABLE_TIME, 0);
			if (fallbackTime > 0) {
				active = true;
			}
		} else if (baseUrl.contains(Constants.PASSPORT_910APP)) {
			long fallbackTime = PreferenceUtil
					.getInstance(context)
					.getLong(Constants.RH_BACKUP_DOMAIN_PASSPORT_910APP_ENABLE_TIME,
							0);
			if (fallbackTime > 0) {
				active = true;
			}
		} else if (baseUrl.contains(Constants.PAY_910APP)) {
			long fallbackTime = PreferenceUtil.getInstance(context).getLong(
					Constants.RH_BACKUP_DOMAIN_PAY_910APP_ENABLE_TIME, 0);
			if (fallbackTime > 0) {
				active = true;
			}
		}
		return active;
	}

	/**
	 * Swaps the primary host name for its backup counterpart; a URL in none of the three families
	 * yields an empty string.
	 */
	private String toFallbackUrl(String url) {
		String fallbackUrl = "";
		if (url.contains(Constants.API_19MENG)) {
			fallbackUrl = url.replace(Constants.API_19MENG,
					Constants.API_49YU);
		} else if (url.contains(Constants.PASSPORT_910APP)) {
			fallbackUrl = url.replace(Constants.PASSPORT_910APP,
					Constants.PASSPORT_49YU);
		} else if (url.contains(Constants.PAY_910APP)) {
			fallbackUrl = url.replace(Constants.PAY_910APP, Constants.PAY_49YU);
		}
		return fallbackUrl;
	}

	private void recordFallbackTime() {
		if (baseUrl.contains(Constants.API_19MENG)) {
			PreferenceUtil.getInstance(context).putLong(
					Constants.RH_BACKUP_DOMAIN_API_19MENG_ENABLE_TIME,
					System.currentTimeMillis());
		} else if (baseUrl.contains(Constants.PASSPORT_910APP)) {
			PreferenceUtil
					.getInstance(context)
					.putLong(Constants.RH_BACKUP_DOMAIN_PASSPORT_910APP_ENABLE_TIME,
							System.currentTimeMillis());
		} else if (baseUrl.contains(Constants.PAY_910APP)) {
			PreferenceUtil.getInstance(context).putLong(
					Constants.RH_BACKUP_DOMAIN_PAY_910APP_ENABLE_TIME,
					System.currentTimeMillis());
		}
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
