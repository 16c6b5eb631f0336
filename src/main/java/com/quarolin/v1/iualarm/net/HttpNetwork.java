/*
 * Sends one HTTP request built from a URL, a method and a list of name/value params, and returns
 * the body as text. doAsyncHttp starts a new thread that calls request and posts the result
 * through a main-looper Handler to the listener. request encodes the params, opens the connection,
 * sends a form body for non-GET methods and reads the whole response as UTF-8. The setters must be
 * called before doAsyncHttp, since the thread reads the fields when it runs.
 */
package com.quarolin.v1.iualarm.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request run off the main thread; the response body is handed to the listener on the
 * main thread. A failed request is logged and hands nothing on.
 */
public class HttpNetwork {
    private static final String TAG = "HttpNetwork";

    public interface OnResponseListener {
        void onResponseReceived(String result);
    }

    private String mUrl;
    /**
     * Empty by default, so a request with no params has neither a query string nor any body
     * content.
     */
    private List<Param> mParamList = new ArrayList<>();
    private String mHttpMethod = "GET";

    public HttpNetwork(String url) {
        mUrl = url;
    }

    public void setParamList(List<Param> paramList) {
        mParamList = paramList;
    }

    public void setmHttpMethod(String httpMethod) {
        mHttpMethod = httpMethod;
    }

    public void doAsyncHttp(final OnResponseListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // doAsyncHttp.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; two calls on one instance run two separate requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponseReceived(result);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, mHttpMethod + " " + mUrl + " failed", e);
                }
            }
        }).start();
    }

    /**
     * Params go URL-encoded in the query string for GET and as a form body otherwise.
     */
    private String request() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Param param : mParamList) {
            // Pairs are joined with '&' and each name and value is URL-encoded, e.g. name "q" with
            // value "a b&c" becomes "q=a+b%26c".
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // The check is case-sensitive: only "GET" exactly puts the params in the URL; any other
        // text, "get" included, sends them as a form body.
        boolean isGet = "GET".equals(mHttpMethod);
        String url = isGet && query.length() > 0 ? mUrl + "?" + query : mUrl;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(mHttpMethod);
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes 400 and up become an IOException, so error responses are logged by doAsyncHttp
            // and never reach the listener.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads 8192-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs both on success and on any exception, so the connection is freed either way.
            connection.disconnect();
        }
    }
}
