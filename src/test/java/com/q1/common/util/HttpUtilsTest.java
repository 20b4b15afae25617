package com.q1.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.http.callback.StringResponseCallback;
import com.q1.sdk.GameHarness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    static class Reply {
        int code;
        String echo;
    }

    /** Records what reached a callback, and on which thread. */
    static class Recorder<T> implements ResponseCallback<T> {
        final StringBuilder events = new StringBuilder();
        T data;
        int status;
        String message;
        boolean mainThread = true;

        @Override
        public void onStart() {
            note("start ");
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            note("success ");
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            status = statusCode;
            message = error.getMessage();
            note("failure ");
        }

        @Override
        public void onFinish() {
            note("finish");
        }

        private void note(String event) {
            mainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.append(event);
        }

        void await() {
            GameHarness.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.toString().endsWith("finish");
                }
            });
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + read(exchange.getRequestBody());
                int status = path.equals("/denied") ? 401 : 200;
                String body = status == 200 ? "{\"code\":1,\"echo\":\"" + echo.replace("\"", "\\\"") + "\"}"
                        : "{\"errorCode\":1001,\"message\":\"expired\"}";
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void answersReachTheMainThreadAsTextOrParsedIntoTheCallbacksType() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "a b");
        Recorder<Reply> typed = new Recorder<Reply>() {
        };
        HttpUtils.postJson(base + "/report", params, typed);
        typed.await();
        assertEquals("start success finish", typed.events.toString());
        assertEquals(1, typed.data.code);
        assertEquals("POST null {\"name\":\"a b\"}", typed.data.echo);

        final String[] raw = new String[1];
        final boolean[] done = new boolean[1];
        HttpUtils.get(base + "/config", params, new StringResponseCallback() {
            @Override
            public void onSuccess(String data) {
                raw[0] = data;
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                raw[0] = "failure " + statusCode;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(raw[0], raw[0].startsWith("{\"code\":1,\"echo\":\"GET name=a+b "));
        assertTrue(typed.mainThread);
    }

    @Test
    public void nonSuccessStatusReachesOnFailureWithTheStatusAndTheBody() throws Exception {
        Recorder<Reply> callback = new Recorder<Reply>() {
        };
        HttpUtils.request("patch", base + "/denied", Collections.singletonMap("Authorization", "Bearer t"),
                new HashMap<String, Object>(), callback);
        callback.await();
        assertEquals("start failure finish", callback.events.toString());
        assertEquals(401, callback.status);
        assertEquals("{\"errorCode\":1001,\"message\":\"expired\"}", callback.message);
        assertNull(callback.data);
    }

    @Test
    public void refusedConnectionReachesOnFailureNamingTheException() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        Recorder<Reply> callback = new Recorder<Reply>() {
        };
        HttpUtils.get("http://127.0.0.1:" + port + "/x", null, callback);
        callback.await();
        assertEquals("start failure finish", callback.events.toString());
        assertEquals(0, callback.status);
        assertTrue(callback.message, callback.message.contains("ConnectException"));
    }
}
