package com.daltedex.veeu.network.bean;

/**
 * The host user as the server knows it.
 */
public class HostUserInfo {
    private User user;

    public HostUserInfo() {
    }

    /** The host user known by its id alone. */
    public HostUserInfo(String userId) {
        user = new User();
        user.user_id = userId;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String user_id;
        private String nickname;
        private String profile_picture_url;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfile_picture_url() {
            return profile_picture_url;
        }
    }
}
