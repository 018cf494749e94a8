package com.daltedex.veeu.reward.counter;

import com.daltedex.veeu.player.PlayerItem;

/**
 * Maps player events onto the shared RewardTimer: play, resume and start begin timing, while pause
 * and stop end it. start ignores calls while already playing, so overlapping start events do not
 * count time twice.
 */
public class RewardPlayerListener implements PlayerItem {

    private RewardService rewardTimer;

    public RewardPlayerListener() {
        rewardTimer = RewardTimer.getInstance();
        rewardTimer.init();
    }

    @Override
    public void onSurfaceReady() {

    }

    @Override
    public void onVideoStart(String playScene) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onVideoRenderStart() {
        rewardTimer.start();
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onNetworkSource() {

    }

    @Override
    public void onVideoPause() {
        rewardTimer.pause();
    }

    @Override
    public void onVideoResume() {
        rewardTimer.start();
    }

    @Override
    public void onVideoReset() {
        rewardTimer.pause();
    }

    @Override
    public void onVideoSeek(String videoId, String playScene) {
        rewardTimer.start();
    }

    @Override
    public void onVideoBuffering(String videoId, String playScene) {

    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onVideoPrepared() {

    }
}
