package com.daltedex.veeu.main.message.elements;

/** A promotion banner: the image shown and the page a tap opens. */
public class PromoBannerItem {
    private final String imageUrl;
    private final String url;

    public PromoBannerItem(String imageUrl, String url) {
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
