/*
 * Shows a report built from the latest stored BMI record: its value, its category, the weight and
 * height in the record's own units, and workouts chosen for that BMI. If no record exists, the
 * activity finishes during onCreate and never wires the share buttons. For Facebook, Twitter and
 * Instagram, a click passes captureView to the inherited shareView. Its callback then gets a file
 * path: Facebook uses the path as is, while Twitter and Instagram get a FileProvider content URI.
 * The fourth button shares through the other channel with empty parameters and no capture.
 */
package com.calvidor.workouts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.SuggestProgramAdapter;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.refactoring.callback.Callbacks;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepositoryProvider;
import com.calvidor.workouts.utils.WorkoutPlanner;

import java.io.File;

public class HealthReportActivity extends ViewBitmapActivity {

    private ImageView shareFacebookView, shareTwitterView, shareInstagramView, shareOthersView;
    private LinearLayout captureView;
    /**
     * Null means there is nothing to report; onCreate uses it to skip setting up sharing.
     */
    private SMBMI bmiData;

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW;
    }

    @Override
    protected int getShadowColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle(R.string.health_report);
        bindReportData();
        // bindReportData may already have called finish() without looking up the share views, and
        // setting listeners on those null fields would throw a NullPointerException.
        if (bmiData == null) {
            return;
        }
        bindShareButtons();
    }

    private void bindReportData() {
        // Recorded before the null check, so it counts even when the activity closes at once.
        bbase.usage().record("Health_Report_Show_PV", UsageFlags.getEnabled());
        bmiData = BmiRepositoryProvider.create().latest();
        if (bmiData == null) {
            finish();
            return;
        }
        captureView = findViewById(R.id.capture_view);
        TextView currentBmi = findViewById(R.id.currentBMI);
        TextView currentHeight = findViewById(R.id.currentHeight);
        TextView currentWeight = findViewById(R.id.currentWeight);
        TextView currentStatus = findViewById(R.id.currentStatus);
        currentBmi.setText(bmiData.getBmi() + "");
        currentStatus.setText(WorkoutPlanner.getBmiCategory(bmiData.getBmi()));
        // Units follow the record's own flags: weight is shown as kg or lb, and height as cm or
        // feet plus inches, such as 5 and 7 giving "5FT7IN" with no space.
        if (bmiData.isKG()) {
            currentWeight.setText(bmiData.getWeight_kg() + "KG");
        } else {
            currentWeight.setText(bmiData.getWeight_lb() + "LB");
        }
        if (bmiData.isCM()) {
            currentHeight.setText(bmiData.getHeight_cm() + "CM");
        } else {
            currentHeight.setText(bmiData.getHeight_ft() + "FT" + bmiData.getHeight_in() + "IN");
        }
        RecyclerView suggestProgram = findViewById(R.id.suggest_program);
        ScrollView scrollView=findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0,0);
        suggestProgram.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list moves with the outer ScrollView instead of scrolling
        // on its own.
        suggestProgram.setNestedScrollingEnabled(false);
        // 增加listview尾部的布局
        View footerView = LayoutInflater.from(this).inflate(R.layout.workout_bottom, suggestProgram, false);
        // The workouts shown are chosen from the BMI value alone.
        SuggestProgramAdapter suggestProgramAdapter = new SuggestProgramAdapter(this, WorkoutPlanner.getWorkoutsByBmi(bmiData.getBmi()));
        suggestProgram.setAdapter(suggestProgramAdapter);
        suggestProgramAdapter.setFooterView(footerView);

        // Looked up only when a record exists; bindShareButtons relies on these being set.
        shareFacebookView = findViewById(R.id.shareFacebook);
        shareTwitterView = findViewById(R.id.shareTwitter);
        shareInstagramView = findViewById(R.id.shareInstagram);
        shareOthersView = findViewById(R.id.shareOthers);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void bindShareButtons() {
        shareFacebookView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        bbase.usage().record("Share_Facebook_Click", "HealthReport");
                        // The true flag is passed to shareView unchanged. A null or empty path in
                        // the callback ends the share without any message.
                        shareView(captureView, true, new Callbacks.OneArgCallback<String>() {

                            @Override
                            public void accept(String s) {
                                if (TextUtils.isEmpty(s)) {

                                    return;
                                }
                                FacebookParam params = new FacebookParam();
                                params.setFilePath(s);
                                // Facebook takes the raw file path together with a token from
                                // TokenProvider.
                                params.setValidToken(TokenProvider.getToken(HealthReportActivity.this));
                                ShareManager.getInstance().share(HealthReportActivity.this, params);
                            }
                        });
                    }
                });

        shareTwitterView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        bbase.usage().record("Share_Twitter_Click", "HealthReport");
                        shareView(captureView, true, new Callbacks.OneArgCallback<String>() {

                            @Override
                            public void accept(String s) {
                                if (TextUtils.isEmpty(s)) {

                                    return;
                                }

                                // Twitter gets a content URI built with the app's authority string
                                // rather than the raw path. getUriForFile throws
                                // IllegalArgumentException for a file outside the provider's
                                // configured paths.
                                String uri = FileProvider.getUriForFile(HealthReportActivity.this, getResources().getString(R.string.authority), new File(s)).toString();
                                if (!TextUtils.isEmpty(s)) {
                                    TwitterParam param = new TwitterParam(
                                            null, uri, null);
                                    ShareManager.getInstance().share(HealthReportActivity.this, param);
                                } else {
                                    bbase.loge("aaa", "cant share");
                                }
                            }
                        });


                    }
                });

        shareInstagramView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        bbase.usage().record("Share_Instagram_Click", "HealthReport");

                        shareView(captureView, true, new Callbacks.OneArgCallback<String>() {

                            @Override
                            public void accept(String s) {
                                if (TextUtils.isEmpty(s)) {

                                    return;
                                }
                                // Instagram takes the same kind of FileProvider content URI as its
                                // only argument.
                                String uri = FileProvider.getUriForFile(HealthReportActivity.this, getResources().getString(R.string.authority), new File(s)).toString();
                                if (!TextUtils.isEmpty(s)) {
                                    InstagramParam param = new InstagramParam(
                                            uri);
                                    ShareManager.getInstance().share(HealthReportActivity.this, param);
                                } else {
                                    bbase.loge("aaa", "cant share");
                                }
                            }
                        });


                    }
                });

        shareOthersView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        bbase.usage().record("Share_Others_Click", "HealthReport");

                        // Nothing is captured for this channel, and all three constructor
                        // arguments are empty strings.
                        OtherParam params = new OtherParam("", "", "");
                        ShareManager.getInstance().share(HealthReportActivity.this, params);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_report;
    }
}
