/*
 * Holds a Twitter share's values as a Serializable object, so that ShareManager can pass it to the
 * share host inside an intent extra. The title can be set only through the constructor, while the
 * file URI and text can also be set afterwards.
 */
package com.daltedex.colibrow.sharekits.channel.twitter;

import java.io.Serializable;

/** A Twitter share: an optional title, the content URI of the image and the tweet text. */
public class TwitterParam implements Serializable {
    private String title;
    private String fileUri;
    private String description;

    /**
     * Leaves every field null. Title has no setter, so on this path it stays null.
     */
    public TwitterParam() {
    }

    public TwitterParam(String title, String fileUri, String description) {
        this.title = title;
        this.fileUri = fileUri;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
