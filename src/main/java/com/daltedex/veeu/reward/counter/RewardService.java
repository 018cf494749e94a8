package com.daltedex.veeu.reward.counter;

/** The watch-time reward timer as the player listener drives it. */
public interface RewardService {
    void init();

    void start();

    void pause();
}
