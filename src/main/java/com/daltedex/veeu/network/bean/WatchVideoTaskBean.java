package com.daltedex.veeu.network.bean;

/**
 * A watch-video task: done after complete_seconds of watching.
 */
public class WatchVideoTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private int complete_seconds;

        public int getComplete_seconds() {
            return complete_seconds;
        }
    }
}
