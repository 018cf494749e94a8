/*
 * Describes one music file by its download URL, target directory and file name, with an id derived
 * from all three through TrackIdUtil. exists and getFullPath both join the directory and file
 * name, so a track counts as downloaded as soon as that file is present. The no-argument
 * constructor leaves every field unset, with id 0.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

import java.io.File;

public class MusicTrack {

    String directory;
    String fileName;
    String url;
    int id;
    String title;

    public MusicTrack() {
    }

    public MusicTrack(String url, String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
        this.url = url;
        this.id = TrackIdUtil.computeId(url, directory, fileName);
    }

    public String getFullPath() {
        return directory + File.separator + fileName;
    }

    public boolean exists() {
        File musicFile = new File(directory, fileName);
        return musicFile.exists();
    }

    public int getId() {
        return id;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
