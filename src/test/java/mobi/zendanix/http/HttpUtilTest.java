/*
 * Sends a form whose keys and values hold the separators &, = and a space plus Chinese text,
 * splits the raw body on & and on the first =, URL-decodes both sides and requires the same map
 * back, so every key and value must arrive percent-encoded in UTF-8 and whole.
 */
package mobi.zendanix.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.zendanix.integrate.http.HttpUtil;

/** HttpUtil's form post, against a local server that keeps the bodies it receives. */
public class HttpUtilTest {

    @Test
    public void formKeysAndValuesArriveWhole() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The length 2 matches the two-byte ok body written next.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("name", "a&b=c d");
            form.put("角色", "勇者");
            assertEquals("ok", HttpUtil.postFormUtf8("http://127.0.0.1:" + server.getAddress().getPort() + "/form", form));
            Map<String, String> received = new LinkedHashMap<>();
            for (String pair : bodies.get(0).split("&")) {
                String[] kv = pair.split("=", 2);
                received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // Map equality ignores order, so only the pairs themselves are compared.
            assertEquals(form, received);
        } finally {
            server.stop(0);
        }
    }
}
