/*
 * Base class for repositories backed by LiteOrm. save writes straight to the database returned by
 * SMDataHelper's singleton, which is looked up again on each call. Subclasses supply the entity
 * class that their queries are built from.
 */
package com.calvidor.workouts.refactoring.data.local.db;

import com.litesuits.orm.LiteOrm;
import com.calvidor.workouts.engine.SMDataHelper;

public abstract class LiteOrmRepository<T> implements Writer<T> {

    @Override
    public void save(T entity) {
        getDb().save(entity);
    }

    protected LiteOrm getDb() {
        return SMDataHelper.getInstance().getDb();
    }

    protected abstract Class<T> entityClass();

}
