package com.daltedex.colibrow.sharekits;

import okhttp3.MediaType;

public final class MediaTypes {
    /** The share image ImageUploader posts, compressed as PNG. */
    public static final MediaType UPLOAD_FILE = MediaType.parse("image/png");

    private MediaTypes() {
    }
}
