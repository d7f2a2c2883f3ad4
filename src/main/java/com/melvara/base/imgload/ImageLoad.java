/*
 * One shared ImageLoad sends each ImageConfig through Glide. The target must be an ImageView, and
 * the source is passed to Glide's load unchanged. A non-zero error drawable is added as the image
 * shown on failure.
 */
package com.melvara.base.imgload;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an ImageConfig into its ImageView with Glide; the request follows the view's lifecycle.
 */
public class ImageLoad {

    private static final ImageLoad INSTANCE = new ImageLoad();

    private ImageLoad() {
    }

    public static ImageLoad getImageLoad() {
        return INSTANCE;
    }

    public void load(ImageConfig<?> config) {
        if (!(config.getImageView() instanceof ImageView)) {
            throw new IllegalArgumentException("ImageConfig needs an ImageView");
        }
        ImageView imageView = (ImageView) config.getImageView();
        RequestBuilder<Drawable> request = Glide.with(imageView).load(config.getUrl());
        // Zero is the unset default of errorImg, so in that case Glide gets no error image.
        if (config.getErrorImg() != 0) {
            request = request.apply(new RequestOptions().error(config.getErrorImg()));
        }
        request.into(imageView);
    }
}
