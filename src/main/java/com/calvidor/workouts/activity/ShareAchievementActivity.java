/*
 * Shows one achievement as a full-window share card and sends it to a chosen share channel.
 * onCreate reads the SMAchievement from the CURRENT_ACHIEVEMENT extra, fills in the card's type
 * label, icon, name and description, and then wires up the share buttons. The Facebook, Twitter
 * and Instagram buttons first render cardLayout through the inherited shareView and go on only
 * when a non-empty file path comes back. They then build that channel's parameters and pass them
 * to ShareManager. The others button shares empty parameters without rendering anything.
 */
package com.calvidor.workouts.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.refactoring.callback.Callbacks;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.io.File;

public class ShareAchievementActivity extends ViewBitmapActivity {
    private static final String TAG = ShareAchievementActivity.class.getSimpleName() + 11;

    private LinearLayout cardLayout;
    /**
     * Read from the CURRENT_ACHIEVEMENT extra in setupViews and used afterwards without null
     * checks, so callers must pass that extra when starting this activity.
     */
    private SMAchievement achievement;

    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView instagramButton;
    private ImageView othersButton;

    @Override
    protected SMBaseActivity.StatusBarMode getStatusBarMode() {
        return SMBaseActivity.StatusBarMode.NORMAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews assigns the four share buttons and cardLayout, which setupShareButtons then
        // uses, so it has to run first.
        setupViews();
        setupShareButtons();
    }

    private void setupViews() {
        achievement = (SMAchievement) getIntent().getSerializableExtra("CURRENT_ACHIEVEMENT");
        // Makes the window match its parent in both dimensions, whatever size the theme would
        // otherwise give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bbase.usage().record("Achi_Share_Badge_PV", UsageFlags.getEnabled());
        cardLayout = (LinearLayout) this.findViewById(R.id.share_card);
        TextView shareText = (TextView) this.findViewById(R.id.share_text);
        ImageView achievementIcon = (ImageView) this.findViewById(R.id.share_achievement_icon);
        ImageView cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);
        TextView shareType = (TextView) this.findViewById(R.id.share_type);
        TextView shareDsp = (TextView) this.findViewById(R.id.share_content);
        facebookButton = (ImageView) this.findViewById(R.id.shareFacebook);
        twitterButton = (ImageView) this.findViewById(R.id.shareTwitter);
        instagramButton = (ImageView) this.findViewById(R.id.shareInstagram);
        othersButton = (ImageView) this.findViewById(R.id.shareOthers);

        // Only the three known type strings set the label; any other type leaves the layout's
        // default text.
        if (achievement.getType().equals("TYPE_COMBOS")) {
            shareType.setText(this.getResources().getString(R.string.combo));
        } else if (achievement.getType().equals("TYPE_DAYS")) {
            shareType.setText(this.getResources().getString(R.string.total_day));
        } else if (achievement.getType().equals("TYPE_WORKOUTS")) {
            shareType.setText(this.getResources().getString(R.string.workouts));
        }

        shareDsp.setText(buildShareText());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Achi_Badge_Cancel_Click", UsageFlags.getEnabled());
                finish();
            }
        });

        // The icon depends on both the completion flag and p_id. The icon and the name are applied
        // only when WorkoutUtils returns non-null; otherwise the layout defaults stay.
        Drawable drawable = WorkoutUtils.getAchievementDrawable(achievement.isComplete, achievement.p_id);
        if (drawable != null) {
            achievementIcon.setImageDrawable(drawable);
        }
        String achievementText = WorkoutUtils.getAchievementName(achievement.p_id);
        if (achievementText != null) {
            shareText.setText(achievementText);
        }
    }

    /**
     * Chooses a format string by type, where any type other than TYPE_COMBOS or TYPE_DAYS falls
     * through to the workout text. Its placeholder is then filled with the number that
     * WorkoutUtils.parseTypeNumber derives from p_id and type. It is called both for the card and
     * for each Facebook and Twitter share.
     */
    private String buildShareText() {
        String shareText;
        if (achievement.type.equals("TYPE_COMBOS")) {
            shareText = getResources().getString(R.string.badge_combo_share);
        } else if (achievement.type.equals("TYPE_DAYS")) {
            shareText = getResources().getString(R.string.badge_total_day_share);
        } else {
            shareText = getResources().getString(R.string.badge_workout_share);
        }
        return String.format(shareText, WorkoutUtils.parseTypeNumber(achievement.p_id, achievement.type));
    }

    @Override
  public void onBackPressed() {
    super.onBackPressed();
        // Recorded after super.onBackPressed, which by default finishes the activity.
        bbase.usage().record("Achi_Badge_Back_Click", "Achievement_Share");
  }

    private void setupShareButtons() {
        facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
                bbase.usage().record("Share_Facebook_Click", "Achievement_Share");

                // shareView renders cardLayout and calls back with the resulting file path. A null
                // or empty path means no image is available, so nothing is shared.
                shareView(cardLayout, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }

                        // The Facebook channel receives the raw file path, plus a token from
                        // TokenProvider, a default title and the same description that the card
                        // shows.
                        FacebookParam facebookParam = new FacebookParam();
                        facebookParam.setFilePath(s);
                        facebookParam.setValidToken(TokenProvider.getToken(ShareAchievementActivity.this));
                        facebookParam.setTitle(ShareAchievementActivity.this.getResources().getString(R.string.share_default_title));
                        facebookParam.setDescription(buildShareText());

                        ShareManager.getInstance().share(ShareAchievementActivity.this, facebookParam);
                    }
                });
      }
    });

        twitterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
                bbase.usage().record("Share_Twitter_Click", "Achievement_Share");

                shareView(cardLayout, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }

                        File file = new File(s);
                        // Twitter gets a content URI from FileProvider, built with the authority
                        // string resource, instead of the raw path that the Facebook branch uses.
                        Uri uri = FileProvider.getUriForFile(ShareAchievementActivity.this, ShareAchievementActivity.this.getResources().getString(R.string.authority), file);
                        TwitterParam twitterParam = new TwitterParam();
                        twitterParam.setFileUri(uri.toString());
                        twitterParam.setDescription(buildShareText());

                        ShareManager.getInstance().share(ShareAchievementActivity.this, twitterParam);
                    }
                });
      }
    });

        instagramButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
                bbase.usage().record("Share_Instagram_Click", "Achievement_Share");

                shareView(cardLayout, true, new Callbacks.OneArgCallback<String>() {
                    @Override
                    public void accept(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }

                        File file = new File(s);
                        // Like the Twitter branch, Instagram receives the rendered image as a
                        // FileProvider content URI string, but with no description text.
                        Uri uri = FileProvider.getUriForFile(ShareAchievementActivity.this, ShareAchievementActivity.this.getResources().getString(R.string.authority), file);
                        InstagramParam param = new InstagramParam(uri.toString());

                        ShareManager.getInstance().share(ShareAchievementActivity.this, param);
                    }
                });
      }
    });

        othersButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
                bbase.usage().record("Share_Others_Click", "Achievement_Share");

                // No card image is rendered for this channel; it receives three empty strings.
                OtherParam othersParam = new OtherParam("", "", "");
                ShareManager.getInstance().share(ShareAchievementActivity.this, othersParam);
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_share_dialog;
  }
}
