/*
 * Starts an embedded HTTP server on a loopback port before each test and stops it after. Its only
 * handler, at /ok, records the request method and raw query and answers "hello". get builds an
 * HttpNetwork for a path with the given params, runs an async GET and waits for the listener while
 * running the Robolectric main looper. It returns the listener's result tagged with the thread it
 * ran on.
 */
package com.quarolin.v1.iualarm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpNetworkTest {
    private HttpServer server;
    private String receivedQuery;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which get reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            // Recorded as "METHOD rawQuery", so the test sees both the verb and the query still
            // percent-encoded.
            receivedQuery = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery();
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** "main: body" as handed to the listener, or null when nothing was handed on. */
    private String get(String path, Param... params) throws Exception {
        List<String> received = new ArrayList<>();
        HttpNetwork http = new HttpNetwork("http://127.0.0.1:" + server.getAddress().getPort() + path);
        http.setParamList(Arrays.asList(params));
        http.setmHttpMethod("GET");
        http.doAsyncHttp(result -> received.add((Looper.myLooper() == Looper.getMainLooper() ? "main: " : "other: ") + result));
        // Up to 20 rounds of 50 ms, about one second in all. Each round idles the main looper so
        // that callbacks posted to it get run.
        for (int i = 0; i < 20 && received.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received.isEmpty() ? null : received.get(0);
    }

    @Test
    public void getSendsEncodedParamsAndHandsTheBodyOnTheMainThread() throws Exception {
        assertEquals("main: hello", get("/ok", new Param("q", "a b&c"), new Param("name", "é")));
        // Space becomes "+", "&" becomes %26, and é is sent as its two UTF-8 bytes C3 A9.
        assertEquals("GET q=a+b%26c&name=%C3%A9", receivedQuery);
    }

    @Test
    public void failedRequestHandsNothingOn() throws Exception {
        // No context matches /missing, so the server answers 404.
        assertNull(get("/missing"));
        // With the server stopped, the connection itself fails rather than getting an error
        // status.
        server.stop(0);
        assertNull(get("/ok"));
    }
}
