/*
 * Shows one exercise's looping demonstration video from the app's raw resources, with its name and
 * description and an optional native ad strip. newInstance packs the action id, name and
 * description into arguments. onCreate reads the id, onCreateView binds the views, and
 * onViewCreated starts the video, fills the texts and loads the ad. The playback position is saved
 * in onPause and restored in onResume. If the host activity implements FragmentCallbacks, it is
 * told of back clicks, resumes and pauses.
 */
package com.calvidor.workouts.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.utils.AdHelper;
import com.calvidor.workouts.utils.ScreenUtils;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.warnyul.android.widget.FastVideoView;

public class WorkoutRestFragment extends BaseFragment {

    /**
     * Set only when the attaching context implements FragmentCallbacks and null otherwise, so
     * every call through it is guarded.
     */
    private FragmentCallbacks hostListener;

    private Toolbar toolbar;
    private FrameLayout videoContainer;
    private FastVideoView videoView;

    private View loadingView;
    /**
     * Held in a field so the same instance is posted in onViewCreated and cancelled in
     * onDestroyView, because removeCallbacks only matches the exact Runnable that was posted.
     */
    private final Runnable hideLoadingRunnable = this::hideLoadingView;

    private TextView titleText;
    private TextView descriptionText;
    private FrameLayout adContainer;

    private String actionId;
    /**
     * Saved in onPause and sought to in onResume; it is 0 on the first resume, so playback starts
     * at the beginning.
     */
    private int playbackPosition = 0;
    /**
     * Created in onViewCreated when null and cleared in onDestroyView, so each new view gets a
     * fresh listener, which loadAd hands to the ad strip.
     */
    private OnMaterialClickListener materialClickListener;
    private HadesManager.OnCheckCanLoadCallBack canLoadCallback;

    /**
     * The keys written here must match those read in onCreate (actionId) and onViewCreated
     * (actionName, actionDesc).
     */
    public static WorkoutRestFragment newInstance(String actionId, String name, String description) {
        Bundle args = new Bundle();
        args.putString("actionId", actionId);
        args.putString("actionName", name);
        args.putString("actionDesc", description);
        WorkoutRestFragment fragment = new WorkoutRestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host activity receives back and lifecycle callbacks
        if (context instanceof FragmentCallbacks) {
            hostListener = (FragmentCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionId = getArguments().getString("actionId");
            // The page view is recorded once per fragment creation, and only when arguments are
            // present.
            bbase.usage().record("Action_Activity_PV", actionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_rest, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (materialClickListener == null) {
            materialClickListener = this::onAdClicked;
        }
        // Init views
        toolbar.setNavigationOnClickListener(this::onHostBackClick);
        adjustVideoHeight();

        // Load video
        videoView.setVideoURI(Uri.parse(getVideoUri(actionId)));
        // Looping is enabled once the player is prepared, so the clip repeats until onPause pauses
        // it.
        videoView.setOnPreparedListener(WorkoutRestFragment::enableLooping);
        videoView.start();
        titleText.setText(getArguments().getString("actionName"));
        descriptionText.setText(getArguments().getString("actionDesc"));
        // The loading overlay is hidden after a fixed 500 ms, whether or not the video has
        // prepared by then.
        loadingView.postDelayed(hideLoadingRunnable, 500);

        loadAd();
    }

    /**
     * AD图标点击监听
     */
    private void onAdClicked() {
        try {
            int davinci_id = bbase.account().getMaterial().getOthers().get(3)
                    .getDavinciId();
            bbase.usage().recordADClick(davinci_id);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed in onViewCreated, which runs after bindViews, so it replaces onToolbarBackClick as
     * the navigation handler; it logs the click and leaves navigation to the host, doing nothing
     * more when no host is attached.
     */
    private void onHostBackClick(View view) {
        bbase.usage().record("Action_Back_Click", UsageFlags.getEnabled());
        if (hostListener != null) {
            hostListener.onBackRequested();
        }
    }

    private static void enableLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeking before start resumes where onPause stopped instead of at the start of the clip.
        videoView.seekTo(playbackPosition);
        videoView.start();
        // Notify to host
        if (hostListener != null) {
            hostListener.onFragmentResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save current playback position
        playbackPosition = videoView.getCurrentPosition();
        videoView.pause();
        // Notify to host
        if (hostListener != null) {
            hostListener.onFragmentPaused();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release video view resources
        materialClickListener = null;
        canLoadCallback = null;
        videoView.a();
        // Cancels the pending hide if the view is destroyed within 500 ms of creation.
        loadingView.removeCallbacks(hideLoadingRunnable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostListener = null;
    }

    private void bindViews(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
        videoView = (FastVideoView) rootView.findViewById(R.id.preview_video_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        titleText = (TextView) rootView.findViewById(R.id.desc_title);
        descriptionText = (TextView) rootView.findViewById(R.id.desc_content);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);

        toolbar.setNavigationOnClickListener(this::onToolbarBackClick);
        // The ad container is shown only when AppStateManager reports the user is not premium.
        adContainer.setVisibility(AppStateManager.getInstance().isNotPremium() ? View.VISIBLE : View.GONE);
    }

    private void onToolbarBackClick(View view) {
        bbase.usage().record("Action_Back_Click", UsageFlags.getEnabled());
        getFragmentManager().popBackStack();
    }

    private String getVideoUri(String actionId) {
        String uri = "android.resource://" + getContext().getPackageName() + "/raw/"
                + SMDataHelper.getActionVideoName(actionId);
        return uri;
    }

    private void adjustVideoHeight() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
        // Keeps the container at a 1080:600 ratio to the screen width, multiplying before dividing
        // to keep integer precision; a 720 px wide screen gives 720 * 600 / 1080 = 400 px.
        layoutParams.height = ScreenUtils.getScreenWidth(getContext()) * 600 / 1080;
        videoContainer.setLayoutParams(layoutParams);
    }


    /**
     * 加载AD图标
     */
    private void loadAd() {
        // Returns before touching the container when AdHelper disallows native ad 3, which leaves
        // any earlier strip in place.
        if (!AdHelper.isNativeAdAllowed(3)) {
            return;
        }
        // Clears the previous strip so that repeated loads, such as after an ad click, don't stack
        // views.
        adContainer.removeAllViews();
        final int davinci_id = bbase.account().getMaterial().getOthers().get(3)
                .getDavinciId();
        bbase.usage().recordADFeaturePv(davinci_id);

        // Only the first call builds the callback, so OnSuccess keeps using the davinci_id read at
        // that time until onDestroyView resets the field.
        if (canLoadCallback == null) {
            canLoadCallback = new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    try {
                        // If showing the strip throws, the exception is printed and the container
                        // stays empty.
                        bbase.hades().showStrip(davinci_id, adContainer, materialClickListener, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Errors and token failures are ignored, which leaves the container empty.
                @Override
                public void OnError() {
                }

                @Override
                public void OnTokenFail() {

                }
            };
        }
        bbase.hades().checkCanLoad(canLoadCallback);
    }

    /**
     * Implemented by the host activity to receive back requests and this fragment's resume and
     * pause events.
     */
    public interface FragmentCallbacks {
        void onBackRequested();

        void onFragmentResumed();

        void onFragmentPaused();
    }
}
