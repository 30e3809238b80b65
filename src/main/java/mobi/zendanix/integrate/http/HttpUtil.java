/*
 * Blocking HTTP helpers over HttpURLConnection. Every call opens its connection through
 * openConnection, which sets the method, the timeouts and a fixed header set. The POST variants
 * all end in postWithTimeouts, which writes the body, unpacks a gzip or deflate reply and returns
 * the text. It returns null for a non-200 status or a read failure. get does the same for GET
 * without unpacking, and both paths drain streams through readAll.
 */
package mobi.zendanix.integrate.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpUtil {
	/**
	 * Used when callers give no timeout, and whenever openConnection receives a value of zero or
	 * less.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
	private static final int DEFAULT_READ_TIMEOUT = 15 * 1000;

	public static String postWithCharset(String url, String data,
			String charset) throws IOException {
		return postWithTimeouts(url, data, charset, DEFAULT_CONNECT_TIMEOUT,
				DEFAULT_READ_TIMEOUT);
	}

	public static String postWithTimeouts(String url, String data,
			String charset, int connectionTimeout, int readTimeout)
			throws IOException {

		byte[] bytes = data.getBytes();

		HttpURLConnection conn = openConnection(url, "POST", connectionTimeout,
				readTimeout);

		// Enables the request body; the connection is actually made at getOutputStream below.
		conn.setDoOutput(true);

		// Content-Length counts bytes, so a body with multi-byte characters still gets its true
		// length.
		conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));

		try (OutputStream out = conn.getOutputStream()) {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}

		try {

			int status = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, gives null rather than an
			// exception.
			if (status == HttpURLConnection.HTTP_OK) {

				InputStream is = conn.getInputStream();
				String contentEncoding = conn.getContentEncoding();
				// A gzip or deflate body is unpacked; any other encoding is read as it arrives.
				if ("gzip".equals(contentEncoding)) {
					GZIPInputStream gInput = new GZIPInputStream(is);
					// new String turns the bytes into text with the platform default charset.
					data = new String(readAll(gInput));
					gInput.close();
				} else if ("deflate".equals(contentEncoding)) {
					data = new String(readAll(new InflaterInputStream(is)));
				} else {
					data = new String(readAll(is));
					is.close();
				}
			} else {
				data = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs in every case once the write succeeded, including the early null return.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	public static String postForm(String url, Map<String, String> data,
			String charset) throws IOException {

		StringBuilder sb = new StringBuilder();
		// A null or empty map posts an empty body.
		if (data != null && !data.isEmpty()) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
						.append(URLEncoder.encode(entry.getValue(), charset)).append("&");
			}
			// Drops the trailing "&": {a=1, b=2} becomes "a=1&b=2", in map iteration order, each key
			// and value URL-encoded in the charset.
			sb.deleteCharAt(sb.length() - 1);
		}

		return postWithCharset(url, sb.toString(), charset);
	}

	public static String postEmpty(String url) throws IOException {

		return postWithCharset(url, "", "UTF-8");
	}

	public static String postFormUtf8(String url, Map<String, String> data)
			throws IOException {

		return postForm(url, data, "UTF-8");
	}

	public static String postString(String url, String data) throws IOException {

		return postWithCharset(url, data, "UTF-8");
	}

	public static String get(String url) throws Exception {

		HttpURLConnection con = openConnection(url, "GET", DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
		String data;
		try {
			// Unlike the POST path, the body is read without gzip or deflate unpacking, and a
			// non-200 status gives null.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] bytes = readAll(con.getInputStream());
				data = new String(bytes);
			} else {
				data = null;
			}
		} finally {
			con.disconnect();
		}

		return data;
	}

	private static HttpURLConnection openConnection(String url, String method, int connectTimeout, int readTimeout) throws IOException{
		URL urlObj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();

		// Zero or less means default, e.g. 0 becomes 15000 ms.
		con.setConnectTimeout(connectTimeout>0?connectTimeout:DEFAULT_CONNECT_TIMEOUT);
		con.setReadTimeout(readTimeout>0?readTimeout:DEFAULT_READ_TIMEOUT);

		con.setRequestMethod(method);
		con.setRequestProperty("Accept","*/*");
		con.setRequestProperty("Accept-Charset","UTF-8,*;q=0.5");
		// Advertising gzip and deflate is why the POST reader must handle those encodings; the
		// form Content-Type is sent with every request, GET included.
		con.setRequestProperty("Accept-Encoding", "gzip,deflate");
		con.setRequestProperty("Accept-Language", "zh-CN");
		con.setRequestProperty("User-Agent","Android zendanix");
		con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		return con;
	}

    private static void preconnect(URL url) throws IOException {
        // Connects through an HTTP proxy placed at the target's own host and port, without sending
        // a request.
        HttpURLConnection con = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(url.getHost(), url.getPort())));
        con.connect();
    }

    /**
     * Reads in 1024-byte chunks until end of stream, then closes the stream, so callers need not
     * close it.
     */
    public static byte[] readAll(InputStream is) throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	 byte[] buffer = new byte[1024];
         int len;
         while ((len = is.read(buffer)) != -1) {
             baos.write(buffer, 0, len);
         }
         is.close();
         return baos.toByteArray();
    }
}
