package com.daltedex.colibrow.sharekits.channel.instagram;

import java.io.Serializable;

/** An Instagram share: the content URI of the image. */
public class InstagramParam implements Serializable {
    private final String fileUri;

    public InstagramParam(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
