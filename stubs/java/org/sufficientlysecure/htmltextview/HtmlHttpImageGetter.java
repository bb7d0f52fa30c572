/*
 * Replacement for the html-textview library's HtmlHttpImageGetter: an Html.ImageGetter that
 * downloads each <img> picture over HTTP (a relative src is resolved against the base URL) in the
 * background, then puts it into the TextView, as wide as the TextView when matchParentWidth is set.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    /**
     * 先返回一个空的占位图，下载完成后把图片放进去并让 TextView 重新排版
     */
    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();
        new ImageGetterAsyncTask(urlDrawable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
        return urlDrawable;
    }

    /**
     * 占位图，画它里面下载好的图片
     */
    private static class UrlDrawable extends Drawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private class ImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private final UrlDrawable urlDrawable;

        ImageGetterAsyncTask(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                String source = params[0];
                // 相对地址按 baseUrl 补全
                URL url = baseUrl == null || source.startsWith("http") ? new URL(source) : new URL(new URL(baseUrl), source);
                connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(container.getResources(), bitmap);
            float density = container.getResources().getDisplayMetrics().density;
            int width = (int) (bitmap.getWidth() * density);
            int height = (int) (bitmap.getHeight() * density);
            if (matchParentWidth) {
                int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (available <= 0) {
                    available = container.getResources().getDisplayMetrics().widthPixels;
                }
                height = (int) ((long) bitmap.getHeight() * available / bitmap.getWidth());
                width = available;
            }
            drawable.setBounds(0, 0, width, height);
            urlDrawable.setBounds(0, 0, width, height);
            urlDrawable.drawable = drawable;
            // 图片尺寸变了，重新设一次文字让 TextView 重新排版
            container.setText(container.getText());
        }
    }
}
