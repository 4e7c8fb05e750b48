// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads the picture at an http(s) or file URI on a background thread and shows it on the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // The last URI asked for; a late result for an older one (a recycled list row) is dropped.
    private Uri currentUri;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageURI(final Uri uri) {
        currentUri = uri;
        setImageDrawable(null);
        if (uri == null || uri.toString().length() == 0) {
            return;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(currentUri)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        // A daemon thread, so a pending load never keeps the process alive.
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Reads only file, http and https URIs, with no cache or downsampling, so each call fetches
     * the picture again; Fresco also takes content, asset and res URIs and caches decoded images.
     */
    private static Bitmap load(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                InputStream in = new FileInputStream(uri.getPath());
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try {
                    return BitmapFactory.decodeStream(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            // Not loadable: the view stays empty, as Fresco shows no image on failure.
        }
        return null;
    }
}
