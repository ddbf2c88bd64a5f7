/*
 * Stand-in for the servers the code calls (the shell's domain, the game side's hosts): they are not available here.
 * One small HTTP server on a free loopback port answers each endpoint from the request. Its address is given to
 * the run as the system property "standin.server"; Redirect sends every http(s) request there, keeping the
 * method, path, query and body, with the original host in the header X-Original-Host.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** An answer computed from the request: a String (sent as UTF-8) or a byte[]; null answers 404. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public String method, host, path, body;
        public byte[] raw;
        public final Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;

        /** A value from the query, or else from a form body (k=v&...). */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            return body != null && !body.startsWith("{") ? parse(body).get(name) : null;
        }
    }

    /** The servers' clock, in Beijing time: the days and the minors' hours follow it; a test may set it. */
    public static volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    private static StandInServer current;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** "METHOD host/path" of each request served, in order. */
    public final List<String> served = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        GameEndpoints.register(this);
        AdEndpoints.register(this);
        ShellEndpoints.register(this);
        ShellPayEndpoints.register(this);
        ShellIconEndpoints.register(this);
        ShellWebEndpoints.register(this);
        ShellUserEndpoints.register(this);
        server.start();
    }

    /** Starts the server (once per JVM) and points every http(s) request of this JVM at it. */
    public static synchronized StandInServer start() throws IOException {
        if (current == null) {
            current = new StandInServer();
            System.setProperty("standin.server", "127.0.0.1:" + current.server.getAddress().getPort());
            Redirect.install();
        }
        return current;
    }

    public static StandInServer get() {
        return current;
    }

    /** Answers requests whose path is {@code path} (any host). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.headers = exchange.getRequestHeaders();
        r.host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        r.path = exchange.getRequestURI().getPath();
        if (exchange.getRequestURI().getRawQuery() != null) r.query.putAll(parse(exchange.getRequestURI().getRawQuery()));
        r.raw = readAll(exchange.getRequestBody());
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        served.add(r.method + " " + r.host + r.path);
        Endpoint endpoint = endpoints.get(r.path);
        byte[] answer = null;
        int status = 404;
        try {
            Object o = endpoint == null ? null : endpoint.answer(r);
            if (o != null) {
                answer = o instanceof byte[] ? (byte[]) o : o.toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } catch (Exception e) {
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        if (answer == null) answer = new byte[0];
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The servers' time now. */
    static ZonedDateTime now() {
        return ZonedDateTime.now(clock);
    }

    /** Minors may play Friday to Sunday, 20:00 to 21:00 Beijing time. */
    static boolean minorPlayTime() {
        ZonedDateTime now = now();
        // Only the weekday and hour are checked. The anti-addiction rules also allow this hour on
        // statutory holidays, but this stub treats those as ordinary days.
        return now.getDayOfWeek().getValue() >= 5 && now.getHour() == 20;
    }

    public static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex. */
    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
