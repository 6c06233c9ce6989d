// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: body parameters of a request,
// sent url-encoded (UTF-8), or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<String[]> fields = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    /** Builds the body and sets the matching Content-Type on the connection. */
    public byte[] encode(URLConnection conn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            for (String[] f : fields) {
                out.write(((out.size() > 0 ? "&" : "") + URLEncoder.encode(f[0], "UTF-8") + "=" + URLEncoder.encode(f[1], "UTF-8")).getBytes("UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            return out.toByteArray();
        }
        String boundary = "----xutils" + System.nanoTime();
        for (String[] f : fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                    + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(f.getValue().toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return out.toByteArray();
    }
}
