/*
 * Wraps Glide requests that load images into ImageViews, reached through a lazily created
 * singleton. loadImage applies a default circle placeholder, a caller-chosen error image,
 * source-data disk caching and an ImageTransformation. loadImageWithPlaceholders either crops to a
 * circle or center-crops, caching on disk but bypassing the memory cache. The loadCover overloads
 * only fill in defaults and funnel into loadImageWithPlaceholders, and request failures are logged
 * instead of thrown.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fungis.hobby.vintner.R;

import app.image.ImageTransformation;

public class ImageLoader {
    public volatile static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }

        }
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, Object url, int errorId) {
        try {
            // A view without a context cannot host a request, so nothing is loaded.
            if (imageView == null || imageView.getContext() == null) {
                return;
            }
            Context ctx = context;
            if (ctx == null) {
                ctx = imageView.getContext();
            }

            // DATA caches only the fetched source bytes, so the transformation runs again on each
            // load from disk.
            Glide.with(ctx).load(url)
                    .placeholder(R.mipmap.ic_vgz_default_cwbxo_circle)
                    .error(errorId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .transform(new ImageTransformation())
                    .into(imageView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDefaultImage(ImageView imageView, Object url) {
        loadImage(null, imageView, url, R.mipmap.ic_vgz_default_cwbxo_circle);
    }

    public void loadImageWithPlaceholders(Context ctx, ImageView imageView, Object url, int placeholderId, int errorId, boolean isCircle) {
        // A null url returns before any request is made, so the view keeps whatever it showed
        // before rather than the placeholder.
        if (imageView == null || url == null) {
            return;
        }
        // Used only by the non-circle branch; the circle branch builds the same caching options
        // inline, with circleCrop in place of centerCrop.
        RequestOptions requestOptions = RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().skipMemoryCache(true).placeholder(placeholderId).error(errorId);
        try {
            if (isCircle) {
                Glide.with(ctx == null ? imageView.getContext() : ctx).load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .circleCrop()
                        .skipMemoryCache(true).placeholder(placeholderId).error(errorId)
                        .into(imageView);
            } else {
                Glide.with((ctx == null ? imageView.getContext() : ctx)).load(url)
                        .apply(requestOptions).into(imageView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadCoverInContext(Context ctx, ImageView imageView, Object url, int errorId, boolean isCircle) {
        // Fixes the placeholder to the default cover image, while the caller picks the error
        // image.
        loadImageWithPlaceholders(ctx, imageView, url, R.mipmap.ic_dop_default_remav_cover, errorId, isCircle);
    }

    /**
     * Goes through loadCover, loadCoverWithPlaceholder and loadCoverInContext with a null
     * context to loadImageWithPlaceholders, which then uses the view's context.
     */
    public void loadCover(ImageView imageView, Object url) {
        // Defaults to a rectangular, center-cropped cover.
        loadCover(imageView, url, false);
    }

    public void loadCoverWithPlaceholder(ImageView imageView, Object url, int errorId, boolean isCircle) {
        loadCoverInContext(null, imageView, url, errorId, isCircle);
    }

    public void loadCover(ImageView imageView, Object url, boolean isCircle) {
        // The default cover image also serves as the error image, so a failed load looks the same
        // as an unloaded one.
        loadCoverWithPlaceholder(imageView, url, R.mipmap.ic_dop_default_remav_cover, isCircle);
    }


}
