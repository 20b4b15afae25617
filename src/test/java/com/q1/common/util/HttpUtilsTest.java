/*
 * Tests that HttpUtils reports failures to a ResponseCallback in the order start, failure, finish.
 * A local HttpServer answers every request with 401 and a JSON body. A second test targets a port
 * that was just freed, so the connection is refused. A Recorder collects the events, and its await
 * idles the main looper through GameHarness until finish arrives.
 */
package com.q1.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.GameHarness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    /**
     * An empty type, used only as the recorders' type argument. Neither test expects any data of
     * it.
     */
    static class Reply {
    }

    /** Records what reached a callback. */
    static class Recorder<T> implements ResponseCallback<T> {
        /**
         * Event names run together here, so a complete run reads "start failure finish".
         */
        final StringBuilder events = new StringBuilder();
        T data;
        int status;
        String message;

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
            // Only the message is kept. The tests compare it with the response body or search it
            // for the exception's class name.
            message = error.getMessage();
            note("failure ");
        }

        @Override
        public void onFinish() {
            note("finish");
        }

        private void note(String event) {
            events.append(event);
        }

        void await() {
            // Throws an AssertionError once GameHarness's 30 s limit passes without finish.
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
        // Port 0 asks the system for any free port. The real port is read back below to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The same 401 and body go out for every path and method, so the test's path and
                // verb don't change the reply.
                byte[] bytes = "{\"errorCode\":1001,\"message\":\"expired\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(401, bytes.length);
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

    @Test
    public void nonSuccessStatusReachesOnFailureWithTheStatusAndTheBody() throws Exception {
        // The empty braces make an anonymous subclass, whose generic superclass keeps Reply
        // readable by reflection.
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
        // Binding port 0 and then closing the socket leaves a port number with no listener, so the
        // connect attempt is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        Recorder<Reply> callback = new Recorder<Reply>() {
        };
        HttpUtils.get("http://127.0.0.1:" + port + "/x", null, callback);
        callback.await();
        assertEquals("start failure finish", callback.events.toString());
        // The test expects status 0, since no HTTP response ever came.
        assertEquals(0, callback.status);
        assertTrue(callback.message, callback.message.contains("ConnectException"));
    }
}
