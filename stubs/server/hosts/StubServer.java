package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the two servers the app names, which can't be had: www.app-host.example
 * (POST /InsertAdvice, GET /yingsi.jsp) and updates.example (GET /videoxml/version.txt, which
 * serves the editable version file: version, download URL, notes with ';' between items, and an
 * optional fourth line). It listens on 127.0.0.1; the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, which {@link #start} sets. Everything else gets 404.
 */
public class StubServer {
    public final List<Map<String, String>> advice = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final File versionFile;
    private final HttpServer server;

    private StubServer(File versionFile) throws IOException {
        this.versionFile = versionFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final String[] previousProxy = new String[PROXY.length];

    /** Starts the server and points the JVM's HTTP and HTTPS proxy at it. */
    public static StubServer start(File versionFile) throws IOException {
        StubServer s = new StubServer(versionFile);
        String port = String.valueOf(s.server.getAddress().getPort());
        // The TBS SDK's own https requests come here too, as CONNECTs, and are closed.
        for (int i = 0; i < PROXY.length; i++) {
            s.previousProxy[i] = System.setProperty(PROXY[i], i % 2 == 0 ? "127.0.0.1" : port);
        }
        return s;
    }

    /** Stops the server and puts back the proxy settings it found. */
    public void stop() {
        for (int i = 0; i < PROXY.length; i++) {
            if (previousProxy[i] == null) System.clearProperty(PROXY[i]);
            else System.setProperty(PROXY[i], previousProxy[i]);
        }
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String target = ex.getRequestMethod() + " " + host + ex.getRequestURI().getPath();
        switch (target) {
            case "POST www.app-host.example/InsertAdvice":
                Map<String, String> form = parseForm(new String(readAll(ex), StandardCharsets.UTF_8));
                advice.add(form);
                boolean ok = !isEmpty(form.get("advice")) && !isEmpty(form.get("contact"));
                reply(ex, 200, "text/plain", ok ? "1" : "0");
                break;
            case "GET www.app-host.example/yingsi.jsp":
                reply(ex, 200, "text/html", "<html><head><title>服务协议</title></head><body><h3>服务协议</h3>"
                        + "<p>本应用的录音、转写文字和录屏文件只保存在您的设备上；意见反馈中的内容和联系方式仅用于改进产品与回复您。</p></body></html>");
                break;
            case "GET updates.example/videoxml/version.txt":
                reply(ex, 200, "text/plain", new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8));
                break;
            default:
                readAll(ex);
                reply(ex, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
