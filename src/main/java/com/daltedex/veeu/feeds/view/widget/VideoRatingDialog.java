/*
 * Shows a bottom popup with five stars and a submit button for rating one video item. The popup,
 * the chosen score, the star views and the button are kept in static fields so the click handlers
 * can reach them, which allows one popup at a time. show skips duplicates, stores a zero rating,
 * logs how it was opened and wires the views. Star clicks go through setRating; submit logs and
 * saves the score and then dismisses, which fires the close event.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.praise.RateVideoFacade;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.glide.CircleTransformation;
import com.google.gson.Gson;

public class VideoRatingDialog {
    /**
     * Shared by every call; each successful show replaces all four.
     */
    private static PopupWindow popupWindow;
    private static int selectedScore;
    private static ImageView[] stars;
    private static TextView submitButton;

    public static void show(final Context context, View parent, final VeeuVideoItem item, final String source) {

        // While a popup is showing, further calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            Logger.e("sam", "duplicate showing");
            return;
        }

        // source must be non-null, since a null source makes equals throw. A manual open is
        // refused with a toast only when a score above 0 is already stored.
        if (source.equals("manual") && RateVideoFacade.getRating(item.getPostBean().getDoc_id()) > 0) {
            ToastUtil.show(context, context.getResources().getText(R.string.rating_duplicate).toString());
            return;
        }

        if (!source.equals("manual") && RateVideoFacade.isRated(item.getPostBean().getDoc_id())) {
            Logger.e("sam", "dialog has shown before");
            return;
        }
        // Stores score 0 with the current time before showing. A later manual open still passes
        // the check above until a real score is submitted.
        RateVideoFacade.saveRating(item.getPostBean().getDoc_id(), System.currentTimeMillis(), 0);

        // Only "auto" and "manual" log an opening event; any other source logs none.
        if ("auto".equals(source)) {
            EventTracker.getInstance().onShowVideoRatingWindow(buildDocData(item),
                    context.getClass().getName(),
                    System.currentTimeMillis());
        }

        if ("manual".equals(source)) {
            EventTracker.getInstance().onClickToShowVideoRatingWindow(buildDocData(item),
                    context.getClass().getName(),
                    System.currentTimeMillis());
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating_video, null, false);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the popup is focusable.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set together with outside-touchable, so taps outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Runs on every dismissal, including the one at the end of submitRating, so a submitted
        // rating also logs a close event.
        popupWindow.setOnDismissListener(() -> trackDismiss(item, context));

        // Raised by the navigation bar height so the popup sits above that bar.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, ScreenUtil.getNavigationBarHeight(context));
        FeedsPrefs.getInstance().putBoolean("HAS_SHOWN_RATING_DIALOG", true);


        // Reset on each show, so submitting before tapping a star records 0.
        selectedScore = 0;
        stars = new ImageView[5];
        stars[0] = contentView.findViewById(R.id.star1);
        stars[0].setOnClickListener(v -> onFirstStarClick(v));
        stars[1] = contentView.findViewById(R.id.star2);
        stars[1].setOnClickListener(v -> onSecondStarClick(v));
        stars[2] = contentView.findViewById(R.id.star3);
        stars[2].setOnClickListener(v -> onThirdStarClick(v));
        stars[3] = contentView.findViewById(R.id.star4);
        stars[3].setOnClickListener(v -> onFourthStarClick(v));
        stars[4] = contentView.findViewById(R.id.star5);
        stars[4].setOnClickListener(v -> onFifthStarClick(v));
        submitButton = contentView.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(v -> submitRating(context, item, v));

        ImageView authorProfile = (ImageView) contentView.findViewById(R.id.rating_author_logo);
        // The avatar is loaded through the SDK context rather than the passed context, with a
        // placeholder icon and a circular crop.
        Glide.with(VeeuSdk.getContext())
                .load(item.getPostBean().getPublisher_profile_picture_url())
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new CircleTransformation(VeeuSdk.getContext()))
                .into(authorProfile);
    }

    private static void trackDismiss(VeeuVideoItem item, Context context) {
        EventTracker.getInstance().onCloseVideoRatingWindow(
                buildDocData(item),
                context.getClass().getName(),
                System.currentTimeMillis());
    }

    private static void onFirstStarClick(View v) {
        setRating(0);
    }

    private static void onSecondStarClick(View v) {
        setRating(1);
    }

    private static void onThirdStarClick(View v) {
        setRating(2);
    }

    private static void onFourthStarClick(View v) {
        setRating(3);
    }

    private static void onFifthStarClick(View v) {
        setRating(4);
    }

    /**
     * Overwrites the placeholder rating stored by show with the chosen score, then closes the
     * popup.
     */
    private static void submitRating(Context context, VeeuVideoItem item, View v) {
        ToastUtil.show(context, context.getResources().getText(R.string.rating_submit_done).toString());
        EventLog.VideoRatingData videoRatingData = new EventLog.VideoRatingData();
        videoRatingData.score = selectedScore;
        EventTracker.getInstance().onRateVideo(videoRatingData,
                buildDocData(item),
                context.getClass().getName(),
                System.currentTimeMillis());
        RateVideoFacade.saveRating(item.getPostBean().getDoc_id(), System.currentTimeMillis(), selectedScore);
        popupWindow.dismiss();
    }

    /**
     * which is a 0-based star index. For which = 2 the score becomes 3, stars 0 to 2 show as
     * selected and stars 3 and 4 as plain. The submit button switches to its active look on the
     * first tap.
     */
    private static void setRating(int which) {
        selectedScore = which + 1;
        for (int i = 0; i < 5; i++) {
            if (i <= which) {
                stars[i].setImageResource(R.drawable.veeu_rating_video_selected);
            } else {
                stars[i].setImageResource(R.drawable.veeu_rating_video);
            }
        }
        submitButton.setBackgroundResource(R.drawable.veeu_dialog_btn_bg2);
        submitButton.setTextColor(Color.WHITE);

    }

    /**
     * Copies the item's fields into a tracker record, with rec_reason serialised to JSON by Gson.
     * getPageType must not return null, since toString is called on it.
     */
    public static EventLog.DocData buildDocData(VeeuVideoItem target) {
        EventLog.DocData docData = new EventLog.DocData();
        docData.rec_reason = new Gson().toJson(target.getPostBean().getRec_reason());
        docData.editor_score = target.getPostBean().getEditor_score();
        docData.position_at_list = target.getAdapterPos();
        docData.height_pixels = target.getVideoHeight();
        docData.width_pixels = target.getVideoWidth();
        docData.video_duration = target.getPostBean().getDuration();
        docData.doc_id = target.getPostBean().getDoc_id();
        docData.page_type = target.getPageType().toString();
        docData.content_type = target.getPostBean().getContent_type();
        return docData;
    }
}
