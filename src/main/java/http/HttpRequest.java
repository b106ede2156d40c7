/*
 * Turns the request's fields into a URL-encoded POST body and writes it to a connection the caller
 * opened; set connectTimeout and readTimeout first, since both start at 0, which HttpURLConnection
 * treats as waiting forever.
 */
package http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.RequestParams;

/**
 * A catalogue request: configure() sets the timeouts and sends the fields as a POST form
 * (application/x-www-form-urlencoded, UTF-8). connection holds the connection that is being read.
 */
public final class HttpRequest {
    public final URL url;
    public final RequestParams params;
    public int connectTimeout;
    public int readTimeout;
    public HttpURLConnection connection;

    public HttpRequest(URL url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public void configure(HttpURLConnection conn) throws IOException {
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Pairs go out in insertion order joined by '&'; a null value is sent empty, so
        // {a,x},{b,null} becomes a=x&b=.
        for (String[] pair : params.entries) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The exact byte count is declared before getOutputStream connects, so the body is
        // streamed unbuffered and must be written in full.
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
