/*
 * Receives the player's playback events, each tagged with the item's adapter position. Start,
 * complete, pause and error events add the screen type, and buffer events add positions, totals
 * and elapsed milliseconds.
 */
package com.daltedex.veeu.player;

/**
 * Callbacks for player events.
 */

public interface PlayerCallback {

    void onPlayListStart();
    void onItemSelected(int position);
    void onPlayStart(int position, int screenType);
    void onSeekStart(int position, int progress, boolean fromUser);
    void onBufferStart(int position, long playPosition, long totalPosition);
    void onBufferEnd(int position, long bufferTime, long playPosition, long totalPosition);
    void onPlayComplete(int position, int screenType);
    void onPlayPause(int position, int screenType);
    void onPlayError(int position, int screenType);
    void onPlayResume(int position, int screenType);
}
