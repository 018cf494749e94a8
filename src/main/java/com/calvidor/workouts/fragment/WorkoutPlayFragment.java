/*
 * Runs a guided workout on screen, taking each action in the workout through a 10-second rest
 * countdown and then a timed action phase, each action with its own looping video.
 * startAction/startActionDelayed pick an action and start its video and the RestTimer.
 * RestTimer.onFinish starts the progress animator and an ActionTimer, and ActionTimer.onFinish
 * moves on to the next action or ends the workout. The integer state, the actionTimerActive flag,
 * the shared Handler and the sound/TTS fields are all read by pause/resume and the button
 * handlers. Background music, sound effects, speech and the total elapsed clock run alongside the
 * timers and are released in onDestroyView.
 */
package com.calvidor.workouts.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.profile.BackgroundMusicPlayer;
import com.calvidor.workouts.refactoring.presentation.helper.music.MusicContract;
import com.calvidor.workouts.refactoring.presentation.helper.music.MusicDownloadPresenter;
import com.calvidor.workouts.refactoring.presentation.ui.view.WorkoutProgressIndicatorView;
import com.calvidor.workouts.refactoring.timer.CountDownTimer2;
import com.calvidor.workouts.refactoring.util.LocaleHelper;
import com.calvidor.workouts.ui.TradeGothicLtStdTextView;
import com.calvidor.workouts.utils.ScreenUtils;
import com.calvidor.workouts.utils.TextToSpeechHelper;
import com.calvidor.workouts.utils.UsageRecorder;
import com.warnyul.android.widget.FastVideoView;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

/**
 * Drives one workout session's playback UI and reports pause, detail and finish events to a host
 * implementing WorkoutPlayListener.
 */
public class WorkoutPlayFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = WorkoutPlayFragment.class.getSimpleName();

    private ImageView musicButton, soundButton, detailButton, pauseButton;
    private FrameLayout prevButton, nextButton, videoContainer;
    private TextView readyText, currentActionText;
    private View loadingView;
    private TradeGothicLtStdTextView totalTimeText, actionProgressText;
    private ProgressBar actionProgressBar;

    /**
     * Set only when pauseMusic pauses the player, so resumeMusic restarts only music that this
     * fragment stopped.
     */
    private boolean musicPausedByFragment;
    private BackgroundMusicPlayer workoutSession;
    private Handler handler = new Handler();
    /**
     * Start of the current timing segment, reset on each resume after a pause that ended a period;
     * not the start of the whole workout.
     */
    private long startTime = 0;
    /**
     * Length in ms of each finished timing segment; elapsedUpdater adds them to the running
     * segment to get the total.
     */
    private List<Long> pauseTimestamps = new ArrayList<>();
    private WorkoutPlayListener listener;
    /**
     * Marks that a pause ended a timing segment, so resume must start a new segment and repost
     * elapsedUpdater.
     */
    private boolean resumeNeeded = false;
    private ObjectAnimator progressAnimator;
    private CountDownTimer2 actionTimer;

    /**
     * Checks isFinishing first so the loading view is not touched once the host activity is
     * closing.
     */
    private Runnable hideLoadingRunnable = () -> {
        if (getActivity().isFinishing()) {
            return;
        }
        hideLoading();
    };

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Callbacks to the host activity; every call site checks listener for null, since it is set
     * only when the host implements this interface.
     */
    public interface WorkoutPlayListener {
        void onPauseClicked();

        void onDetailClicked();

        void onWorkoutFinished();
    }

    /**
     * One rest timer of 10 s with 1 s ticks, reused for every action through cancel and start.
     */
    private CountDownTimer2 restTimer = new RestTimer(10 * 1000, 1000);

    private FastVideoView videoView;
    /**
     * Starts at -1 so the first startAction(0) is not rejected as a repeat of the current index.
     */
    private int actionIndex = -1;
    /**
     * True while restTimer is counting (set in playActionVideo and ActionTimer.onFinish) and false
     * during the action phase; pause, resume and startActionDelayed use it to decide which timer
     * to act on.
     */
    private boolean actionTimerActive = false;
    /**
     * Video position saved by pause so resume can seek back to it.
     */
    private int pausedPosition = 0;
    /**
     * Progress animator play time saved by pause, because cancel loses it and resume restores it
     * with setCurrentPlayTime.
     */
    private long animatorPlayTime = 0;

    // 0 idle, 1 rest before an action, 2 action playing, 3 paused, 4 finished
    private int state = 0;

    /* * * Sounds and TTS * * */
    private SoundPool soundPool;
    private boolean ttsSupported;
    /**
     * False when speech fell back to English, which makes getLocalizedString load English strings
     * so spoken text matches the voice.
     */
    private boolean ttsLocaleSupported;
    private boolean languageInitialized = false;
    private TextToSpeech tts;
    /**
     * Maps a sound name to the id that SoundPool.load returns; the timers play by these names.
     */
    private ArrayMap<String, Integer> soundIds = new ArrayMap<>();
    /**
     * Every stream id returned by play, kept so releaseSound can stop them all; ids are added on
     * each play.
     */
    private ArraySet<Integer> streamIds = new ArraySet<>();
    private MusicContract.DownloadPresenter musicController;
    private boolean musicOn, soundOn;
    private Context localizedContext;
    /**
     * Of the three callbacks, only onFinished acts, logging whether all music downloads succeeded.
     */
    private MusicContract.DownloadView downloadView = new MusicContract.DownloadView() {
        @Override
        public void onProgress(int finished, int total) {

        }

        @Override
        public void onTotalChanged(int finished, int toatl) {

        }

        @Override
        public void onFinished(boolean allSuccess) {
            bbase.usage().record("music_download", allSuccess);
        }
    };
    private AbstractModels workout;
    private WorkoutProgressIndicatorView progressIndicatorView;
    private DelayedActionStarter pendingAction;

    /**
     * Packs the workout and the starting action index into the arguments bundle under the keys
     * that onCreate and onViewCreated read back.
     */
    public static WorkoutPlayFragment newInstance(AbstractModels workout, int startActionIndex) {

        Bundle args = new Bundle();
        args.putSerializable("workout", workout);
        args.putInt("startActionIndex", startActionIndex);

        WorkoutPlayFragment fragment = new WorkoutPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves listener null, so callbacks are
        // skipped, not failing.
        if (context instanceof WorkoutPlayListener) {
            listener = (WorkoutPlayListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workout = (AbstractModels) getArguments().getSerializable("workout");
            // Page-view events are logged only for a workout with a non-empty id, with a separate
            // event for challenge workouts.
            if (workout != null && !TextUtils.isEmpty(workout.get_id())) {
                UsageRecorder.recordEventWithParam("Play_Activity_PV_V2", workout.get_id());
                if (workout.isChallenge()) {
                    UsageRecorder.recordEvent("exercise_28_page_pv");
                } else {
                    UsageRecorder.recordEvent("exercise_1_page_pv");
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_workout_play, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initSound must run first: it creates workoutSession, which play() below uses.
        initSound();
        adjustVideoHeight();
        progressIndicatorView.setTiles(buildTiles());
        musicOn = true;
        soundOn = true;
        musicButton.setSelected(musicOn);
        soundButton.setSelected(soundOn);
        totalTimeText.setText(DateUtils.formatElapsedTime(0L));
        readyText.setText(R.string.workout_get_ready);
        readyText.setTextSize(46);
        readyText.setVisibility(View.VISIBLE);
        // The first timing segment starts here and elapsedUpdater then refreshes the clock every
        // second.
        startTime = SystemClock.elapsedRealtime();
        handler.post(elapsedUpdater);
        workoutSession.play();
        // Rest phase; startAction below starts the first rest countdown.
        state = 1;

        int startActionIndex = -1;
        if (getArguments() != null) {
            startActionIndex = getArguments().getInt("startActionIndex", -1);
        }

        // A missing or negative start index means the first action; an index past the end is
        // silently ignored by startActionDelayed.
        if (startActionIndex < 0) {
            startAction(0);
        } else {
            startAction(startActionIndex);
        }
        handler.postDelayed(hideLoadingRunnable, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Timers and posted runnables are cancelled so none of them runs against views or a
        // SoundPool that no longer exist.
        releaseSound();
        restTimer.cancel();
        if (actionTimer != null) {
            actionTimer.cancel();
        }
        handler.removeCallbacks(elapsedUpdater);
        handler.removeCallbacks(hideLoadingRunnable);
        if (pendingAction != null) {
            handler.removeCallbacks(pendingAction);
        }
        videoView.a();

        if (musicController != null) {
            musicController.stop();
        }
        workoutSession.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * State 3 is set only by pause and cleared by resume.
     */
    public boolean isPaused() {
        return state == 3;
    }

    public boolean isMusicPlaying() {
        return workoutSession != null && workoutSession.isPlaying();
    }

    public void pauseMusic() {
        if (isMusicPlaying()) {
            musicPausedByFragment = true;
            workoutSession.pauseAndRemember();
        }
    }

    public void resumeMusic() {
        // Resumes only when music is globally enabled, the player is paused and this fragment did
        // the pausing, so music that the user turned off stays off.
        if (BackgroundMusicPlayer.isMusicEnabled() && workoutSession.isPaused() && musicPausedByFragment) {
            musicPausedByFragment = false;
            workoutSession.resumeFromSavedPosition();
        }
    }

    public int getState() {
        return state;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * Covers only the current segment since startTime; unlike the on-screen clock it leaves out
     * time from segments before earlier pauses.
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Freezes the current phase: saves the video position and animator time, pauses whichever
     * timer runs, and optionally pauses music. With endThisPeriod the running segment length is
     * stored and the clock stops, so paused time is not counted; without it the clock keeps
     * running.
     */
    public void pause(boolean pauseMusic, boolean endThisPeriod) {
        state = 3;

        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
        // actionTimerActive true means the rest countdown is the one running.
        if (actionTimerActive) {
            restTimer.pause();
        } else {
            if (actionTimer != null) {
                actionTimer.pause();
            }
        }
        if (progressAnimator != null) {
            animatorPlayTime = progressAnimator.getCurrentPlayTime();
            progressAnimator.cancel();
        }

        if (pauseMusic) {
            workoutSession.pauseAndRemember();
        }

        if (endThisPeriod) {
            resumeNeeded = true;
            long curTime = SystemClock.elapsedRealtime() - startTime;
            pauseTimestamps.add(curTime);
            handler.removeCallbacks(elapsedUpdater);
        }
        stopTts();
    }

    /**
     * Returns to the phase that was paused: state 1 with the rest timer, or state 2 with the
     * action timer and the progress animator restarted from its saved play time.
     */
    public void resume() {
        if (actionTimerActive) {
            state = 1;
            restTimer.resume();
        } else {
            state = 2;
            if (actionTimer != null) {
                actionTimer.resume();
            }
            progressAnimator.setCurrentPlayTime(animatorPlayTime);
            progressAnimator.start();
        }
        videoView.seekTo(pausedPosition);
        videoView.start();
        if (workoutSession.isPaused()) {
            workoutSession.resumeFromSavedPosition();
        }

        // Example: 40 s ran before the pause, so 40000 is in pauseTimestamps; after resuming,
        // startTime resets and 15 s later the clock shows 00:55.
        if (resumeNeeded) {
            resumeNeeded = false;
            startTime = SystemClock.elapsedRealtime();
            handler.post(elapsedUpdater);
        }
    }

    @SuppressLint("WrongViewCast")
    private void bindViews(View view) {
        progressIndicatorView = view.findViewById(R.id.progress_indicator_view);
        musicButton = view.findViewById(R.id.img_btn_music);
        soundButton = view.findViewById(R.id.img_btn_sound);
        totalTimeText = view.findViewById(R.id.tv_total_time);
        videoContainer = view.findViewById(R.id.video_container);
        videoView = view.findViewById(R.id.video_view);
        loadingView = view.findViewById(R.id.loading_view);
        readyText = view.findViewById(R.id.tv_ready);
        actionProgressText = view.findViewById(R.id.tv_action_progress);
        currentActionText = view.findViewById(R.id.tv_current_action);
        detailButton = view.findViewById(R.id.img_btn_detail);
        actionProgressBar = view.findViewById(R.id.progress_action);
        prevButton = view.findViewById(R.id.btn_prev);
        pauseButton = view.findViewById(R.id.img_btn_pause);
        nextButton = view.findViewById(R.id.btn_next);
        readyText.setVisibility(View.GONE);

        musicButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    /**
     * Keeps the video area at a 1080:600 ratio of the screen width; multiplying before dividing
     * keeps integer precision, e.g. width 720 gives 600*720/1080 = 400 px.
     */
    private void adjustVideoHeight() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(getContext());
        params.height = 600 * width / 1080;
        videoContainer.setLayoutParams(params);
    }

    /**
     * One tile of equal weight 1 per action; a workout with no actions gives an empty list.
     */
    private List<Integer> buildTiles() {
        int actionCount = getActionCount();
        List<Integer> input = new ArrayList<>();
        for (int i = 0; i < actionCount; ++i) {
            input.add(1);
        }
        return input;
    }

    private void startAction(int actionIndex) {
        // with 0 delay
        startActionDelayed(actionIndex, 0);
    }

    /**
     * Switches to a new action: rejects out-of-range and same indices, stops the previous action's
     * animator, timer and speech, and updates the counters. It then starts the video and rest
     * countdown at once, or after delay ms through a DelayedActionStarter.
     */
    private void startActionDelayed(int actionIndex, long delay) {
        if (actionIndex < 0 || actionIndex >= getActionCount()) {
            return;
        }
        // Repeat requests for the current action are ignored, so a second call with the same index
        // does not restart its timers.
        if (actionIndex == this.actionIndex) {
            return;
        }
        // The index is updated at once even for a delayed start, so the text and the timers'
        // callbacks already refer to the new action.
        this.actionIndex = actionIndex;

        // Stop animation
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // Reset progress bar
        actionProgressBar.setProgress(0);
        // The first action keeps the get-ready text visible; any later action hides it.
        if (actionIndex > 0) {
            readyText.setVisibility(View.GONE);
        }

        // Progress bar
        progressIndicatorView.setProgress(actionIndex);

        // Only the timer of the current phase is cancelled; a paused timer is cancelled too, so
        // the new action starts fresh.
        if (actionTimerActive) {
            restTimer.cancel();
        } else {
            if (actionTimer != null) {
                actionTimer.cancel();
            }
        }
        if (ttsSupported) {
            stopTts();
        }

        // Button mode
        if (!bbase.isDebug()) {
            prevButton.setVisibility(actionIndex == 0 ? View.GONE : View.VISIBLE);
            nextButton.setVisibility(actionIndex == getActionCount() - 1 ? View.GONE : View.VISIBLE);
        }

        AbstractModels.ActionBean action = workout.getAction().get(actionIndex);
        String actionName = "";
        // A failed name lookup is logged and the name stays empty, so the counter still shows,
        // e.g. "2/5 ".
        try {
            actionName = SMDataHelper.getSMName(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the action length in seconds followed by two apostrophes, e.g. 30 gives 30''.
        actionProgressText.setText(String.format(Locale.US, "%d''", action.getTotalTime()));
        currentActionText.setText(String.format(Locale.US, "%d/%d %s", this.actionIndex + 1, getActionCount(), actionName));
        if (delay <= 0) {
            playActionVideo(action, true);
        } else {
            // Only one delayed start stays pending: quick prev/next taps replace the earlier
            // runnable, so only the last chosen action starts.
            if (pendingAction != null) {
                handler.removeCallbacks(pendingAction);
            }
            pendingAction = new DelayedActionStarter(action);
            handler.postDelayed(pendingAction, delay);
        }
    }

    /**
     * Posted by startActionDelayed; holds the action chosen when it was scheduled and starts its
     * video and rest timer when run.
     */
    private class DelayedActionStarter implements Runnable {
        private final AbstractModels.ActionBean action;

        public DelayedActionStarter(AbstractModels.ActionBean action) {
            this.action = action;
        }

        @Override
        public void run() {
            playActionVideo(action, false);
        }
    }

    /**
     * Both the immediate and the delayed path come here, and both start the rest countdown after
     * setting the video.
     */
    private void playActionVideo(AbstractModels.ActionBean action, boolean startRest) {
        // Action video
        final String actionId = action.get_id();
        videoView.setVideoURI(Uri.parse(getActionVideoUri(actionId)));
        // Looping is set once the player is prepared, so the clip repeats for the whole rest and
        // action time.
        videoView.setOnPreparedListener(WorkoutPlayFragment::loopVideo);
        videoView.start();

        // Start rest time
        actionTimerActive = true;
        restTimer.start();
    }

    private static void loopVideo(MediaPlayer mp) {
        mp.setLooping(true);
    }

    /**
     * Builds an android.resource URI for the raw video named by SMDataHelper for this action id.
     */
    private String getActionVideoUri(String actionId) {
        return "android.resource://" + getContext().getPackageName() + "/raw/" + SMDataHelper.getActionVideoName(actionId);
    }

    /**
     * The music presenter is started before BackgroundMusicPlayer is built because the player
     * takes its all-downloaded flag; missing music is then downloaded.
     */
    private void initSound() {
        tts = TextToSpeechHelper.getInstance().getTts();
        initTts();

        musicController = new MusicDownloadPresenter(downloadView);
        musicController.start();
        musicController.restart();
        workoutSession = new BackgroundMusicPlayer(workout.get_id(),
                musicController.isAllDownloaded());
        if (!musicController.isAllDownloaded()) {
            musicController.downloadAll(true);
        }

        // Up to 6 streams at once on the music stream; the three effects are loaded and their ids
        // stored under fixed names.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        soundIds.put("countdown", soundPool.load(getContext(), R.raw.countdown, 1));
        soundIds.put("begin_whistle", soundPool.load(getContext(), R.raw.begin_whistle, 1));
        soundIds.put("end_whistle", soundPool.load(getContext(), R.raw.end_whistle, 1));

        streamIds.clear();

        // Play each sound once, muted
        streamIds.add(soundPool.play(soundIds.get("countdown"), 0, 0, 50, 0, 1));
        streamIds.add(soundPool.play(soundIds.get("begin_whistle"), 0, 0, 50, 0, 1));
        streamIds.add(soundPool.play(soundIds.get("end_whistle"), 0, 0, 50, 0, 1));
    }

    /**
     * Stops every recorded stream, then releases the pool and nulls it; the timer callbacks check
     * soundPool for null before playing.
     */
    private void releaseSound() {
        for (int id : streamIds) {
            soundPool.stop(id);
        }
        streamIds.clear();
        soundPool.release();
        soundPool = null;
    }

    /**
     * Runs once per fragment: tries the app's current locale, and on missing data or no support
     * falls back to English, where ttsSupported depends on whether English succeeds.
     */
    private void initTts() {
        if (!languageInitialized) {
            languageInitialized = true;
            Locale currentLocale = LocaleHelper.getCurrentLocale(getContext());
            int result = tts.setLanguage(currentLocale);
            bbase.logv(TAG, "text speech set language: " + currentLocale.getLanguage() + " , " + result);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                bbase.logv(TAG, "text speech not support, set language default: ");
                result = tts.setLanguage(getTtsLocale());
                ttsSupported = !(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED);
                ttsLocaleSupported = false;
            } else {
                ttsSupported = true;
                ttsLocaleSupported = true;
            }
        }
    }

    /**
     * Does nothing when sound is off, the shared TTS is not ready, or no language was usable;
     * QUEUE_FLUSH drops any phrase still being spoken.
     */
    private void speak(String text) {
        if (!soundOn) {
            return;
        }
        if (TextToSpeechHelper.getInstance().isReady()) {
            try {
                if (ttsSupported) {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows total workout time as the sum of stored segments plus the running one, in whole
     * seconds, and reposts itself every second until removed.
     */
    private Runnable elapsedUpdater = new Runnable() {
        @Override
        public void run() {
            long rest = 0;
            for (long pauseTime : pauseTimestamps) {
                rest += pauseTime;
            }
            long curTime = SystemClock.elapsedRealtime() - startTime;
            long totalTime = (rest + curTime) / 1000;
            totalTimeText.setText(DateUtils.formatElapsedTime(totalTime));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Rest countdown before each action: announces the action, hides the get-ready text, then
     * shows and speaks 3, 2, 1 before the action starts.
     */
    private class RestTimer extends CountDownTimer2 {

        public RestTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is rounded to whole seconds, e.g. 8600 ms becomes 9, so each case
            // matches one tick near that second.
            int curTime = (int) Math.round(millisUntilFinished / 1000.0);
            Log.d(TAG, "RestTimber curTime = " + curTime);

            switch (curTime) {
                case 9:
                    int actionIndex = WorkoutPlayFragment.this.actionIndex;
                    String actionId = workout.getAction().get(actionIndex).get_id();
                    String speech;
                    // The first action gets the opening guide phrase before its name; later ones
                    // get the "next" phrase.
                    if (actionIndex == 0) {
                        speech = getLocalizedString(R.string.tts_guide_voice_text1) + getActionName(actionId);
                    } else {
                        speech = getLocalizedString(R.string.next) + getActionName(actionId);
                    }
                    speak(speech);
                    break;
                case 7:
                    readyText.setVisibility(View.GONE);
                    break;
                case 3:
                    readyText.setVisibility(View.VISIBLE);
                    readyText.setTextSize(130);
                    readyText.setText(String.valueOf(curTime));
                    speak(getLocalizedString(R.string.tts_guide_voice_text7));
                    break;
                case 2:
                    readyText.setVisibility(View.VISIBLE);
                    readyText.setTextSize(130);
                    readyText.setText(String.valueOf(curTime));
                    speak(getLocalizedString(R.string.tts_guide_voice_text8));
                    break;
                case 1:
                    readyText.setVisibility(View.VISIBLE);
                    readyText.setTextSize(130);
                    readyText.setText(String.valueOf(curTime));
                    speak(getLocalizedString(R.string.tts_guide_voice_text9));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "RestTimer finished");
            readyText.setVisibility(View.GONE);
            int actionTime = workout.getAction().get(actionIndex).getTotalTime();
            actionProgressText.setText(String.format(Locale.US, "%d/%d''", 0, actionTime));

            // Start sound and animation
            if (soundOn && soundPool != null) {
                streamIds.add(soundPool.play(soundIds.get("begin_whistle"), 1.0f, 1.0f, 50, 0, 1));
            }
            state = 2;

            // Cleared here so pause, resume and startActionDelayed now act on actionTimer and the
            // animator, not the rest timer.
            actionTimerActive = false;
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ObjectAnimator.ofInt(actionProgressBar, "progress", 0, 100);
            progressAnimator.setDuration(1000 * actionTime);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();

            if (actionTimer != null) {
                actionTimer.cancel();
            }
            actionTimer = new ActionTimer(1000L * actionTime, 1000);
            actionTimer.start();
        }
    }

    /**
     * Counts down one action's duration, playing the countdown sound or spoken cues and updating
     * the elapsed/total text on each tick.
     */
    private class ActionTimer extends CountDownTimer2 {

        private final int actionSeconds;

        public ActionTimer(long totalTime, long timeTick) {
            super(totalTime, timeTick);
            // Whole seconds of the action, truncated, e.g. 30000 ms gives 30.
            actionSeconds = (int) (totalTime / 1000.0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int curTime = (int) Math.round(millisUntilFinished / 1000.0);
            Log.d(TAG, "ActionTimer curTime = " + curTime);

            // With 29 to 9 seconds left a countdown sound plays each tick; below that, spoken cues
            // come at 8 and at 5 down to 1.
            if (curTime >= 9 && curTime <= 29) {
                if (soundOn && soundPool != null) {
                    streamIds.add(soundPool.play(soundIds.get("countdown"), 1.0f, 1.0f, 50, 0, 1));
                }
            } else {
                switch (curTime) {
                    case 8:
                        speak(getLocalizedString(R.string.tts_guide_voice_text2));
                        break;
                    case 5:
                        speak(getLocalizedString(R.string.tts_guide_voice_text5));
                        break;
                    case 4:
                        speak(getLocalizedString(R.string.tts_guide_voice_text6));
                        break;
                    case 3:
                        speak(getLocalizedString(R.string.tts_guide_voice_text7));
                        break;
                    case 2:
                        speak(getLocalizedString(R.string.tts_guide_voice_text8));
                        break;
                    case 1:
                        speak(getLocalizedString(R.string.tts_guide_voice_text9));
                        break;
                    default:
                        break;
                }
            }

            // Shows elapsed/total, e.g. a 30 s action with 20 s left shows 10/30''.
            actionProgressText.setText(String.format(Locale.US, "%d/%d''", actionSeconds - curTime, actionSeconds));
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "ActionTimer finished");
            if (soundOn && soundPool != null) {
                streamIds.add(soundPool.play(soundIds.get("end_whistle"), 1.0f, 1.0f, 50, 0, 1));
            }
            actionProgressText.setText(String.format(Locale.US, "%d/%d''", actionSeconds, actionSeconds));
            actionTimer.cancel();
            if (actionIndex >= getActionCount() - 1) {
                actionTimerActive = false;
                state = 4;
                finishWorkout();
            } else {
                // Set before startAction so startActionDelayed cancels the rest timer rather than
                // this finished timer, and the next action begins with its rest countdown.
                actionTimerActive = true;
                state = 1;
                startAction(actionIndex + 1);
            }
        }

    }


    /**
     * When speech fell back to English on API 17 or later, strings come from an English
     * configuration context built once and cached; otherwise the fragment's own resources are
     * used.
     */
    private String getLocalizedString(@StringRes int strRes) {
        if (!ttsLocaleSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (localizedContext == null) {
                Configuration conf = new Configuration(bbase.app().getResources().getConfiguration());
                conf.setLocale(getTtsLocale());
                localizedContext = bbase.app().createConfigurationContext(conf);
            }
            return localizedContext.getResources().getString(strRes);
        }
        return getString(strRes);
    }

    private String getActionName(String actionId) {
        int strId = SMDataHelper.getSMNameStringResId(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        return getLocalizedString(strId);
    }

    private Locale getTtsLocale() {
        return Locale.ENGLISH;
    }

    private int getActionCount() {
        // A null workout counts as zero actions, so every startActionDelayed call is rejected.
        return workout == null ? 0 : workout.getAction().size();
    }

    private void finishWorkout() {
        videoView.a();
        if (listener != null) {
            listener.onWorkoutFinished();
        }
    }

    /**
     * Errors from stopping speech are caught and printed so pausing or switching actions goes on.
     */
    private void stopTts() {
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles music and stores the choice through BackgroundMusicPlayer.setMusicEnabled,
            // which resumeMusic also checks.
            case R.id.img_btn_music:
                bbase.usage().record("Play_Bgm_Switch_Click", UsageFlags.getEnabled());
                musicOn = !musicOn;
                BackgroundMusicPlayer.setMusicEnabled(musicOn);
                if (musicOn) {
                    workoutSession.resume();
                } else {
                    workoutSession.pause();
                }
                musicButton.setSelected(musicOn);
                break;
            // Only the flag changes; speak and the timers read soundOn on each cue.
            case R.id.img_btn_sound:
                bbase.usage().record("Play_sound_Switch_Click", UsageFlags.getEnabled());
                soundOn = !soundOn;
                soundButton.setSelected(soundOn);
                break;
            // Opening details pauses the workout and stops the clock but leaves the music playing.
            case R.id.img_btn_detail:
                bbase.usage().record("Play_Video_Click", UsageFlags.getEnabled());
                if (listener != null) {
                    listener.onDetailClicked();
                }
                pause(false, true);
                break;
            case R.id.btn_prev:
                bbase.usage().record("Play_Previous_Click", UsageFlags.getEnabled());
                // Going back from the first action gives -1, which startActionDelayed ignores.
                startActionDelayed(actionIndex - 1, 200);
                break;
            case R.id.btn_next:
                bbase.usage().record("Play_Next_Click", UsageFlags.getEnabled());
                // On the last action, next fills the progress indicator to the full count and ends
                // the workout at once.
                if (actionIndex < getActionCount() - 1) {
                    startActionDelayed(actionIndex + 1, 200);
                } else {
                    progressIndicatorView.setProgress(getActionCount());
                    finishWorkout();
                }
                break;
            case R.id.img_btn_pause:
                // Ignored while already paused, so a second tap does not overwrite the saved video
                // position and animator time.
                if (WorkoutPlayFragment.this.getState() != 3) {
                    bbase.usage().record("Play_Pause_Click", UsageFlags.getEnabled());
                    pause(true, true);
                    if (listener != null) {
                        listener.onPauseClicked();
                    }
                }
                break;
        }
    }

}
