/*
 * Shows a summary card of a finished workout (share type 0) or of a tracked exercise record (share
 * type 1), and passes it to social channels. onCreate runs in a fixed order: extras are read into
 * fields, views are bound and the capture area is sized, the matching card is filled, and the
 * click listeners are set. The Facebook, Twitter and Instagram buttons turn captureView into an
 * image file through the inherited shareView, then wrap that file in a channel-specific parameter
 * object for ShareManager. Facebook and Twitter also get a caption from buildShareText. The
 * shareType field tags every usage event recorded here.
 */
package com.calvidor.workouts.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.calvidor.workouts.R;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.refactoring.callback.Callbacks;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.io.File;

public class ShareDetailActivity extends ViewBitmapActivity {

    private RelativeLayout backgroundView;
    private ImageView closeButton;
    private TextView programNameView;
    private TextView programCountsView;
    private TextView programTimesView;
    private TextView programKcalView;
    private TextView kcalUnitView;
    private TextView daysUnitView;
    private TextView exercisesUnitView;
    private TextView programDaysView;
    private TextView programExercisesView;
    private TextView doneView;
    /**
     * The container that shareView turns into the image for every image share. initViews replaces
     * its layout params, so its size follows the screen width.
     */
    private RelativeLayout captureView;

    //track_share
    private LinearLayout daysViewTrack;
    private TextView programNameTrackView;
    private TextView programCountsTrackView;
    private TextView programTimesTrackView;
    private TextView programKcalTrackView;
    private TextView kcalUnitTrackView;
    private TextView daysUnitTrackView;
    private TextView exercisesUnitTrackView;
    private TextView programDaysTrackView;
    private TextView programExercisesTrackView;
    /**
     * The card for share type 1. fillShareViews shows either this card or backgroundView and hides
     * the other, for types 0 and 1 only.
     */
    private LinearLayout trackShareView;
    private LinearLayout daysView;

    /**
     * Each of these strings starts out empty, but readIntentExtras overwrites it with
     * Bundle.getString, which gives null when the key is missing.
     */
    private String programName = "";
    private String currentProgram = "";
    /**
     * For share type 0, buildShareText parses this as an integer to choose singular or plural
     * wording. For type 1 it goes into the caption as given.
     */
    private String programCount = "";
    /**
     * Expected to hold two tokens separated by a space. fillShareViews shows the first token in
     * the counts view and the second in the times view, so "3 25" shows 3 and 25.
     */
    private String programTimes = "";
    private String programKcal = "";
    private String programDay = "";
    private String programExercises = "";
    /**
     * Only buildShareText reads this field, and only for share type 0, where it is parsed to an
     * int.
     */
    private String programCircuits = "";//循环的数量

    /**
     * When true, initViews hides the day rows on both cards. When false, both day rows are shown.
     */
    private boolean needsShowDay = false;
    /**
     * Used only for share type 1: when true, the program name is left out of the caption.
     */
    private boolean needsShowTotal = false;

    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView instagramButton;
    private ImageView othersButton;

    //share type : 0-》 workout share   1-》 track share
    private int shareType = 0;


    @Override
    protected SMBaseActivity.StatusBarMode getStatusBarMode() {
        return StatusBarMode.NO_STATUS_BAR;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_share_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read first. initViews uses needsShowDay to set row visibility, and
        // fillShareViews reads every loaded string and shareType.
        readIntentExtras();
        initViews();
        fillShareViews();
        setClickListeners();
    }


    /**
     * Fills one of two cards from the extras and hides the other. If shareType is neither 0 nor 1,
     * neither branch runs, and the card visibility set by the layout stays as it is.
     */
    private void fillShareViews() {

        // Splits on a single space, so "3 25" gives ["3", "25"]. Both branches read index 0 and
        // index 1.
        String[] units = programTimes.split(" ");
        if (shareType == 0) {
            backgroundView.setVisibility(View.VISIBLE);
            trackShareView.setVisibility(View.GONE);


            // On the workout card the middle unit is minutes and the third is exercises. The track
            // card uses days and circuits in those places.
            kcalUnitView.setText(getResources().getString(R.string.exercise_kcal));
            daysUnitView.setText(getResources().getString(R.string.min));

            exercisesUnitView.setText(getResources().getString(R.string.exercises));

            programNameView.setText(programName);
            programCountsView.setText(units[0] + "");
            programTimesView.setText(units[1] + "");
            programExercisesView.setText(programExercises);
            programKcalView.setText(programKcal);

            // Ids containing "training" go to the drawable lookup as they are. Other values are
            // first resolved through WorkoutUtils.getProgrameModel, and its id is used. Without a
            // drawable, the layout's own background stays.
            if(currentProgram.contains("training")){
                Drawable draw = SMDataHelper.getSMDrawable(currentProgram, SMDataHelper.SM_NAME_TYPE.PROGRAM_SHARE_DRAWABLE);
                bbase.loge("hhhh", "drawable" + draw);

                if (draw != null) {
                    backgroundView.setBackground(draw);
                }
            } else {
                Drawable draw = SMDataHelper.getSMDrawable(WorkoutUtils.getProgrameModel(currentProgram).get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAM_SHARE_DRAWABLE);
                bbase.loge("hhhh", "drawable" + draw);

                if (draw != null) {
                    backgroundView.setBackground(draw);
                }
            }

            // On the workout card, the days figure comes from WorkoutUtils.getProgrameLength for
            // the program id, not from the PROGRAM_DAY extra. Only the track card shows programDay
            // directly.
            programDaysView.setText(String.valueOf(WorkoutUtils.getProgrameLength(currentProgram)));

        } else if (shareType == 1) {
            backgroundView.setVisibility(View.GONE);
            trackShareView.setVisibility(View.VISIBLE);


            kcalUnitTrackView.setText(getResources().getString(R.string.exercise_kcal));
            daysUnitTrackView.setText(getResources().getString(R.string.days));
            exercisesUnitTrackView.setText(getResources().getString(R.string.circuits));

            programNameTrackView.setText(programName);
            programCountsTrackView.setText(units[0] + "");
            programTimesTrackView.setText(units[1] + "");
            programExercisesTrackView.setText(programExercises);
            programKcalTrackView.setText(programKcal);
            programDaysTrackView.setText(programDay);

        }
    }

    /**
     * With no extras, every field keeps its default: empty strings, false flags and shareType 0,
     * so the workout card is filled. In a Bundle that exists but lacks a key, a missing boolean
     * reads as false and a missing int as 0.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.needsShowDay = bundle.getBoolean("NEEDS_SHOW_DAY");
            this.needsShowTotal = bundle.getBoolean("NEEDS_SHOW_TOTAL");
            shareType = bundle.getInt("PROGRAM_SHARE_TYPE");
            programName = bundle.getString("PROGRAM_NAME");
            currentProgram = bundle.getString("CURRENT_PROGRAM");
            programCount = bundle.getString("PROGRAM_COUNTS");
            programTimes = bundle.getString("PROGRAM_TIMES");
            programKcal = bundle.getString("PROGRAM_KCAL");
            programCircuits = bundle.getString("PROGRAM_CIRCUITS");
            programDay = bundle.getString("PROGRAM_DAY");
            programExercises = bundle.getString("PROGRAM_EXERCISES");
        }
    }

    /**
     * The three image shares follow the same steps. Each records a usage event with shareType,
     * lets shareView produce the image, and builds the channel parameter once a path comes back. A
     * null or empty path ends the share with nothing shown.
     */
    private void setClickListeners() {

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Share_Facebook_Click", shareType);

                // shareView is inherited. This listener acts only on the String it receives, which
                // it treats as the path of the image file.
                shareView(captureView, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String imgPath) {

                        if (TextUtils.isEmpty(imgPath)) {
                            return;
                        }

                        FacebookParam facebookParam = new FacebookParam();
                        facebookParam.setFilePath(imgPath);
                        // Facebook is the only channel given the plain file path and a token from
                        // TokenProvider. Twitter and Instagram get a content URI instead.
                        facebookParam.setValidToken(TokenProvider.getToken(ShareDetailActivity.this));

                        // The caption is built when the image is ready, so it reflects the field
                        // values at that moment.
                        String shareText = buildShareText();
                        facebookParam.setDescription(shareText);


                        ShareManager.getInstance().share(ShareDetailActivity.this, facebookParam);

                    }
                });
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bbase.usage().record("Share_Twitter_Click", shareType);
                shareView(captureView, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String imgPath) {

                        if (TextUtils.isEmpty(imgPath)) {
                            return;
                        }
                        String imageUri = FileProvider.getUriForFile(ShareDetailActivity.this, getResources().getString(R.string.authority), new File(imgPath)).toString();


                        if (!TextUtils.isEmpty(imgPath)) {
                            // Only the second constructor argument, the image URI, is non-null.
                            // The caption is added afterwards through setDescription.
                            TwitterParam twitterParams = new TwitterParam(null, imageUri, null);
                            String shareText = buildShareText();
                            twitterParams.setDescription(shareText);

                            ShareManager.getInstance().share(ShareDetailActivity.this, twitterParams);

                        } else {
                            bbase.loge("aaa", "cant share");
                        }
                    }
                });

            }
        });


        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bbase.usage().record("Share_Instagram_Click", shareType);

                shareView(captureView, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String imgPath) {

                        if (TextUtils.isEmpty(imgPath)) {
                            return;
                        }

                        String imageUri = FileProvider.getUriForFile(ShareDetailActivity.

                                this, getResources().getString(R.string.authority), new File(imgPath)).toString();

                        if (!TextUtils.isEmpty(imgPath)) {
                            // Instagram receives only the image URI, with no caption.
                            InstagramParam instagramParams = new InstagramParam(imageUri);
                            ShareManager.getInstance().share(ShareDetailActivity.this, instagramParams);

                        } else {
                            bbase.loge("aaa", "cant share");
                        }
                    }
                });

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bbase.usage().record("Share_Close_Click", shareType);

                // Only finishes this activity. No result is set for the caller.
                finish();

            }
        });

        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bbase.usage().record("Share_Others_Click", shareType);

                // This share creates no image and no caption: all three constructor arguments are
                // empty strings.
                OtherParam otherParams = new OtherParam("", "", "");
                ShareManager.getInstance().share(ShareDetailActivity.this, otherParams);

            }
        });

    }

    /**
     * Binds every view by id. It then sets the visibility of the day rows from needsShowDay, so it
     * must run after readIntentExtras, and sizes captureView from the screen width.
     */
    private void initViews() {
        programNameView = findViewById(R.id.program_name);
        programNameTrackView = findViewById(R.id.program_name_track);
        programCountsView = findViewById(R.id.program_counts);
        programCountsTrackView = findViewById(R.id.program_counts_track);

        programDaysView = findViewById(R.id.program_days);
        programDaysTrackView = findViewById(R.id.program_days_track);

        captureView = findViewById(R.id.capture_view);

        programKcalView = findViewById(R.id.program_kcal);
        programKcalTrackView = findViewById(R.id.program_kcal_track);
        kcalUnitView = findViewById(R.id.program_kcal_unit);
        daysUnitView = findViewById(R.id.program_days_unit);
        kcalUnitTrackView = findViewById(R.id.program_kcal_unit_track);
        daysUnitTrackView = findViewById(R.id.program_days_unit_track);

        doneView = findViewById(R.id.iveDone);

        exercisesUnitView = findViewById(R.id.program_exercises_unit);
        exercisesUnitTrackView = findViewById(R.id.program_exercises_unit_track);

        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        programTimesView = findViewById(R.id.program_times);
        programTimesTrackView = findViewById(R.id.program_times_track);
        instagramButton = findViewById(R.id.shareInstagram);
        othersButton = findViewById(R.id.shareOthers);

        programExercisesView = findViewById(R.id.program_exercises);
        programExercisesTrackView = findViewById(R.id.program_exercises_track);
        closeButton = findViewById(R.id.btn_close);

        daysView = findViewById(R.id.days_view);
        backgroundView = findViewById(R.id.share_background);
        trackShareView = findViewById(R.id.track_share);
        daysViewTrack = findViewById(R.id.days_view_track);

        daysViewTrack.setVisibility(needsShowDay ? View.GONE : View.VISIBLE);
        daysView.setVisibility(!needsShowDay ? View.VISIBLE : View.GONE);

        //调整capture view的尺寸
        //看share需要根据宽度来调整
        int width = getResources().getDisplayMetrics().widthPixels;
        // Converts dp values to pixels at the current density. On a screen 1080 px wide with
        // density 3, margin is 96 px, so captureWidth is 984 and captureHeight is 984 / 1.905 =
        // 516.5, cut down to 516.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        float sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        int captureWidth = (int) (width - margin);
        float ratio = 1.905f;
        int captureHeight = (int) (captureWidth / ratio);
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(captureWidth, captureHeight);
        // The 32 dp taken off the width equals the two 16 dp side margins, so the card fills the
        // width between them. A 42 dp top margin is applied on top.
        lp.setMargins((int) sideMargin, (int) topMargin, (int) sideMargin, 0);
        captureView.setLayoutParams(lp);
    }


    /**
     * Builds the caption used for Facebook and Twitter. For type 0, programCount of 1 or less
     * picks the singular format string and more picks the plural one; that string then takes the
     * name, and the circuits and kcal as ints. With count "2", circuits "3" and kcal "150", the
     * plural string is filled with the name, 3 and 150. Integer.valueOf throws
     * NumberFormatException on null or non-numeric text. For type 1, the record format takes
     * strings as they are. Each type appends its own referrer string, and any other type returns
     * an empty string.
     */
    private String buildShareText() {

        String shareText = "";

        if (shareType == 0) {

            String withComplete;
            int countNum = Integer.valueOf(programCount);
            if (countNum <= 1) {
                withComplete = getResources().getString(R.string.single_program_share);
            } else {
                withComplete = getResources().getString(R.string.single_program_shares);
            }

            int tempCircuits = Integer.valueOf(programCircuits);
            int tempKcal = Integer.valueOf(programKcal);

            shareText = (String.format(withComplete, programName, tempCircuits, tempKcal)) + getString(R.string.sm_share_referrer_finishprogram);


        } else if (shareType == 1) {
            String resourceStr = getResources().getString(R.string.exercise_record_share);

            if (needsShowTotal) {
                // With needsShowTotal set, the name slot gets an empty string. Otherwise it gets
                // the name followed by a comma, so the comma appears only when a name does.
                shareText = (String.format(resourceStr, "", programCount, programKcal));
            } else {
                shareText = (String.format(resourceStr, programName + ",", programCount, programKcal));
            }

            shareText += getString(R.string.sm_share_referrer_track);
        }

        return shareText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is recorded on every resume, tagged with shareType, so coming back from a
        // share target counts again.
        bbase.usage().record("Share_Page_Show_PV", shareType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
