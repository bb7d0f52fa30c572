/*
 * Supplies drawables for image tags in HTML shown in a TextView, each sized as a 50dp square. A
 * source that BitmapUtil already reports as present is decoded from disk and returned at once. Any
 * other http source gets an empty UrlDrawable that a Glide download fills later. The download
 * callback saves the bytes, shrinks them, cuts them into strips with UrlDrawable.initBitmap and
 * posts to mHandler, whose handleMessage re-sets the container text so the new bounds are
 * measured.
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
import me.zalverel.utils.DisplayUtil;

/**
 * 获取网络图片
 */

public class UrlBiaoQingImageGetter implements Html.ImageGetter, Handler.Callback {

    private Handler mHandler = new Handler(this);

    private Context context;
    private TextView container;

    /**
     * Static, so the placeholder from getBgBitmap is shared by all instances and keeps the width
     * of whichever container built it first.
     */
    private static Bitmap bgBitmap;

    UrlBiaoQingImageGetter(TextView container, Context context) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(final String source) {

        // Only absolute http(s) sources are loaded; anything else gets no drawable.
        if (!source.startsWith("http") && !source.startsWith("https")) {
            return null;
        }

        // In the cached case getImageBitmap scales to the container width, but the bounds are then
        // fixed to a 50dp square and BitmapDrawable stretches the bitmap into them; a failed
        // decode returns null.
        if (BitmapUtil.isExistNetImage(context, source)) {
            Bitmap bm = getImageBitmap(source);
            if (bm == null) return null;

            //根据Bitmap对象创建BitmapDrawable对象
            BitmapDrawable bd = new BitmapDrawable(bm);
            //设置分享表情的宽和高
            int dimension = DisplayUtil.dp2Px(context, 50.0F);
            bd.setBounds(0, 0, dimension, dimension);
            return bd;
        }

        // Starts with no strips and empty bounds, so it takes no room in the text until the
        // callback fills it and sets its bounds.
        final UrlDrawable urlDrawable = new UrlDrawable();
        if (context != null) {

            Glide.with(context)
                    .load(source)
                    .asBitmap()
                    .toBytes(Bitmap.CompressFormat.PNG, 100)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {

                            try {
                                BitmapUtil.savaFileToSD(context, source, resource);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(resource, 0, resource.length);
                                if (bitmap == null) return;

                                int dimension = DisplayUtil.dp2Px(context, 50.0F);
                                Bitmap operatebm = BitmapUtil.getZoomBitmap(bitmap, dimension);

                                // initBitmap may recycle the bitmap it is given, so operatebm is not
                                // touched after this call.
                                urlDrawable.initBitmap(operatebm);

                                // 设置图片显示的边界
                                urlDrawable.setBounds(0, 0, dimension, dimension);

                                // 通知UI更新
                                mHandler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                // Failures in saving, decoding or splitting are only logged and
                                // leave the drawable empty.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return urlDrawable;
    }

    /**
     * Decodes the file at the path downNetImage returns; an undecodable file gives null, otherwise
     * the result of getScaleBitmap.
     */
    private Bitmap getImageBitmap(String source) {
        String filepath = BitmapUtil.downNetImage(context, source);
        Bitmap operatebmp = BitmapFactory.decodeFile(filepath);
        if (operatebmp == null) return null;
        return getScaleBitmap(operatebmp);
    }

    /**
     * One factor on both axes makes the width equal the container's, so a 540px image in a 1080px
     * container is scaled by 2.0. An unmeasured container gives factor 0, and createBitmap rejects
     * the zero size with IllegalArgumentException. In that case the input is returned unchanged,
     * as it also is on OutOfMemoryError.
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
     * Setting the same text again makes the TextView lay out its image spans anew so the changed
     * bounds take effect; returning false lets the Handler's own handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {

        container.invalidate();

        container.setText(container.getText());

        return false;
    }

    public class UrlDrawable extends BitmapDrawable {
        private List<Bitmap> bmps = new ArrayList<>();

        UrlDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            // Strips are stacked from the top at their native size, whatever the bounds are; with
            // none, BitmapDrawable's own drawing is used.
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
         * Cuts the bitmap into strips of at most ImageUtils.getMaxHeight() rows, rounding up:
         * height 2500 with a maximum of 1000 gives 3 strips, covering rows 0-1000, 1000-2000 and
         * 2000-2500.
         */
        private void initBitmap(Bitmap bitmap) {

            int size = bitmap.getHeight() / ImageUtils.getMaxHeight();

            if (bitmap.getHeight() % ImageUtils.getMaxHeight() > 0) {
                size = size + 1;
            }
            // BitmapRegionDecoder reads an encoded stream, so the pixels are re-encoded as
            // lossless PNG first.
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
                // Without a decoder the whole bitmap becomes the only strip and is kept, not
                // recycled, because draw still uses it.
                e.printStackTrace();
                bmps.add(bitmap);
                return;
            }

            bitmap.recycle();
        }

        /**
         * Each strip gets count attempts, 2 from initBitmap: after an OutOfMemoryError or other
         * exception it is tried once more, then dropped, and draw stacks the remaining strips
         * without a gap. The bottom of the last strip is clamped to the image height.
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
     * Lazily builds a solid square placeholder as wide as the container, with the ico_biaoqing
     * icon centered on it. For example, a 1080 wide square and a 200 wide icon give left = (1080 -
     * 200) / 2 = 440; an icon as large as the square or larger stays at offset 0.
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
            Bitmap mergeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_biaoqing);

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

            // A bitmap made from a pixel array is immutable and a Canvas needs a mutable one, so
            // the icon is drawn on a copy.
            bgBitmap = bgmp.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bgBitmap);

            canvas.drawBitmap(mergeBitmap, left, top, null);
        }
        return bgBitmap;
    }
}
