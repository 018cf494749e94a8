/*
 * The gender part of a DmpInfo: one of three values.
 */
package com.daltedex.dmp.ui.models;

public enum DmpGender {
    UNKNOWN,
    FEMALE,
    MALE
}
