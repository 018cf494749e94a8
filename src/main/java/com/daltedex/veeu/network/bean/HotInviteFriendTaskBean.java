package com.daltedex.veeu.network.bean;

/**
 * An invite-friends task of a campaign (extra.activity names it).
 */
public class HotInviteFriendTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private String activity;

        public String getActivity() {
            return activity;
        }
    }
}
