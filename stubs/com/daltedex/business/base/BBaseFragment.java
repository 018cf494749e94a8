// Stand-in for the maker's base fragment: a plain support Fragment with the page name it reports.
package com.daltedex.business.base;

import android.support.v4.app.Fragment;

public class BBaseFragment extends Fragment {

    /** The name the page is recorded under. */
    public String getCustomPageName() {
        return getClass().getSimpleName();
    }
}
