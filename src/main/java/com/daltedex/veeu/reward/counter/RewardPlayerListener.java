package com.daltedex.veeu.reward.counter;

import com.daltedex.veeu.player.PlayerItem;

/**
 * Maps player events onto the shared RewardTimer: play, resume and start begin timing, while pause
 * and stop end it. start2 ignores calls while already playing, so overlapping start events do not
 * count time twice.
 */
public class RewardPlayerListener implements PlayerItem {

    private RewardService rewardTimer;

    public RewardPlayerListener() {
        rewardTimer = RewardTimer.getInstance();
        rewardTimer.init();
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onLoad(String oid) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlay() {
        rewardTimer.start2();
    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onPause() {
        rewardTimer.pause();
    }

    @Override
    public void onResume() {
        rewardTimer.start2();
    }

    @Override
    public void onStop() {
        rewardTimer.pause();
    }

    @Override
    public void onStart(String oid, String playerId) {
        rewardTimer.start2();
    }

    @Override
    public void onComplete(String oid, String playerId) {

    }

    @Override
    public void onSeek() {

    }

    @Override
    public void onError() {

    }
}
