// Stand-in for the ad server: serves the ad config kept beside it (ad-config.json) and accepts event reports.
package standin.adserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /config with the form field appId=ID answers the config file when it is the one of ID,
 * else a config with no blocks. POST /report keeps a JSON report body and answers 200 (415 for a
 * body not sent as JSON). Listens on loopback.
 */
public final class AdServerStandIn {

    private static final Pattern APP_ID = Pattern.compile("\"appId\"\\s*:\\s*\"([^\"]*)\"");
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static volatile String servedConfig;

    /** Starts on the port of the app's ad_server_url setting (manifest meta-data). */
    public static synchronized void start(Context context) throws IOException {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            start(URI.create(info.metaData.getString("ad_server_url")).getPort());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        final String config = read(AdServerStandIn.class.getResourceAsStream("ad-config.json"));
        Matcher m = APP_ID.matcher(config);
        final String configAppId = m.find() ? m.group(1) : "";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appId = formParam(read(exchange.getRequestBody()), "appId");
                String body = servedConfig != null ? servedConfig : configAppId.equals(appId) ? config
                        : "{\"appId\":\"" + appId.replace("\"", "") + "\",\"blocks\":[]}";
                answer(exchange, body);
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String report = read(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.startsWith("application/json")) {
                    exchange.sendResponseHeaders(415, -1);
                    exchange.close();
                    return;
                }
                answer(exchange, "{}");
                reports.add(report);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Tests only: answer every config request with this text instead of the file; null: the file again. */
    public static void setConfig(String json) {
        servedConfig = json;
    }

    /** The report bodies received so far (JSON text), oldest first. */
    public static List<String> getReports() {
        return new ArrayList<>(reports);
    }

    public static void clearReports() {
        reports.clear();
    }

    private static String formParam(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
