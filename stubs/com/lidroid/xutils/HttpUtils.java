// Stand-in for xUtils 2's HttpUtils (not served by any registry): sends the request with HttpURLConnection on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    /**
     * Returns nothing, where xUtils returns an HttpHandler that can cancel the request, and starts
     * a new thread per call, where xUtils uses a pool.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    OutputStream out;
                    if (params != null) {
                        conn.setRequestProperty("Content-Type", params.getContentType());
                        out = conn.getOutputStream();
                        params.writeTo(out);
                    } else {
                        out = conn.getOutputStream();
                    }
                    out.close();
                    final int status = conn.getResponseCode();
                    if (status < 300) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        @SuppressWarnings("unchecked")
                        final T result = (T) new String(body.toByteArray(), "UTF-8");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>(result));
                            }
                        });
                    } else {
                        final String msg = status + " " + conn.getResponseMessage();
                        conn.disconnect();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(msg), msg);
                            }
                        });
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
