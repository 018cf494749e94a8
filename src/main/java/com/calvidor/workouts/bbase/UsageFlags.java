/*
 * getEnabled always returns the fixed string "1", whatever the call.
 */
package com.calvidor.workouts.bbase;

public class UsageFlags {

    public static String getEnabled(){
        return "1";
    }
}
