// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: loads a picture (http(s) URL or
// local path) into an ImageView through Glide 3, with the configured placeholders and caches.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BitmapUtils {
    private final Context context;
    private int loadingImage, failedImage;
    private boolean memoryCache = true, diskCache = true;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCache = enabled;
        return this;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).placeholder(loadingImage).error(failedImage).skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE).into(container);
    }
}
