package com.daltedex.veeu.bussiness.upload;

/** A local video offered for upload: its MediaStore id, file, thumbnail, length (ms), size and bytes. */
public class VideoItem {
    private int id;
    private String path;
    private VideoThumbnail thumb;
    private int duration;
    private int width;
    private int height;
    private long size;

    public VideoItem(int id, String path, VideoThumbnail thumb, int duration, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.thumb = thumb;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public VideoThumbnail getThumb() {
        return thumb;
    }
}
