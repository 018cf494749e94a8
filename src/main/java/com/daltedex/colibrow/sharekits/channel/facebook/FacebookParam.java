package com.daltedex.colibrow.sharekits.channel.facebook;

import java.io.Serializable;

/** A Facebook share: the image file is uploaded with the token, then its link is shared with title and description. */
public class FacebookParam implements Serializable {
    private String filePath;
    private String validToken;
    private String title;
    private String description;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
