// Replacement backend for tests and the start command: a small HTTP server on 127.0.0.1 that
// answers the app's /webservices/ calls from in-memory state and serves the files kept beside its
// data (terms.html, the placeholder images). Tests use it in-process (start, baseUrl, failPath,
// setPaymentsPaid, lastOtp, competitionEntries, stop); main() runs it stand-alone.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class VoucherServer {
    private static final String PREFIX = "/webservices/";
    private static final String DATA = "/stubserver/voucher-data.json";
    /** Files served as they are: pages and images, by name under the data file's folder. */
    private static final Pattern FILE = Pattern.compile("[\\w-]+(/[\\w-]+)*\\.(html|png)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r);
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private volatile boolean paymentsPaid;
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();

    private VoucherServer(Store store, int port) throws IOException {
        this.store = store;
        AccountRoutes.register(routes);
        CatalogRoutes.register(routes);
        PaymentRoutes.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store.linkImages(baseUrl());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Loads the seed data from the class path, binds 127.0.0.1:port (0 = a free port) and serves. */
    public static VoucherServer start(int port) {
        try (InputStream data = VoucherServer.class.getResourceAsStream(DATA)) {
            if (data == null) throw new IllegalStateException(DATA + " is not on the class path");
            VoucherServer s = new VoucherServer(new Store(data), port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + PREFIX; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test-only switch standing in for the payment provider: false (the default) = every payment fails. */
    public void setPaymentsPaid(boolean paid) { paymentsPaid = paid; }

    boolean paymentsPaid() { return paymentsPaid; }

    /**
     * Test-only switch: from now on that path (as VoucherApi names it, e.g. "plan/myPlans") answers
     * this HTTP status with no body, or, for 0, drops the connection unanswered.
     */
    public void failPath(String path, int status) { failing.put(path, status); }

    /** The last OTP "sent" to that phone (also printed to System.out), or null if none. */
    public String lastOtp(String phone) {
        synchronized (store) {
            return store.lastOtp.get(phone == null ? "" : phone.trim());
        }
    }

    /** The competition entries received so far, each a map of the submitted fields. */
    public List<Map<String, String>> competitionEntries() {
        synchronized (store) {
            return new ArrayList<>(store.competitionEntries);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        if (FILE.matcher(name).matches()) {
            serveFile(ex, name);
            return;
        }
        Integer status = failing.get(name.trim());
        if (status != null) {
            System.out.println("[stub] failing " + path + " with " + status);
            if (status != 0) ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        Object reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            // The path is decoded, so "%20users/..." reads " users/...".
            Handler h = routes.get(name.trim());
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path);
            if (h == null) {
                reply = Req.sm("0", "Unknown path");
            } else {
                synchronized (store) {
                    reply = h.handle(new Req(this, store, params));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Req.sm("0", "Server error: " + e);
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A page or image kept beside the data file, such as terms.html; 404 when there is none. */
    private static void serveFile(HttpExchange ex, String name) throws IOException {
        System.out.println("[stub] " + ex.getRequestMethod() + " " + PREFIX + name);
        byte[] body;
        try (InputStream in = VoucherServer.class.getResourceAsStream("/stubserver/" + name)) {
            body = in == null ? null : in.readAllBytes();
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        VoucherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stub] serving " + s.baseUrl());
        Thread.currentThread().join();
    }
}
