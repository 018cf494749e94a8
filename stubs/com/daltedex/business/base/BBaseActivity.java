// Stand-in for the maker's base activity: a plain AppCompatActivity.
package com.daltedex.business.base;

import android.support.v7.app.AppCompatActivity;

public class BBaseActivity extends AppCompatActivity {
}
