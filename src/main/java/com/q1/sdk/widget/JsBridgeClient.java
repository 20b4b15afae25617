package com.q1.sdk.widget;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient with a two-way bridge between the page and named native handlers.
 * <ul>
 * <li>Page to native: {@code Q1Bridge.send(name, data, callbackId)} runs the handler registered
 * under name on the main thread; its result comes back as
 * {@code window.q1BridgeCallback(callbackId, result)}.</li>
 * <li>Native to page: {@link #callHandler} runs {@code window.q1BridgeReceive(name, data, callbackId)};
 * when data is a {@link BridgeHandler}, the page's answer, sent as
 * {@code Q1Bridge.send(callbackId, answer, "")}, goes to that handler.</li>
 * </ul>
 */
public class JsBridgeClient extends WebViewClient {
    private final WebView webView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, BridgeHandler> pendingAnswers = new HashMap<>();
    private int nextCallId;

    public JsBridgeClient(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void initBridge() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageBridge(), "Q1Bridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, Object data) {
        String callId = "";
        if (data instanceof BridgeHandler) {
            callId = "native_" + (++nextCallId);
            pendingAnswers.put(callId, (BridgeHandler) data);
            data = null;
        }
        evaluate("window.q1BridgeReceive&&q1BridgeReceive(" + toJs(name) + "," + toJs(data) + ","
                + toJs(callId) + ")");
    }

    private void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = pendingAnswers.remove(name);
        if (handler == null) {
            handler = handlers.get(name);
        }
        if (handler == null) {
            return;
        }
        handler.handle(data, new BridgeCallback() {
            @Override
            public void onResult(Object result) {
                if (callbackId != null && callbackId.length() > 0) {
                    evaluate("window.q1BridgeCallback&&q1BridgeCallback(" + toJs(callbackId) + ","
                            + toJs(result) + ")");
                }
            }
        });
    }

    private void evaluate(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    /**
     * Exposed to the page; calls arrive on a binder thread and are handed to the main thread.
     */
    public class PageBridge {
        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }

    public interface BridgeHandler {
        void handle(Object data, BridgeCallback function);
    }

    public interface BridgeCallback {
        void onResult(Object data);
    }
}
