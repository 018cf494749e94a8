// Stand-in for ijkplayer's IjkMediaPlayer (a native media device, not served): no decoding; it walks through
// prepare, start, playback and completion on a clock and calls the listeners as a player would.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.File;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Length given to a source whose length can't be known without decoding it. */
    static final long DEFAULT_DURATION_MS = 10_000;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnVideoSizeChangedListener onSizeChanged;

    private String source;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;
    private Thread clock;

    /**
     * Options are ignored in this stub, unlike ijkplayer, which passes them to the native player.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * Headers are ignored in this stub, unlike ijkplayer, which sends them with the request.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        source = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * The surface is ignored in this stub, so nothing is rendered, unlike ijkplayer.
     */
    public void setSurface(Surface surface) {
    }

    public void setVolume(float left, float right) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onSizeChanged = l;
    }

    /**
     * A missing local file is an error; anything else is prepared, fully buffered, and then starts
     * playing, as the real player does by default (its start-on-prepared option).
     */
    public void prepareAsync() {
        if (source == null || (source.startsWith("file://") && !new File(source.substring(7)).exists())) {
            if (onError != null) onError.onError(this, 1, -1004);
            return;
        }
        prepared = true;
        // Every source gets this fixed length, unlike ijkplayer, which reads it from the media.
        duration = DEFAULT_DURATION_MS;
        position = 0;
        if (onSizeChanged != null) onSizeChanged.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight(), 1, 1);
        if (onBuffering != null) onBuffering.onBufferingUpdate(this, 100);
        if (onPrepared != null) onPrepared.onPrepared(this);
        start();
    }

    public synchronized void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = System.currentTimeMillis() - position;
        if (onInfo != null) onInfo.onInfo(this, 3, 0);
        Thread t = new Thread(this::runClock, "ijk-stand-in");
        t.setDaemon(true);
        clock = t;
        t.start();
    }

    private void runClock() {
        while (true) {
            synchronized (this) {
                if (!playing || clock != Thread.currentThread()) return;
                if (getCurrentPosition() >= duration) {
                    if (looping) {
                        startedAt = System.currentTimeMillis();
                    } else {
                        playing = false;
                        position = duration;
                        break;
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    public synchronized void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
    }

    public synchronized void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = System.currentTimeMillis() - position;
        if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
    }

    public synchronized long getCurrentPosition() {
        return playing ? Math.min(duration, System.currentTimeMillis() - startedAt) : position;
    }

    public int getVideoWidth() {
        // A fixed size in this stub; ijkplayer reports the decoded video's size.
        return prepared ? 640 : 0;
    }

    public int getVideoHeight() {
        return prepared ? 360 : 0;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void reset() {
        playing = false;
        prepared = false;
        position = 0;
        duration = 0;
        source = null;
    }

    /**
     * Only resets here; ijkplayer also frees the native player, which can't be reused after.
     */
    public void release() {
        reset();
    }
}
