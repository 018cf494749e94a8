/*
 * Single-method listener that is handed a current playback position.
 */
package com.daltedex.veeu.player;

public interface ProgressListener {
    void onProgressUpdate(int currentPosition);
}
