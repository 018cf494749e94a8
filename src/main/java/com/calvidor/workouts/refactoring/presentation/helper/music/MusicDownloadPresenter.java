/*
 * Downloads the default music tracks and reports progress to a DownloadView. restart loads the
 * track list from MusicFiles, keyed by each track's computed id. downloadAll queues a request for
 * every missing file and records its id in pendingIds. The listener is registered by start and
 * removed by stop; it drops each id from pendingIds as that id ends and reports the result once
 * the set is empty. stop also marks the presenter paused, after which listener events are ignored,
 * and it clears all track state, so downloadAll finds no tracks until restart reloads them.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

import com.daltedex.business.bbase;
import com.downloader.b_2;
import com.downloader.d_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicDownloadPresenter extends PresenterBase implements MusicContract.DownloadPresenter {

    private static final String TAG = "MusicDownloadPresenter";

    private MusicContract.DownloadView view;

    /**
     * Guards against registering or removing the listener twice.
     */
    private boolean subscribed;
    /**
     * Overwritten by each downloadAll call; when false, the view receives neither progress nor
     * finish calls.
     */
    private boolean notifyWhenDone;
    /**
     * Keys are the ids MusicTrack derives from url, directory and file name; loadedIds mirrors
     * these keys so loadTracks never adds the same id twice.
     */
    private Map<Integer, MusicTrack> tracks = new HashMap<>();
    private Set<Integer> loadedIds = new HashSet<>();
    /**
     * Ids queued and not yet ended; while this set is non-empty a batch is running, and
     * downloadAll returns early.
     */
    private Set<Integer> pendingIds = new HashSet<>();
    /**
     * Set when a batch is queued; finish reports whole seconds elapsed since then.
     */
    private long startTime;

    public MusicDownloadPresenter(MusicContract.DownloadView view) {
        this.view = view;
    }

    @Override
    public void start() {
        subscribe();
    }

    @Override
    public void stop() {
        super.stop();
        unsubscribe();
        // Clearing pendingIds here means any later event for an earlier id is dropped by the
        // listener's pending check.
        reset();
    }

    @Override
    public void restart() {
        // Clearing first makes restart reload the full default list, because loadTracks skips ids
        // that are already in loadedIds.
        reset();
        loadTracks();
    }

    private void subscribe() {
        if (subscribed) {
            return;
        }
        d_2.a().a(listener);
        subscribed = true;
    }

    private void unsubscribe() {
        if (!subscribed) {
            return;
        }
        d_2.a().b(listener);
        subscribed = false;
    }

    private void reset() {
        startTime = 0;
        tracks.clear();
        loadedIds.clear();
        pendingIds.clear();
    }

    private void loadTracks() {
        // This local list shadows the tracks field; this.tracks is the map being filled.
        List<MusicTrack> tracks = MusicFiles.getDefaultTracks();
        if (tracks != null) {
            for (MusicTrack track : tracks) {
                int id = track.getId();
                if (!loadedIds.contains(id)) {
                    loadedIds.add(id);
                    this.tracks.put(id, track);
                }
            }
        }
    }

    @Override
    public boolean isAllDownloaded() {
        // If all three ManFit files are present, every track counts as downloaded, whatever the
        // per-track files say.
        if (MusicFiles.hasLocalMusic()) {
            return true;
        }
        // With an empty map this stays true, for example after stop and before restart.
        boolean result = true;
        for (MusicTrack track : tracks.values()) {
            if (!track.exists()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void downloadAll(boolean notifyWhenDone) {
        this.notifyWhenDone = notifyWhenDone;
        // A call made while a batch is pending only updates notifyWhenDone, so the running batch
        // reports according to the latest flag.
        if (!pendingIds.isEmpty()) {
            bbase.logv(TAG, "downloadMediaFile: downloading yet");
            return;
        }
        bbase.logv(TAG, "downloadMediaFile: " + this.notifyWhenDone);

        pendingIds.clear();
        Collection<MusicTrack> musicTracks = tracks.values();
        List<com.downloader.g.a> tasks = new ArrayList<>();
        for (MusicTrack track : musicTracks) {
            // Only tracks whose file is missing are queued; the contains check also skips a
            // duplicate id within this pass.
            if (!track.exists() && !pendingIds.contains(track.getId())) {
                pendingIds.add(track.getId());

                // Requests are only collected here; o() is called on them after pendingIds holds
                // every queued id, so the listener's empty-set check cannot fire while later tasks
                // are still unqueued.
                com.downloader.g.a task = d_2.a(track.getUrl(), track.getDirectory(), track.getFileName()).a();
                tasks.add(task);
            }
        }

        if (!tasks.isEmpty()) {
            startTime = System.currentTimeMillis();
            if (this.notifyWhenDone) {
                // Example: with 3 tracks, 1 of them already on disk, the view first gets
                // onProgress(1, 3).
                view.onProgress(countDownloaded(), tracks.size());
            }

            for (com.downloader.g.a task : tasks) {
                task.o();
            }
            tasks.clear();
            bbase.logv(TAG, "downloadMediaFile: start download " + pendingIds.size());
        } else {
            if (this.notifyWhenDone) {
                // Nothing is missing, so success is reported at once when notifying.
                view.onFinished(true);
            }
        }
    }

    /**
     * Counts files present on disk, not ids removed from pendingIds, so tracks that existed before
     * the batch are included.
     */
    private int countDownloaded() {
        int res = 0;
        for (MusicTrack track : tracks.values()) {
            if (track.exists()) {
                res++;
            }
        }
        return res;
    }

    private com.downloader.f.a listener = new com.downloader.f.a() {
        @Override
        public void d(int id) {
            // Drops events for ids not in pendingIds, and every event once stop has paused the
            // presenter.
            if (!isPendingAndActive(id)) {
                return;
            }

            MusicTrack track = tracks.get(id);
            String title = "";
            if (track != null) {
                title = track.getTitle();
            }
            bbase.logv(TAG, "onDownloadComplete: " + title);
            if (!pendingIds.contains(id)) {
                return;
            }
            pendingIds.remove(id);
            if (notifyWhenDone) {
                // Example: with 3 tracks and 2 files now on disk, the view gets onTotalChanged(2,
                // 3).
                view.onTotalChanged(countDownloaded(), tracks.size());
            }
            if (isPendingEmpty()) {
                bbase.logv(TAG, "onDownloadComplete: last");
                // When the last pending id ends here, success is judged by isAllDownloaded: every
                // track file must exist, or the ManFit copies must be present.
                finish(isAllDownloaded(), notifyWhenDone);
            }
        }

        @Override
        public void a(int id, b_2 error) {
            if (!isPendingAndActive(id)) {
                return;
            }
            MusicTrack track = tracks.get(id);
            String title = "";
            if (track != null) {
                title = track.getTitle();
            }
            bbase.logv(TAG, "onDownloadError: " + title);
            if (!pendingIds.contains(id)) {
                return;
            }
            pendingIds.remove(id);
            if (isPendingEmpty()) {
                bbase.logv(TAG, "onDownloadError: last");
                // When the last pending id ends through this handler, the batch reports false even
                // if every other track completed.
                finish(false, notifyWhenDone);
            }
        }

        @Override
        public void c(int id) {

        }

        private boolean isPendingAndActive(int id) {
            return !isPaused() && pendingIds.contains(id);
        }

        private boolean isPendingEmpty() {
            return pendingIds.isEmpty();
        }

        // Duration uses integer division, so a startTime of 10000 ms and a current time of 72500
        // ms give 62. all chooses onFinished(true) or onFinished(false), and a false notifyDone
        // skips the view call entirely.
        private void finish(boolean all, boolean notifyDone) {
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            Map<String, Object> values = new HashMap<>();
            values.put("duration", duration);
            bbase.logv(TAG, "onMediaFileDownloadFinish: duration " + duration + " , " + all);

            if (all) {
                if (notifyDone) {
                    view.onFinished(true);
                }
            } else {
                if (notifyDone) {
                    view.onFinished(false);
                }
            }
        }
    };
}
