/*
 * Declares queries over SMBMI records by a time cutoff, on top of the single save operation
 * inherited from Writer.
 */
package com.calvidor.workouts.refactoring.data.local.db;

import com.calvidor.workouts.model.SMBMI;

import java.util.ArrayList;

public interface BmiRepository extends Writer<SMBMI> {

    long countBefore(long time);

    SMBMI latest();

    ArrayList<SMBMI> findBefore(long time, int selectSort);

}
