package com.fenronix.lib.support.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Blocking form requests. Every request of the app passes its URL through mapUrl.
 */
public class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * When the system property fenronix.server is set (e.g. http://127.0.0.1:8089), the fixed
     * scheme://host:port of both servers is swapped for it; otherwise the URL stays as written.
     */
    public static String mapUrl(String url) {
        String server = System.getProperty("fenronix.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^https://203\\.0\\.113\\.(10|19):443", Matcher.quoteReplacement(server));
    }

    /**
     * Sends the params as a urlencoded form (null values are left out) and returns the body; an
     * unreachable server or a status other than 200 throws.
     */
    public String request(HttpMethod method, String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Opening the output stream is allowed only because open sets doOutput. An empty map sends
        // an empty body.
        OutputStream out = conn.getOutputStream();
        out.write(buildQueryString(params).getBytes("UTF-8"));
        out.close();
        return readBody(conn);
    }

    /**
     * Shared with HttpManager. Every request goes out as POST to the mapped URL.
     */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * Always disconnects, whether it returns or throws. The body is decoded as UTF-8 whatever the
     * response declares.
     */
    static String readBody(HttpURLConnection conn) throws IOException {
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * For example, {q:"a b", p:null, n:"1"} gives "q=a+b&n=1". Null values are dropped. The order
     * follows the map's iteration. A null map gives "".
     */
    static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    // The '&' goes only between pairs, so a skipped first entry never leaves a
                    // leading separator.
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }
}
