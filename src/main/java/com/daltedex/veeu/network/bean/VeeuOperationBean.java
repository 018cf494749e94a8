/*
 * Holds the banners the server lists for one placement. Each Banner carries its id, its material's
 * type and address, and the link it opens. Both classes expose getters only.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * The operation banners of a placement.
 */
public class VeeuOperationBean {
    /**
     * Null when nothing filled it, since Java leaves an unset list field null.
     */
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {
        private String banner_id;
        private String material_type;
        private String material_url;
        private String url;

        public String getBanner_id() {
            return banner_id;
        }

        public String getMaterial_type() {
            return material_type;
        }

        public String getMaterial_url() {
            return material_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
