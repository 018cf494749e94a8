// Stand-in for the maker's debug screen: a plain empty activity.
package com.daltedex.business.func.debug;

import android.app.Activity;

public class BBaseTestActivity extends Activity {
}
