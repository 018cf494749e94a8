/*
 * Wraps one profile in a nested User that holds the id, nickname and invite code. The user field
 * stays null until filled, so check getUser() before reading it.
 */
package com.daltedex.veeu.network.bean;

/**
 * A user's profile.
 */
public class VeeuUserBean {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String user_id;
        private String nickname;
        private String invite_code;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getInvite_code() {
            return invite_code;
        }
    }
}
