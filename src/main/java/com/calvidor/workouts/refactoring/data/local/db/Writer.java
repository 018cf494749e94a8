/*
 * Single-method contract for saving one entity, shared by BmiRepository and LiteOrmRepository.
 */
package com.calvidor.workouts.refactoring.data.local.db;

public interface Writer<T> {

    void save(T entity);

}
