/*
 * Plan model whose isChallenge is always false, ignoring the inherited flag.
 */
package com.calvidor.workouts.model;

import java.io.Serializable;

public class ProgrameModel extends AbstractModels implements Serializable {

    @Override
    public boolean isChallenge() {
        return false;
    }
}
