package com.lorvelia.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A tiny HTTP server on 127.0.0.1 that the app reaches as its proxy (http.proxyHost/Port), as it
 * reaches the stub server: it records the last request and answers with {@link #status} and
 * {@link #answer}. {@link #listener} records what a request of the API layer calls, in {@link #calls}.
 */
public class LocalServer {

    public volatile int status = 200;
    public volatile String answer = "{}";
    public volatile String method, uri;
    public volatile int hits;
    private final HttpServer server;
    private final String oldHost = System.getProperty("http.proxyHost"), oldPort = System.getProperty("http.proxyPort");

    public final List<String> calls = new ArrayList<>();
    public final TResponseListener<List<String>> listener = new TResponseListener<List<String>>() {
        public void onResponse(TResponse<List<String>> response) {
            calls.add("response " + response.getData() + " " + response.getAllRow());
        }

        public void onErrorResponse(TError error) {
            calls.add("error " + error.getmErrorMsg());
        }

        public void onFinalizeResponse() {
            calls.add("finalize");
        }
    };

    /** Sends the request and waits for its onFinalizeResponse; gives what the listener got. */
    public List<String> send(TRequest request) throws InterruptedException {
        calls.clear();
        request.doRequest();
        await(() -> calls.contains("finalize"));
        return calls;
    }

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            hits++;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void close() {
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
