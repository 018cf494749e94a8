// Stand-in for the maker's polling interface: the app's periodic and daily background checks.
package com.daltedex.business.daemon;

public interface IBBasePolling {
    void pollingAction();

    void pollingActionByDay(boolean isMainProcess);
}
