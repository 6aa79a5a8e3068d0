/*
 * Downloads an image from a URL on a one-off background thread and sets it on an ImageView on the
 * main thread, using a bundled icon when the fetch or decode fails. loadImage stores the URL and
 * view in fields and submits a DownloadTask. The task fetches on the worker and posts showBitmap
 * through a main-looper Handler.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Executor Icon Downloader
 * <p>
 *     アイコン画像をバックグラウンドで取得してImageViewに表示する
 * </p>
 */
public class ExecutorIconDownload {

    private String url;
    private ImageView imageView;

    public void loadImage(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;

        reset();

        // Each call makes its own single-thread executor. Calling shutdown right after submit
        // still lets the queued task run, then lets the thread end.
        ExecutorService sampleExecutor = Executors.newSingleThreadExecutor();
        sampleExecutor.submit(new DownloadTask());
        sampleExecutor.shutdown();
    }

    private void reset() {
    }

    private Bitmap downloadBitmap() {
        // Reads the url field when the task runs on the worker, so the value used is whatever the
        // field holds at that moment.
        String url = this.url;
        Bitmap bitmap = fetchBitmap(url);

        return bitmap;
    }

    private Bitmap fetchBitmap(String urlString) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null, like an
                // IOException, falls through to the default icon below.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // 取得できなかった場合はデフォルトのアイコンを使う
        if (bitmap == null) {
            Resources resources = imageView.getContext().getResources();
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_icon_others);
        }

        return bitmap;
    }

    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private class DownloadTask implements Runnable {

        /**
         * Bound to the main looper so the posted showBitmap runs on the UI thread, where the
         * ImageView may be touched.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        private Bitmap bitmap;


        @Override
        public void run() {
            bitmap = downloadBitmap();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showBitmap(bitmap);
                }
            });
        }
    }
}
