package com.melvara.base.imgload;

/**
 * One image request for ImageLoad: what to load (a URL, File or Uri), the view to show it in
 * (an ImageView), and an optional drawable shown when loading fails.
 */
public class ImageConfig<T> {

    /**
     * Typed Object so that any model Glide accepts can be passed.
     */
    private Object url;
    private T imageView;
    /**
     * 0 means no error drawable.
     */
    private int errorImg;

    public Object getUrl() {
        return url;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public T getImageView() {
        return imageView;
    }

    public void setImageView(T imageView) {
        this.imageView = imageView;
    }

    public int getErrorImg() {
        return errorImg;
    }

    public void setErrorImg(int errorImg) {
        this.errorImg = errorImg;
    }
}
