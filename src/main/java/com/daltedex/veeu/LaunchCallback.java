package com.daltedex.veeu;

/**
 * Hears the outcome of UserAccount.requestLogin; the caller overrides what it needs.
 */
public interface LaunchCallback {

    /** Whether the user is signed in once the login request has ended. */
    default void onLoginResult(boolean loggedIn) {
    }
}
