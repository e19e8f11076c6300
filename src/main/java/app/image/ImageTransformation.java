/*
 * Glide bitmap transformation that delegates to TransformationUtils.circleCrop with the pool and
 * target size Glide passes in. Its identity is a fixed string used for equals, hashCode and the
 * disk cache key, so cached circle crops are reused across instances.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops an image to a circle, as ImageLoader.loadImage does for avatars (its placeholder is the
 * round default image).
 */
public class ImageTransformation extends BitmapTransformation {

    private static final String ID = "app.image.ImageTransformation";
    /**
     * CHARSET comes from Glide's Key interface; the bytes are computed once and fed into every
     * cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Every instance crops the same way, so all are equal and share one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every instance has the same hash.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
