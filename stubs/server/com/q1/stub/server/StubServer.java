/*
 * Stand-in for the servers behind the SDK, which no machine here has: the SDK API (sdkapi), pay
 * and coupons (p-m), the pay page host (mpay), the app-log collector (appdata), the image host
 * (bulletin-api) and the hot-patch server, at the environment-4 URLs of ApiRouter and the
 * mender's FETCH_URL_DEV, and WeChat's OAuth token exchange; it also collects the page views sent
 * to a Q1_SENSORS_SERVER_URL pointed at its /track. stubs/hosts maps those names to
 * 127.0.0.1; this listens there on ports 800 and 80. It is a sign-in and billing stand-in:
 * accounts live in memory, an order is never paid and red-packet withdrawals fail (see StubState,
 * which computes the answers).
 *
 * Run: java -cp target/test-classes:<gson jar> com.q1.stub.server.StubServer [pid] [appKey]
 * Tests: StubServer.start() / StubServer.state() / StubServer.stop().
 */
package com.q1.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    static final int[] PORTS = {800, 80};
    /** Used when a request names no pid: the game's Q1_Pid meta-data (none by default). */
    static String defaultPid = System.getProperty("q1.stub.pid", "");
    /** The key the SDK encrypts request fields with: the game's app key meta-data (none by default). */
    static String appKey = System.getProperty("q1.stub.appKey", "");
    /** Objects are read as Maps, arrays as Lists, whole numbers as Longs, other numbers as Doubles. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();
    private static final byte[] JWT_SECRET = "q1-stub-jwt-secret".getBytes(StandardCharsets.UTF_8);
    private static final List<HttpServer> servers = new ArrayList<>();
    private static volatile StubState state;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) defaultPid = args[0];
        if (args.length > 1) appKey = args[1];
        start();
        System.out.println("[stub] stand-in server on 127.0.0.1 ports 800 and 80 (pid " + defaultPid + ")");
    }

    /** Starts listening, with empty state, unless already started; returns the state. */
    public static synchronized StubState start() throws IOException {
        if (state != null) return state;
        state = new StubState();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.handle(exchange);
            }
        };
        try {
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                server.createContext("/", handler);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        return state;
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        state = null;
    }

    /** Not synchronized: stop() waits for a request in flight, which reads this. */
    public static StubState state() {
        return state;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            Call call = new Call(method != null ? method : ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestHeaders().getFirst("Host"));
            call.params.putAll(query(ex.getRequestURI().getRawQuery()));
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                call.params.putAll((Map<String, Object>) GSON.fromJson(body, Object.class));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            call.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            StubState current = state();
            synchronized (current) {
                reply = current.answer(call);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, map("errorCode", 500, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Map<String, Object> query(String raw) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (raw == null) return params;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** AES/ECB/NoPadding with a key cut or right-padded with '0' to 32 characters, as AesUtils. */
    private static Cipher cipher(int mode, String key) throws Exception {
        StringBuilder k = new StringBuilder(key);
        while (k.length() < 32) k.append('0');
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** Base64 of the zero-padded text encrypted with the pid's key: the SDK API's answer body. */
    static String seal(String pid, String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(plain.length + 15) / 16 * 16];
            System.arraycopy(plain, 0, padded, 0, plain.length);
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, pid).doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A request field in clear: the callers encrypt accounts, passwords, phones and ids with the
     * app key. A value that does not decrypt to text was sent in clear and is returned as it is.
     */
    static String open(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            byte[] data = Base64.getDecoder().decode(value);
            if (data.length == 0 || data.length % 16 != 0) return value;
            byte[] plain = cipher(Cipher.DECRYPT_MODE, appKey).doFinal(data);
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) n--;
            String text = new String(plain, 0, n, StandardCharsets.UTF_8);
            for (char c : text.toCharArray()) {
                if (c < 0x20 || c == '\uFFFD') return value;
            }
            return text.isEmpty() ? value : text;
        } catch (Exception e) {
            return value;
        }
    }

    /** An HS256 JWT with the given claims. */
    static String jwt(Map<String, Object> claims) {
        try {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(JWT_SECRET, "HmacSHA256"));
            return head + "." + b64.encodeToString(mac.doFinal(head.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: method, path, the query and JSON-body fields, and the bearer token. */
    public static final class Call {
        public final String method;
        public final String path;
        final String host;
        final Map<String, Object> params = new LinkedHashMap<>();
        String token;

        Call(String method, String path, String host) {
            this.method = method.toUpperCase();
            this.path = path;
            this.host = host;
        }

        /** The field as it was sent, or null. */
        String raw(String name) {
            Object value = params.get(name);
            return value == null ? null : String.valueOf(value);
        }

        /** The field in clear (see open). */
        String text(String name) {
            Object value = params.get(name);
            return value == null ? null : open(String.valueOf(value));
        }

        long number(String name) {
            Object value = params.get(name);
            if (value instanceof Number) return ((Number) value).longValue();
            try {
                return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The pid the SDK derives the answer's key from (it may be empty). */
        String pid() {
            String pid = raw("pid");
            return pid != null ? pid : defaultPid;
        }
    }

    /** One answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        /** The SDK API's encrypted {errorCode, message, result, data} envelope. */
        static Reply sealed(String pid, int errorCode, String message, Object result, String data) {
            String json = GSON.toJson(map("errorCode", errorCode, "message", message, "result", result, "data", data));
            return new Reply(200, "text/plain; charset=utf-8", seal(pid, json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
