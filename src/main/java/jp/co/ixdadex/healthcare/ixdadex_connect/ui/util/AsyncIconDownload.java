package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/** When using as a class to asynchronously acquire the icon image */
public class AsyncIconDownload extends AsyncTask<String, Integer, Bitmap> {

    /** Target ImageView */
    private ImageView imageView;

    /**
     * The view receives the bitmap in onPostExecute. Its Context is also read on the worker thread
     * to load the fallback image.
     */
    public AsyncIconDownload(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    // Downloads the image at the URL to a Bitmap.
    private Bitmap downloadBitmap(String uri) {

        HttpURLConnection urlConnection  = null;
        InputStream input = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();

            // Connecting Bitmap download
            input = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            // Exception is output to stack trace
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // If you couldn't download bitmap, set the default image of image
        if (bitmap == null) {
            // Reached on any IOException, including a malformed URL or an HTTP error status, and
            // when the stream cannot be decoded, so onPostExecute gets no_image_icon instead of
            // null.
            bitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.no_image_icon);
        }

        return bitmap;
    }

    /**
     * Only params[0] is downloaded. Any further URLs are ignored.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        // Bitmap download
        return downloadBitmap(params[0]);
    }

    // Runs on the UI thread after doInBackground.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Set the picture you've got a Bitmap to the ImageView
        imageView.setImageBitmap(bitmap);
    }
}
