package com.daltedex.veeu.player;

/**
 * Hears one video's playback as it goes: the players and MediaManager call each step on every
 * registered observer.
 */
public interface PlayerItem {
    void onSurfaceReady();

    void onPrepareStart();

    void onNetworkSource();

    void onPrepared();

    void onBufferingStart();

    void onVideoStart(String playScene);

    void onVideoPrepared();

    /** The first frame is drawn: the video plays. */
    void onVideoRenderStart();

    void onVideoBuffering(String videoId, String playScene);

    void onVideoSeek(String videoId, String playScene);

    void onVideoPause();

    void onVideoResume();

    void onVideoReset();
}
