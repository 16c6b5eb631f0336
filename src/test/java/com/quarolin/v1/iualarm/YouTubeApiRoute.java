package com.quarolin.v1.iualarm;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The host's part: routes the app's https://www.googleapis.com requests to the YouTube Data API
 * stand-in on this machine; any other https host is refused (no network here).
 */
public final class YouTubeApiRoute {
    private static final String TARGET = "iualarm.youtube.api";

    private YouTubeApiRoute() {
    }

    /**
     * baseUrl: the stand-in's http://127.0.0.1:port. The factory is installed once per JVM.
     */
    public static synchronized void to(String baseUrl) {
        // URL.setURLStreamHandlerFactory throws if called a second time in a JVM. Later calls
        // therefore only change the target.
        if (System.getProperty(TARGET) == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
        }
        System.setProperty(TARGET, baseUrl);
    }

    private static class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!"www.googleapis.com".equals(url.getHost())) {
                throw new IOException("no route to " + url.getHost());
            }
            return new URL(System.getProperty(TARGET) + url.getFile()).openConnection();
        }
    }
}
