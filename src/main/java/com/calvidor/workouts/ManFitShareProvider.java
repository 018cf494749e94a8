/*
 * Empty FileProvider subclass; all sharing behaviour is inherited from FileProvider.
 */
package com.calvidor.workouts;

import android.support.v4.content.FileProvider;

public class ManFitShareProvider extends FileProvider {
}
