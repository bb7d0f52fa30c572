/*
 * Replacement for the Banner library's (com.youth.banner 1.x) ImageLoader: the app subclasses it
 * to load each banner image (a URL or other model) into the ImageView the Banner gives it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /**
     * There is no createImageView to override, so the Banner always makes a plain ImageView for
     * each page.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
