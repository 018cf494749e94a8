package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * GET docs/{id}: the post asked for.
 */
public class VeeuDocListBean {
    private List<VeeuPostBean> doc_list;

    public List<VeeuPostBean> getDoc_list() {
        return doc_list;
    }
}
