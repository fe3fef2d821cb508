/*
 * Builds a multipart/form-data POST by hand over the connection HttpHelper.open prepares, which
 * sets POST, output, timeouts and the mapped URL. The body holds one part per non-null text field,
 * then one part per picture file, then one per audio file, then the closing boundary. The reply is
 * read by HttpHelper.readBody, so any status but 200 throws, as it does for form requests.
 */
package com.fenronix.lib.support.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Multipart POST of text fields and files; pictures go in parts named "image", audio in parts
 * named "audio".
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * Sends the files at the given paths as pictures.
     */
    public String post(String url, Map<String, String> params, List<String> imagePaths) throws IOException {
        return post(url, params, imagePaths, null);
    }

    String post(String url, Map<String, String> params, List<String> images, List<String> audios) throws IOException {
        // The boundary carries the current time in milliseconds; field values and file bytes are
        // written as they are, so the boundary string must not appear inside them.
        String boundary = "----fenronix" + System.currentTimeMillis();
        HttpURLConnection conn = HttpHelper.open(url);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    // Null values are skipped, as buildQueryString does for form requests.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
        }
        writeFiles(out, boundary, "image", images);
        writeFiles(out, boundary, "audio", audios);
        // The trailing dashes mark the last part; without them the body has no end for the server.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return HttpHelper.readBody(conn);
    }

    private void writeFiles(DataOutputStream out, String boundary, String name, List<String> paths) throws IOException {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            File file = new File(path);
            // The type is guessed from the file name's extension; an unknown extension is sent as
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\n\r\n").getBytes("UTF-8"));
            // The file is streamed in 8 KB chunks rather than read whole; a missing file throws
            // here, out of post.
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Each part's data ends with CRLF before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
    }
}
