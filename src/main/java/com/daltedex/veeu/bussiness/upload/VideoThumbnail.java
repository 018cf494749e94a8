package com.daltedex.veeu.bussiness.upload;

/** A video's MediaStore thumbnail; empty (no path) when the video has none. */
public class VideoThumbnail {
    private String thumbPath;
    private int width;
    private int height;

    public VideoThumbnail() {
    }

    public VideoThumbnail(String thumbPath, int width, int height) {
        this.thumbPath = thumbPath;
        this.width = width;
        this.height = height;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
