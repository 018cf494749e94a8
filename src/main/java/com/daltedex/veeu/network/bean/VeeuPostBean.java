/*
 * Carries one feed post, article or video, with its links, video proportions and timing,
 * publisher, counts, scores and recommendation reason. The post and its nested Rec_reason both
 * implement Serializable, so a whole post can be serialized. Only duration and share_count have
 * setters; every other field keeps the value it was loaded with.
 */
package com.daltedex.veeu.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the feed: an article or a video, as the server sends it.
 */
public class VeeuPostBean implements Serializable {
    private String doc_id;
    private String title;
    private String content_type;
    private String view_type;
    private String content_url;
    private String share_url;
    private String video_url;
    /**
     * A list rather than a fixed pair, so it may be null or hold any number of entries; check its
     * size before reading two values.
     */
    private List<Integer> video_ratio;
    /**
     * Has a setter, so code that learns the length later can overwrite the server's value through
     * setDuration.
     */
    private int duration;
    /** Where playback starts, in seconds. */
    private int skip_seconds;
    private String publisher_name;
    private String publisher_profile_picture_url;
    private String user_id;
    /**
     * May be null or empty when the post has no covers; check before taking the first one.
     */
    private List<String> cover_img_urls;
    private int like_count;
    private int comment_count;
    /**
     * The only count with a setter; like_count and comment_count stay as they were loaded.
     */
    private int share_count;
    /** The play progress (percent) at which the video asks for a rating; 0 or less never. */
    private int user_scoring_percentage;
    private int editor_score;
    private int status;
    private String source;
    private boolean followed_by_ad;
    /**
     * Null when the post comes without a reason. Rec_reason is Serializable too, which serializing
     * a post needs, because every object a Serializable post holds must also be serializable.
     */
    private Rec_reason rec_reason;

    public String getDoc_id() {
        return doc_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getView_type() {
        return view_type;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<Integer> getVideo_ratio() {
        return video_ratio;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSkip_seconds() {
        return skip_seconds;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public String getPublisher_profile_picture_url() {
        return publisher_profile_picture_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public List<String> getCover_img_urls() {
        return cover_img_urls;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getEditor_score() {
        return editor_score;
    }

    public int getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public boolean isFollowed_by_ad() {
        return followed_by_ad;
    }

    public Rec_reason getRec_reason() {
        return rec_reason;
    }

    public static class Rec_reason implements Serializable {
        private String id;
        private String display;

        public String getId() {
            return id;
        }

        public String getDisplay() {
            return display;
        }
    }

    public int getUser_scoring_percentage() {
        return user_scoring_percentage;
    }
}
