package com.daltedex.veeu.player;

/** Tells the page holding a player that its controls were hidden, or that the player was reset. */
public interface DismissCallback {
    void onDismiss();

    void onReset();
}
