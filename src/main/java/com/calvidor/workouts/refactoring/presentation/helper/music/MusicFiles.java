/*
 * Locates background music in two places. The first is the three default tracks, downloaded from
 * the CDN server address in ServerUrls into an app files directory. The second is the same three
 * file names in an external ManFit folder, used only when all three exist and read permission is
 * granted. pickRandomTrack prefers the ManFit copies and otherwise uses the default track paths,
 * returning one chosen at random. MusicDownloadPresenter builds its download list from
 * getDefaultTracks.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

import android.Manifest;
import android.os.Environment;

import com.daltedex.business.bbase;
import com.calvidor.workouts.refactoring.util.PermissionUtils;
import com.calvidor.workouts.refactoring.util.ServerUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicFiles {

    /**
     * The three names used by the ManFit checks; getDefaultTracks repeats the same names inline.
     */
    private static final String[] DEFAULT_FILES = {"music1.mp3", "music2.mp3", "music3.mp3"};

    public static String getDefaultDir() {
        return getMusicDir("music");
    }

    public static List<MusicTrack> getDefaultTracks() {
        List<MusicTrack> tracks = new ArrayList<>();
        String[] filenames = {"music1.mp3", "music2.mp3", "music3.mp3"};
        for (int i = 0; i < filenames.length; i++) {
            String filename = filenames[i];
            // Each URL is the CDN base, then a fixed path, then the file name; the title becomes,
            // for example, music_music1.mp3.
            String url = ServerUrls.getCdnServerAddress() + "/default/7Fit/music/default/" + filename;
            String dir = getDefaultDir();
            MusicTrack track = new MusicTrack(url, dir, filename);
            track.setTitle("music_" + filename);
            tracks.add(track);
        }
        return tracks;
    }

    private static String getMusicDir(String path) {
        return resolveFilesDir(path);
    }

    /**
     * Uses the app's external files subdirectory when storage is mounted; otherwise, or if
     * getExternalFilesDir returns null, it builds the same subpath under internal files, such as
     * filesDir/music.
     */
    private static String resolveFilesDir(String subpath) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File rootFile = bbase.app().getApplicationContext().getExternalFilesDir(subpath);
            if (rootFile != null) {
                return rootFile.getAbsolutePath();
            }
        }
        return bbase.app().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + subpath;
    }

    public static String pickRandomTrack() {
        List<String> files = null;
        if (hasLocalMusic()) {
            files = listLocalMusic();
        } else {
            files = new ArrayList<>();
            List<MusicTrack> defaultFiles = MusicFiles.getDefaultTracks();
            for (MusicTrack trackFile : defaultFiles) {
                files.add(trackFile.getFullPath());
            }
        }
        // nextInt(3) yields 0, 1 or 2, one per default file name; the bounds check returns an
        // empty string when the list holds fewer paths than the drawn index.
        int fileCount = 3;

        Random r = new Random();
        int randomIndex = r.nextInt(fileCount);
        return randomIndex < files.size() ? files.get(randomIndex) : "";
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted and all three files exist in the ManFit
     * folder under the external storage root; a single missing file makes it false.
     */
    public static boolean hasLocalMusic() {
        if (PermissionUtils.hasPermissions(bbase.app().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            File rootDir = Environment.getExternalStorageDirectory();
            boolean result = true;
            for (String filename : DEFAULT_FILES) {
                String filepath = rootDir.getPath() + "/ManFit/" + filename;
                File file = new File(filepath);
                if (!file.exists()) {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Builds the paths without checking that the files exist; pickRandomTrack calls this only
     * after hasLocalMusic has confirmed them.
     */
    private static List<String> listLocalMusic() {
        List<String> files = new ArrayList<>();
        File rootDir = Environment.getExternalStorageDirectory();
        for (String filename : DEFAULT_FILES) {
            String filepath = rootDir.getPath() + "/ManFit/" + filename;
            File file = new File(filepath);
            files.add(file.getPath());
        }
        return files;
    }

    /**
     * A relative path to the first default file, not resolved against getDefaultDir.
     */
    public static String getDefaultTrackPath() {
        return "music/music1.mp3";
    }

}
