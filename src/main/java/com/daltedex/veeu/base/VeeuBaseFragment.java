/*
 * Fragment base that turns lifecycle and user-visible-hint changes into onFragmentVisible and
 * onFragmentInvisible callbacks. Resume and pause fire them only while the fragment and its
 * parent, if it has one, have a visible hint and the fragment is not hidden. A hint change fires
 * them only while the fragment is resumed.
 */
package com.daltedex.veeu.base;

import android.support.v4.app.Fragment;

public class VeeuBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() &&
                (getParentFragment() == null || getParentFragment().getUserVisibleHint())
                && !isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() &&
                (getParentFragment() == null || getParentFragment().getUserVisibleHint())
                && !isHidden()) {
            onFragmentInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentVisible();
            } else {
                onFragmentInvisible();
            }
        }
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onFragmentVisible() {

    }

    public void onFragmentInvisible() {

    }
}
