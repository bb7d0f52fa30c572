/*
 * A TextView that shows text with animated emoticons. insertGif parses the text off the UI thread
 * through GifExpressionUtil. Back on the UI thread it records the resulting drawables and sets the
 * spanned text, while the shared cache keeps decoded GIFs across calls. A GifRun thread, restarted
 * by each insertGif, wakes every 100 ms; while the window has focus it steps every GifDrawalbe in
 * the list and requests a redraw. destroy stops the loop and drops the list, and insertGif must
 * not be called after it.
 */
package me.zalverel.views.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class GifTextView extends TextView {


    private Context context = null;
    GifRun gifRun;
    // 表情对应的图片
    private Vector<Drawable> drawables;
    /**
     * Maps resource id to decoded drawable. It is a Hashtable, so the worker threads' lookups and
     * inserts are synchronized.
     */
    private Hashtable<Integer, Drawable> cache;
    // Counts insertGif calls so only the latest worker applies its result.
    private int insertGeneration = 0;

    public GifTextView(Context context) {
        super(context);
        init(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        drawables = new Vector<>();
        cache = new Hashtable<>();
    }

    public void insertGif(final String text) {
        // Clearing at once stops the animator from stepping the previous text's drawables.
        if (drawables.size() > 0) {
            drawables.clear();
        }
        // Parsing and GIF decoding run on a worker thread, and setText is posted back to the UI
        // thread. Animation starts at once, so the loop may see the list empty until parsing
        // finishes.
        final int generation = ++insertGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Vector<Drawable> parsed = new Vector<>();
                final SpannableString spannableString = GifExpressionUtil.getExpressionString(context, text, cache, parsed);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A destroy since this worker started also discards the result, because
                        // the list is then null.
                        if (generation != insertGeneration || drawables == null) {
                            return;
                        }
                        drawables.addAll(parsed);
                        setText(spannableString);
                    }
                });
            }
        }).start();
        startGifAnim();
    }


    class GifRun implements Runnable {

        public boolean isRun = false;
        private final int SPEED = 100;  //ms

        public GifRun(boolean isRun) {
            this.isRun = isRun;
        }

        @Override
        public void run() {
            while (isRun) {
                // Frames advance only while the window has focus; otherwise the loop just sleeps.
                if (GifTextView.this.hasWindowFocus()) {
                    try {
                        for (int i = 0; i < drawables.size(); i++) {
                            // AnimationDrawable.run moves the drawable to its next frame.
                            if (drawables.get(i) instanceof GifDrawalbe)
                                ((GifDrawalbe) drawables.get(i)).run();
                        }
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sleep();
            }
        }

        private void sleep() {
            try {
                Thread.sleep(SPEED);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 开启表情背景线程
     */

    public void startGifAnim() {
        // The old runner sees its flag cleared and exits after its current sleep.
        if (gifRun != null) {
            gifRun.isRun = false;
            gifRun = null;
        }
        gifRun = new GifRun(true);
        new Thread(gifRun).start();
    }

    /**
     * 停止表情背景线程
     */
    public void stopGifAnim() {
        // The thread ends within one 100 ms sleep after the flag is cleared.
        if (null != gifRun) {
            gifRun.isRun = false;
        }
    }

    public void destroy() {
        stopGifAnim();
        drawables.clear();
        drawables = null;
    }

}
