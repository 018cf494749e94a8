/*
 * Groups the interfaces for downloading background music: the presenter starts and tracks
 * downloads, and the view receives progress counts and a final success flag.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

public interface MusicContract extends BasePresenter {

    interface DownloadPresenter extends BasePresenter {

        void restart();

        boolean isAllDownloaded();

        void downloadAll(boolean showPrompt);

    }

    interface DownloadView {

        void onTotalChanged(int done, int total);

        void onProgress(int done, int total);

        void onFinished(boolean ok);

    }

}
