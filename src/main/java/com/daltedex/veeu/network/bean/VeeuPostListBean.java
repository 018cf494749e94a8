package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * GET docs: one page of posts, the feed session it belongs to, and whether the stream has ended.
 */
public class VeeuPostListBean {
    private List<VeeuPostBean> doc_list;
    private String session_id;
    private int fresh_count;
    private boolean clear_cache;
    private boolean stream_end;

    public List<VeeuPostBean> getDoc_list() {
        return doc_list;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getFresh_count() {
        return fresh_count;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public boolean isStream_end() {
        return stream_end;
    }
}
