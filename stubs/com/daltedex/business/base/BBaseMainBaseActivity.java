// Stand-in for the maker's main-screen base activity: asks its subclass about the exit ad, which this stand-in never shows.
package com.daltedex.business.base;

public abstract class BBaseMainBaseActivity extends BBaseActivity {

    protected abstract boolean isExitMaterialEnable();

    protected abstract AccountConfig.MaterialBean exitMaterial();

    protected abstract int exitMaterialDelayLoadtime();
}
