package ar.com.evvoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images off the UI thread and hands them to the listener on the UI thread.
 */
public class ImageDownloader {

    private static ImageDownloader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public interface LoadImageListener {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    private ImageDownloader() {}

    public static synchronized ImageDownloader getInstance() {
        if (instance == null)
            instance = new ImageDownloader();
        return instance;
    }

    public void getImageFromURL(final Context context, final String url, final LoadImageListener listener) {
        final Handler uiHandler = new Handler(context.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // Handed on as a failure below.
                }
                final Bitmap image = bitmap;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(new BitmapDrawable(context.getResources(), image));
                        }
                    }
                });
            }
        });
    }
}
