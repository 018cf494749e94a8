/*
 * Hosts the community center by supplying a VeeuCommunityCenterFragment to the base activity.
 */
package com.daltedex.veeu.main.community;

public class VeeuCommunityCenterActivity extends OneCenterBaseActivity {

    @Override
    VeeuOneCenterFragment createFragment() {
        return new VeeuCommunityCenterFragment();
    }
}
