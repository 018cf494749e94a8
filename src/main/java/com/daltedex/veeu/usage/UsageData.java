package com.daltedex.veeu.usage;

/**
 * One stored usage record: the event's JSON text.
 */
class UsageData {
    final String value;

    UsageData(String value) {
        this.value = value;
    }
}
