package com.daltedex.veeu;

/**
 * Hears the outcome of UserAccount.requestLogin; the caller overrides what it needs.
 */
public interface LaunchCallback {
}
