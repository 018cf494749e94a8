package com.calvidor.workouts.refactoring.common;

/**
 * Process-wide flags. enabled is true while a workout is being played.
 */
public class Flags {
    public static boolean enabled;
}
