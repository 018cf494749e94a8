/*
 * Queries SMBMI rows through LiteOrm by their selectTime column. latest reuses findBefore with the
 * current clock and newest-first order. countBefore applies the same time filter but counts rows
 * instead of loading them.
 */
package com.calvidor.workouts.refactoring.data.local.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepository;
import com.calvidor.workouts.refactoring.data.local.db.LiteOrmRepository;

import java.util.ArrayList;

public class BmiRepositoryImpl extends LiteOrmRepository<SMBMI> implements BmiRepository {


    @Override
    protected Class<SMBMI> entityClass() {
        return SMBMI.class;
    }

    @Override
    public ArrayList<SMBMI> findBefore(long time, int selectSort) {
        QueryBuilder<SMBMI> qb = new QueryBuilder<>(entityClass());
        qb.whereLessThan("selectTime", time);
        // A value of 1 sorts oldest first and 2 sorts newest first; any other value adds no
        // ordering, so the row order is left to the database.
        if (selectSort == 1) {
            qb.appendOrderAscBy("selectTime");
        } else if (selectSort == 2) {
            qb.appendOrderDescBy("selectTime");
        }
        return getDb().query(qb);
    }

    @Override
    public SMBMI latest() {
        // Takes rows strictly before now, newest first, so index 0 is the most recent; a null or
        // empty result yields null.
        ArrayList<SMBMI> records = findBefore(System.currentTimeMillis(), 2);
        return records != null && !records.isEmpty() ? records.get(0) : null;
    }

    @Override
    public long countBefore(long time) {
        // Selecting only _id keeps the count from reading whole rows; the strict less-than filter
        // is the same one findBefore uses.
        QueryBuilder<SMBMI> qb = new QueryBuilder<>(entityClass())
                .columns(new String[]{"_id"})
                .whereLessThan("selectTime", time);
        return getDb().queryCount(qb);
    }

}
