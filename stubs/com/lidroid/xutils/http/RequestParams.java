// Stand-in for xUtils 2's RequestParams (not served by any registry): body fields in the order added (names may repeat), multipart once a file is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only body fields; xUtils's RequestParams also takes headers and query-string fields.
 */
public class RequestParams {

    private static final String BOUNDARY = "----RequestParamsBoundary7d91f3a2c5";

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();
    private boolean hasFile;

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String key, File file) {
        names.add(key);
        values.add(file);
        hasFile = true;
    }

    public String getContentType() {
        if (hasFile) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!hasFile) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(names.get(i), "UTF-8"));
                if (values.get(i) != null) {
                    body.append('=').append(URLEncoder.encode((String) values.get(i), "UTF-8"));
                }
            }
            out.write(body.toString().getBytes("UTF-8"));
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
            if (value instanceof File) {
                File file = (File) value;
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
                out.write((head + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                out.write((head + "\r\n\r\n").getBytes("UTF-8"));
                if (value != null) {
                    out.write(((String) value).getBytes("UTF-8"));
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
