package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;

import com.q1.sdk.GameHarness;
import com.q1.sdk.data.EventStore;
import com.q1.sdk.entity.DBEventEntity;
import com.q1.sdk.utils.SerializableUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** A report the log server does not take is kept in EventStore and sent again until it is. */
@RunWith(RobolectricTestRunner.class)
public class ReportRetryTest {
    private HttpServer server;
    private String url;
    private volatile int answer;
    private volatile boolean empty;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                if (hits.get() > 0 && answer < 0) answer = 1;
                // the answer is read before the hit is counted, so a test that waits for the hit
                // and then changes the answer changes the next one only
                byte[] body = empty ? new byte[0] : ("{\"code\":" + answer + "}").getBytes("UTF-8");
                hits.incrementAndGet();
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (DBEventEntity kept : EventStore.getInstance().loadPendingEvents()) {
            EventStore.getInstance().delete(kept.getId());
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void awaitHits(final int count) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hits.get() == count;
            }
        });
    }

    private static List<DBEventEntity> awaitStored(final int count) {
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventStore.getInstance().loadPendingEvents().size() == count;
            }
        });
        return EventStore.getInstance().loadPendingEvents();
    }

    @Test
    public void refusedReportIsKeptAndDroppedOnceSentAgain() throws Exception {
        answer = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("action", "login");
        new ReportTask(url, params).run();

        // sent, then refused again on its one delayed retry: the row stays
        awaitHits(2);
        List<DBEventEntity> stored = awaitStored(1);
        assertEquals(url, stored.get(0).getUrl());
        assertEquals("login", SerializableUtils.deserialize(stored.get(0).getParamsBytes()).get("action"));

        // The loader sends the stored row again, with its id; taken, the row is dropped.
        answer = 1;
        Thread loader = new Thread(TaskQueueManager.getInstance().dbEventLoader);
        loader.setDaemon(true);
        loader.start();
        try {
            assertEquals(0, awaitStored(0).size());
        } finally {
            // the loader loops for good and catches every Exception: only ThreadDeath ends it
            loader.stop();
        }
    }

    @Test
    public void reportWithAnEmptyAnswerIsKept() throws Exception {
        empty = true;
        Map<String, Object> params = new HashMap<>();
        params.put("action", "logout");
        new ReportTask(url, params).run();
        awaitHits(2);
        assertEquals("logout", SerializableUtils.deserialize(awaitStored(1).get(0).getParamsBytes()).get("action"));
    }

    @Test
    public void reportTakenOnItsRetryIsNotKeptToBeSentAgain() throws Exception {
        answer = -1; // refused the first time, taken the second
        Map<String, Object> params = new HashMap<>();
        params.put("action", "pay");
        new ReportTask(url, params).run();
        awaitHits(2);
        assertEquals(0, awaitStored(0).size());
    }
}
