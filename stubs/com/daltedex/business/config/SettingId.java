// Stand-in for the maker's setting names: the keys its sign-in tokens are stored under.
package com.daltedex.business.config;

public enum SettingId {
    ACTIVATE_TOKEN, ACTIVATE_OLD_TOKEN
}
