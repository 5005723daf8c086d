/*
 * Stand-in for the app's API server (FoodApi, FoodApi.RELEASE_URL), which can't be had here.
 * A small working replacement on the JDK's HttpServer: it answers the FoodApi paths with the
 * envelope {"code":200,"msg":"ok","data":...} from an in-memory state seeded by stub/seed.json,
 * and serves the placeholder images, videos and pages that the seed's URLs point at.
 * Run: mvn -q test-compile exec:java -Dexec.args=9998
 */
package com.food.house.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the envelope's data, or throws ApiException for a failure envelope. */
    interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** A failure envelope: code other than 200 with a message. */
    static final class ApiException extends Exception {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its query and form parameters merged (form wins), and the store. */
    static final class Call {
        final Map<String, String> params;
        final StubStore store;
        /** The raw request body and its Content-Type (for multipart uploads). */
        byte[] body = new byte[0];
        String contentType = "";

        Call(Map<String, String> params, StubStore store) {
            this.params = params;
            this.store = store;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of the loginToken, or null when there is none or it is unknown. */
        StubStore.User user() {
            return store.userOfToken(param("loginToken"));
        }

        StubStore.User requireUser() throws ApiException {
            StubStore.User u = user();
            if (u == null) {
                throw new ApiException(401, "请先登录");
            }
            return u;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final StubStore store = new StubStore();
    /** Paths whose next request fails with HTTP 500, as a server error or a dropped network would. */
    private final java.util.Set<String> failNext = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Paths whose next request is answered only once the test lets it go, so answers can come in a set order. */
    private final Map<String, java.util.concurrent.CountDownLatch> held = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String url;

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.url = "http://127.0.0.1:" + s.server.getAddress().getPort();
        s.store.load(s.url);
        Endpoints.register(s);
        MenuEndpoints.register(s);
        MineEndpoints.register(s);
        HomePageEndpoints.register(s);
        MessageEndpoints.register(s);
        CollectionEndpoints.register(s);
        DetailEndpoints.register(s);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::dispatch);
        s.server.start();
        return s;
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seed state: users, follows, likes, tokens, codes, showCsj... */
    public void reset() {
        failNext.clear();
        held.values().forEach(java.util.concurrent.CountDownLatch::countDown);
        held.clear();
        synchronized (store) {
            store.load(url);
        }
    }

    /** The last SMS code issued for the mobile and not yet used, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    /** Whether /food/loading/ads tells the app to show the ad SDK's splash ad (default false). */
    public void setShowCsj(boolean showCsj) {
        synchronized (store) {
            store.showCsj = showCsj;
        }
    }

    /** Logs the mobile in as /food/user/login would (a new mobile becomes a new user); returns the token. */
    public String tokenFor(String mobile) {
        synchronized (store) {
            return store.login(mobile);
        }
    }

    public boolean isFollowing(String mobile, String targetMobile) {
        synchronized (store) {
            return store.isFollowing(mobile, targetMobile);
        }
    }

    /** Adds count picture posts by mobile, newest first, as if the user had published them (a list longer than a page). */
    public void publish(String mobile, int count) {
        synchronized (store) {
            for (int i = 1; i <= count; i++) {
                StubStore.Content c = new StubStore.Content();
                c.type = 2;
                c.title = "新菜" + i;
                c.mobile = mobile;
                c.image = url + "/img/new_" + store.contents.size() + ".png";
                c.time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                c.md5 = StubStore.md5(c.image.substring(url.length()));
                store.contents.add(0, c);
                store.contentByMd5.put(c.md5, c);
            }
        }
    }

    /** The consent dialog's titleDesc (HTML with its links) that /food/loading/protect/user serves until reset. */
    public void setConsentTitleDesc(String html) {
        synchronized (store) {
            store.protectUser().addProperty("titleDesc", html);
        }
    }

    /** The reports received, each kept as "reason contentUrlMd5". */
    public java.util.List<String> reports() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.reports);
        }
    }

    /** The next request to this path (e.g. "/food/query/attention") fails with HTTP 500. */
    public void failNext(String path) {
        failNext.add(path);
    }

    /** The next request to this path waits, and is answered once the returned Runnable runs. */
    public Runnable holdNext(String path) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        held.put(path, latch);
        return latch::countDown;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9998);
        System.out.println("StubServer running at " + s.url());
    }

    void get(String path, Handler h) {
        methods.put(path, "GET");
        routes.put(path, h);
    }

    void post(String path, Handler h) {
        methods.put(path, "POST");
        routes.put(path, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = StubFiles.serve(path, store);
            if (file != null) {
                send(ex, 200, StubFiles.type(path), file);
                return;
            }
            java.util.concurrent.CountDownLatch hold = held.remove(path);
            if (hold != null) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (failNext.remove(path)) {
                send(ex, 500, "application/json", envelope(500, "failed on purpose", null));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json", envelope(404, "not found: " + path, null));
                return;
            }
            if (!methods.get(path).equals(ex.getRequestMethod())) {
                send(ex, 405, "application/json", envelope(405, "method not allowed", null));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            byte[] out;
            synchronized (store) {
                try {
                    Call call = new Call(params, store);
                    call.body = body;
                    call.contentType = type == null ? "" : type;
                    out = envelope(200, "ok", h.handle(call));
                } catch (ApiException e) {
                    out = envelope(e.code, e.getMessage(), null);
                }
            }
            send(ex, 200, "application/json", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") || type.startsWith("text/")
                ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
