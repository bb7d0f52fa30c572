/*
 * Supplies drawables for image tags in HTML shown in a TextView, scaled to the container width.
 * Relative sources are prefixed with baseUrl. A resolved http source that BitmapUtil already
 * reports as present is decoded from disk and returned at its scaled size. Otherwise a UrlDrawable
 * showing the shared placeholder is returned at once, and Glide's callback saves the download,
 * scales it, cuts it into strips and posts to mHandler, so handleMessage re-sets the text and the
 * new size is laid out.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;

/**
 * 获取网络图片
 */

public class UrlImageGetter implements Html.ImageGetter, Handler.Callback {

    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that creates this
     * getter; that thread must have one.
     */
    private Handler mHandler = new Handler(this);

    private Context context;
    private TextView container;
    private String baseUrl;

    /**
     * Static cache for the placeholder, built from the first container's width and reused by later
     * instances.
     */
    private static Bitmap bgBitmap;

    public UrlImageGetter(TextView container, Context context, String baseUrl) {
        this.context = context;
        this.container = container;
        this.baseUrl = baseUrl;
    }

    @Override
    public Drawable getDrawable(final String source) {

        String url = source;
        // A relative source such as img/a.png becomes baseUrl followed by it; a null baseUrl
        // yields text starting with null, which the next check rejects.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = baseUrl + source;
        }

        if (!url.startsWith("http") && !url.startsWith("https")) {
            return null;
        }

        // In the cached case the bounds equal the scaled bitmap's own size, so the image spans the
        // container width with its height scaled by the same factor.
        if (BitmapUtil.isExistNetImage(context, url)) {
            Bitmap bm = getImageBitmap(url);
            if (bm == null) return null;

            //根据Bitmap对象创建BitmapDrawable对象
            BitmapDrawable bd = new BitmapDrawable(bm);
            //设置图片的宽和高
            bd.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            return bd;
        }

        // The constructor reads the container's width through getBgBitmap, so the placeholder
        // reserves a square that wide while loading.
        final UrlDrawable urlDrawable = new UrlDrawable();
        // With a null context nothing is requested and the placeholder stays.
        if (context != null) {
            // url is reassigned above and so cannot be captured by the inner class; this final
            // copy can.
            final String downSource = url;
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .toBytes(Bitmap.CompressFormat.PNG, 100)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {

                            try {
                                BitmapUtil.savaFileToSD(context, downSource, resource);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(resource, 0, resource.length);
                                if (bitmap == null) return;

                                // Uses the same width-fitting scale as the cached case, so both
                                // paths give the same displayed size.
                                Bitmap scaledBitmap = getScaleBitmap(bitmap);
                                if (scaledBitmap == null) return;

                                urlDrawable.initBitmap(scaledBitmap);

                                // 设置图片显示的边界
                                urlDrawable.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

                                // 通知UI更新
                                mHandler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                // Any failure is only logged, leaving the placeholder in place.
                                e.printStackTrace();
                            }

                        }
                    });
        }
        return urlDrawable;
    }

    /**
     * Returns null when the file cannot be decoded, which makes getDrawable return null.
     */
    private Bitmap getImageBitmap(String source) {
        String filepath = BitmapUtil.downNetImage(context, source);
        Bitmap operatebmp = BitmapFactory.decodeFile(filepath);
        if (operatebmp == null) return null;
        return getScaleBitmap(operatebmp);
    }

    /**
     * The factor is container width over image width, e.g. 1080 / 360 = 3.0, applied on both axes
     * so a 360x240 image becomes 1080x720. If the result cannot be created because of a zero size
     * or lack of memory, the original is returned.
     */
    private Bitmap getScaleBitmap(Bitmap operatebmp) {
        //保证不破坏原图片比例，先得到比例因子，x轴和y轴比例因子保持一致
        float scaleWidth = (float) container.getWidth() / operatebmp.getWidth();

        // 缩放失败时返回原图
        Bitmap scaledBitmap = operatebmp;

        try {
            //新建矩阵对象
            Matrix matrix = new Matrix();
            //设置矩阵的比例
            matrix.postScale(scaleWidth, scaleWidth);
            scaledBitmap = Bitmap.createBitmap(operatebmp, 0, 0, operatebmp.getWidth(),
                    operatebmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        } catch (IllegalArgumentException e) {

        }

        return scaledBitmap;
    }

    /**
     * invalidate alone would only redraw; re-setting the unchanged text forces a new layout that
     * reads the drawable's updated bounds.
     */
    @Override
    public boolean handleMessage(Message msg) {

        container.invalidate();

        container.setText(container.getText());

        return false;
    }

    public class UrlDrawable extends BitmapDrawable {
        private List<Bitmap> bmps = new ArrayList<>();

        /**
         * Starts with the placeholder as its single strip and is sized to it, so the text reserves
         * space before the download arrives.
         */
        UrlDrawable() {
            Bitmap bitmap = getBgBitmap();
            bmps.add(bitmap);
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            // Each strip is drawn at x 0 and at y equal to the summed heights above it: strips
            // 1000, 1000 and 500 tall start at 0, 1000 and 2000.
            if (bmps.size() > 0) {
                float lastHeight = 0;
                for (int i = 0, size = bmps.size(); i < size; i++) {
                    Bitmap bmp = bmps.get(i);
                    canvas.drawBitmap(bmp, 0, lastHeight, getPaint());
                    lastHeight += bmp.getHeight();
                }
            } else {
                super.draw(canvas);
            }
        }

        /**
         * Replaces the strips with ceil(height / max) horizontal bands decoded from a PNG copy.
         * bmps.clear() drops the placeholder without recycling it, which matters because the
         * static cache still holds that bitmap.
         */
        private void initBitmap(Bitmap bitmap) {

            int size = bitmap.getHeight() / ImageUtils.getMaxHeight();

            if (bitmap.getHeight() % ImageUtils.getMaxHeight() > 0) {
                size = size + 1;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            ByteArrayInputStream isBm = new ByteArrayInputStream(bitmapBytes);

            bmps.clear();

            try {
                BitmapRegionDecoder mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(isBm, true);
                Rect mRect = new Rect();
                int maxHeight = ImageUtils.getMaxHeight();
                for (int i = 0; i < size; i++) {
                    addItemBitmap(maxHeight, mRect, i, bitmap, mBitmapRegionDecoder, 2);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If the region decoder cannot open the PNG, the uncut bitmap becomes the single
                // strip and is left alive for draw.
                bmps.add(bitmap);
                return;
            }

            // Recycled only after every band is decoded, since the decoder works from the encoded
            // copy.
            bitmap.recycle();
        }

        /**
         * Decodes band i, rows i*maxHeight up to the lesser of the next boundary and the image
         * height. count bounds the retries, so one failure is retried once and a second drops the
         * band.
         */
        private void addItemBitmap(int maxHeight, Rect mRect, int i, Bitmap bitmap, BitmapRegionDecoder decoder, int count) {

            if (count <= 0) {
                return;
            }

            try {
                mRect.left = 0;
                mRect.top = i * maxHeight;
                mRect.right = bitmap.getWidth();
                mRect.bottom = mRect.top + maxHeight;
                if (mRect.bottom > bitmap.getHeight()) {
                    mRect.bottom = bitmap.getHeight();
                }
                Bitmap mBitmap = decoder.decodeRegion(mRect, null);
                bmps.add(mBitmap);
            } catch (OutOfMemoryError e) {
                addItemBitmap(maxHeight, mRect, i, bitmap, decoder, count - 1);
            } catch (Exception el) {
                addItemBitmap(maxHeight, mRect, i, bitmap, decoder, count - 1);
            }
        }
    }

    /**
     * Built once and shared: a container-wide square of one solid color, with the logo3 resource
     * centered on a mutable copy. Each offset stays 0 when the icon is at least as large as the
     * square on that axis.
     */
    private Bitmap getBgBitmap() {
        if (bgBitmap == null) {
            //生成加载中的占位图
            int width = container.getWidth();
            int[] colors = new int[width * width];

            for (int j = 0; j < width; j++) {
                for (int i = 0; i < width; i++) {
                    colors[j * width + i] = 0xfff0f0f0;
                }
            }

            Bitmap bgmp = Bitmap.createBitmap(colors, width, width, Bitmap.Config.ARGB_8888);
            Bitmap mergeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo3);

            int left = 0, top = 0;

            int mWidth = bgmp.getWidth();
            int mgWidth = mergeBitmap.getWidth();
            if (mWidth > mgWidth) {
                left = (mWidth - mgWidth) / 2;
            }

            int mHeight = bgmp.getHeight();
            int mgHeight = mergeBitmap.getHeight();
            if (mHeight > mgHeight) {
                top = (mHeight - mgHeight) / 2;
            }

            bgBitmap = bgmp.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bgBitmap);

            canvas.drawBitmap(mergeBitmap, left, top, null);
        }
        return bgBitmap;
    }
}
