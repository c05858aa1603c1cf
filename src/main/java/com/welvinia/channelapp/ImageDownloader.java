/*
 * One shared instance loads images by URL into list rows. download tags the view with its URL,
 * then serves the bitmap from the in-memory cache when it can, or else starts a DownloadImageTask
 * on the thread pool. That task's result is cached and applied only if the view's tag still
 * matches. Only the fetch and decode run in the background; cache writes and view updates happen
 * in onPostExecute on the UI thread.
 */
package com.welvinia.channelapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads row images off the UI thread and keeps the decoded bitmaps. Each view remembers the URL it
 * was last given, so a download that ends after its row was recycled for another URL is dropped.
 */
class ImageDownloader {

    private static final ImageDownloader sInstance = new ImageDownloader();

    /**
     * The default sizeOf counts entries, so the cache holds up to 64 bitmaps whatever their byte
     * size and evicts the least recently used one.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);

    static ImageDownloader getInstance() {
        return sInstance;
    }

    /**
     * An empty URL clears the view. A cached bitmap is set at once; otherwise the view is cleared
     * until its download ends.
     */
    void download(String url, ImageView imageView) {
        // The tag is set first, even for an empty URL, so a download still running for the view's
        // previous URL no longer matches and is dropped.
        imageView.setTag(url);
        // Cleared before the lookup, so a recycled row never keeps showing its old image while the
        // new one loads.
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // THREAD_POOL_EXECUTOR lets several rows load in parallel. Two views asking for the
            // same uncached URL start two downloads.
            new DownloadImageTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;
        private final ImageView mImageView;

        DownloadImageTask(String url, ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream stream = XmlDownloader.getStream(mUrl)) {
                // decodeStream returns null for data it cannot decode, and onPostExecute treats
                // that like a failed download.
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // Cached even when the view has moved on to another URL, so a row that shows this URL
            // later gets the bitmap at once.
            mCache.put(mUrl, bitmap);
            if (mUrl.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
