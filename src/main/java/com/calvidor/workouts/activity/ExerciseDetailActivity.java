/*
 * Shows one exercise: a title and description from intent extras, a looping video, and a strip ad
 * for non-premium users. The video comes from a raw resource whose name SMDataHelper derives from
 * the EXERCISE_ID extra. The playback position is saved in onPause and restored in onResume, and a
 * loading overlay is hidden 500 ms after creation. After each ad click, materialClickListener
 * records the click and calls loadStripAd again.
 */
package com.calvidor.workouts.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.utils.AdHelper;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.warnyul.android.widget.FastVideoView;

public class ExerciseDetailActivity extends BaseActivity {
    private FastVideoView videoView;
    private TextView exerciseTitleView;
    private TextView contentView;
    private OnMaterialClickListener materialClickListener;
    private HadesManager.OnCheckCanLoadCallBack loadCallback;
    private FrameLayout adContainer;
    private String videoName = "";
    /**
     * Position in milliseconds, saved in onPause and restored in onResume.
     */
    private int playbackPosition = 0;
    private View loadingView;
    /**
     * Posts the delayed overlay hide; onDestroy clears its pending callbacks.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first. It finds videoView and sets videoName, which setupVideo uses to
        // build the video URI, and it finds adContainer, which loadStripAd fills.
        initViews();
        setupVideo();
        // Created before the first loadStripAd, so showStrip receives a non-null click listener.
        materialClickListener = new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                try {
                    // Any failure to read the material or record the click is caught, and the ad
                    // is then not reloaded.
                    int id = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
                    bbase.usage().recordADClick(id);
                    loadStripAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        loadStripAd();
        loadingView = findViewById(R.id.loading_view);
        handler = new Handler();
        // Hides the loading overlay after 500 ms unless the activity is already finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    loadingView.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void setupVideo() {
        String packageName = getPackageName() + "/";
        String fileName = videoName;
        String path = "android.resource://" + packageName + "raw/" + fileName;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Keeps a 1080:600 shape at full screen width. Example: a 720 px wide screen gives a
        // height of 720 * 600 / 1080 = 400.
        int height = width * 600 / 1080;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.view_video_container);
        frameLayout.setLayoutParams(layoutParams);
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the clip repeats without user
                // action.
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so onResume can continue from the same point.
        playbackPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.detail_ad_container);
        // The ad container is shown only for non-premium users.
        adContainer.setVisibility(AppStateManager.getInstance().isNotPremium() ? View.VISIBLE : View.GONE);
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Action_Back_Click", UsageFlags.getEnabled());
                    FragmentManager manager = getSupportFragmentManager();
                    if (manager != null && manager.getBackStackEntryCount() > 0) {
                        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        finish();
                    }
                }
            });
        exerciseTitleView = (TextView) findViewById(R.id.descrip_title);
        videoView = (FastVideoView) findViewById(R.id.mPreviewVideo);
        contentView = (TextView) findViewById(R.id.descrip_content);

        String title = getIntent().getStringExtra("EXERCISE_NAME");
        String content = getIntent().getStringExtra("EXERCISE_DESC");
        String actionId = getIntent().getStringExtra("EXERCISE_ID");
        bbase.usage().record("Action_Activity_PV",actionId);
        videoName = SMDataHelper.getActionVideoName(actionId);
        exerciseTitleView.setText(title == null ? "" : title);
        contentView.setText(content == null ? "" : content);
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.NORMAL_BACK;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; playbackPosition is then 0, and start repeats
        // the one in setupVideo.
        videoView.seekTo(playbackPosition);
        videoView.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the transition is applied as this screen closes.
        ActivityNavigator.getInstance().applyEnterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are dropped, and the handler's pending callbacks are removed so the
        // overlay hide cannot run after destruction.
        materialClickListener = null;
        loadCallback = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void loadStripAd() {
        // Nothing loads unless AdHelper allows index 3, the same index used to read the material
        // below.
        if (!AdHelper.isNativeAdAllowed(3))
            return;
        // The previous strip is removed first, so a reload after a click replaces it rather than
        // adding a second one.
        if (adContainer != null)
            adContainer.removeAllViews();
        final int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        bbase.usage().recordADFeaturePv(davinciId);
        // The callback is built once and reused. Later reloads therefore show with the davinciId
        // captured on the first call.
        if (loadCallback == null) {
            loadCallback = new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    try{
                        bbase.hades().showStrip(davinciId, adContainer, materialClickListener, null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError() {

                }

                @Override
                public void OnTokenFail() {

                }
            };
        }
        // The strip is shown only after checkCanLoad reports success. Errors and token failures
        // leave the container empty.
        bbase.hades().checkCanLoad(loadCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_doing;
    }
}
