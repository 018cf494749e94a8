/*
 * Holds a list of channels; each Category gives a channel's id, name, icon URL and fan count, all
 * as strings.
 */
package com.daltedex.veeu.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of an app.
 */
public class CategoryBean {
    private ArrayList<Category> channels;

    public ArrayList<Category> getChannels() {
        return channels;
    }

    public static class Category {
        private String channel_id;
        public String channel_name;
        public String channel_icon_url;
        /**
         * The fan count is a string, not a number, so any count arithmetic must parse it first.
         */
        private String fan_count;

        public String getChannel_id() {
            return channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_icon_url() {
            return channel_icon_url;
        }

        public String getFan_count() {
            return fan_count;
        }
    }
}
