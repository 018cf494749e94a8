/*
 * Derives a track's int id by passing its URL, directory and file name to WorkoutUtils.md5Hash.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

import com.calvidor.workouts.utils.WorkoutUtils;

public class TrackIdUtil {

    public static int computeId(String url, String relativePath, String fileName) {
        return WorkoutUtils.md5Hash(url, relativePath, fileName);
    }

}
