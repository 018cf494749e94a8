package com.daltedex.colibrow.sharekits.channel.others;

import java.io.Serializable;

/** A share through the system chooser: title, text and an optional image content URI (each may be empty). */
public class OtherParam implements Serializable {
    private final String title;
    private final String description;
    private final String fileUri;

    public OtherParam(String title, String description, String fileUri) {
        this.title = title;
        this.description = description;
        this.fileUri = fileUri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFileUri() {
        return fileUri;
    }
}
