/*
 * Returns a new BmiRepositoryImpl on every create call, so callers depend only on the interface.
 */
package com.calvidor.workouts.refactoring.data.local.db;

import com.calvidor.workouts.refactoring.data.local.db.impl.BmiRepositoryImpl;

public class BmiRepositoryProvider {

    public static BmiRepository create() {
        return new BmiRepositoryImpl();
    }

}
