/*
 * Shows a small popup beside a feed item with "not interested" and "report" actions; report opens
 * a dialog where the user picks a reason and submits. Each completed action logs a tracker event
 * and notifies the optional DismissCallback. It then checks the network before sending
 * VeeuApiService.report with a DocReportRequest, whose result is only logged. The callback fires
 * at once for "not interested" but only on submit for a report; cancelling the dialog never fires
 * it.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDialogs {
    public static void showMoreWindow(View view, final String docId, DismissCallback callback) {
        final Activity activity = ActivityUtils.getActivity(view);
        // The popup is 120 by 105 dp, converted to pixels. The listeners set in initData
        // dereference the buttons that initViews looks up.
        new BasePopup(activity, R.layout.veeu_more_window_layout,
                DensityUtil.dp2px(120.0F),
                DensityUtil.dp2px(105.0F)) {

            TextView notInterestedButton;
            TextView reportButton;

            @Override
            protected void initViews() {
                notInterestedButton = getContentView().findViewById(R.id.btn_not_interested);
                reportButton = getContentView().findViewById(R.id.btn_report);
            }

            @Override
            protected void initData() {
                // The callback fires and the popup closes before anything else, so the caller is
                // notified even when no request is sent.
                notInterestedButton.setOnClickListener(v -> {

                    if (callback != null) {
                        callback.onDone();
                    }

                    getPopupWindow().dismiss();

                    EventLog.DocData docData = new EventLog.DocData();
                    docData.doc_id = docId;
                    EventTracker.getInstance().onNotInterested(
                                    docData,
                                    ActivityUtils.getActivity(v).getClass().getName(),
                                    System.currentTimeMillis());

                    // Offline, the tracker event has already been logged but no request goes out.
                    if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
                        ToastUtil.show(v.getContext(),
                                v.getContext().getString(R.string.no_internet_connection));
                        return;
                    }
                    // The thank-you toast is shown before the request, so it appears whatever the
                    // server later answers.
                    ToastUtil.show(v.getContext(),
                            v.getContext().getString(R.string.veeu_not_interested_response));
                    VeeuApiService.report(docId,
                            new DocReportRequest("not_interest"),
                            new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    Logger.d("DialogManager", "response code = [%s]", response.code());
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Logger.d("DialogManager", "onFailure");
                                }
                            });
                });

                // Report closes this popup and passes the callback on, so it fires only if the
                // user submits the dialog.
                reportButton.setOnClickListener(v -> {

                    getPopupWindow().dismiss();

                    EventLog.DocData docData = new EventLog.DocData();
                    docData.doc_id = docId;
                    EventTracker.getInstance().onReport(
                            docData,
                            ActivityUtils.getActivity(v).getClass().getName(),
                            System.currentTimeMillis());

                    showReportDialog(v, docId, callback);
                });
            }
        }.showAsDropDown(view,
                // 16: place the popup to the left of the anchor
                new PopupAlignment(16),
                DensityUtil.dp2px(20.0F),
                DensityUtil.dp2px(0.0F));
    }

    /**
     * Builds the reason dialog: three radio buttons with themed check images, Porn checked by
     * default, Cancel that just closes it, and Report that sends the chosen reason.
     */
    private static void showReportDialog(View view, String docId, DismissCallback callback) {
        Dialog dialog = new Dialog(view.getContext());
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.veeu_dialog_report, null);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown first, and then its window is resized to 80% of the screen width
        // with content height. On a 1080 px wide screen that is (int) (0.8 * 1080) = 864 px.
        dialog.show();
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (0.8 * screenWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        View cancelButton = layout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RadioGroup reasonGroup = layout.findViewById(R.id.group_reason);

        // The checked image comes from a theme attribute and the unchecked one from a fixed
        // drawable, so the checked look follows the current theme.
        Drawable checkPic = view.getContext().getResources()
                .getDrawable(ActivityUtils.getThemeResource(view.getContext(), R.attr.veeu_feedslist_radio_check_pic));
        Drawable normalPic = view.getContext().getResources().getDrawable(R.drawable.veeu_radio_normal);
        StateListDrawable drawablePorn = new StateListDrawable();//Create Drawable Object
        // A disabled button matches neither state set, because both sets require state_enabled, so
        // it shows no button image.
        drawablePorn.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled}, checkPic);//Selected
        drawablePorn.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_enabled}, normalPic);//Normal

        StateListDrawable drawableReactionary = new StateListDrawable();
        drawableReactionary.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled}, checkPic);
        drawableReactionary.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_enabled}, normalPic);

        // Each button gets its own StateListDrawable instance, built with the same two state sets.
        StateListDrawable drawableFraud = new StateListDrawable();
        drawableFraud.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled}, checkPic);
        drawableFraud.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_enabled}, normalPic);

        RadioButton porn = layout.findViewById(R.id.porn);
        RadioButton reactionary = layout.findViewById(R.id.reactionary);
        RadioButton fraud = layout.findViewById(R.id.fraud);

        porn.setButtonDrawable(drawablePorn);
        reactionary.setButtonDrawable(drawableReactionary);
        fraud.setButtonDrawable(drawableFraud);
        // Porn starts checked, so a submit without any change reports "porn".
        porn.setChecked(true);
        reactionary.setChecked(false);
        fraud.setChecked(false);

        View reportButton = layout.findViewById(R.id.btn_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes and the callback fires before the network check, so both
                // happen even offline.
                dialog.dismiss();

                if (callback != null) {
                    callback.onDone();
                }

                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ToastUtil.show(view.getContext(),
                            view.getContext().getString(R.string.no_internet_connection));
                    return;
                }

                // Maps the checked radio id to the reason sent to the server; for example, fraud
                // checked gives "fraud". If nothing is checked, the id is -1 and the reason falls
                // back to "reactionary".
                int selectedRadioButtonId = reasonGroup.getCheckedRadioButtonId();
                String reason;
                if (selectedRadioButtonId == R.id.porn) {
                    reason = "porn";
                } else if (selectedRadioButtonId == R.id.reactionary) {
                    reason = "reactionary";
                } else if (selectedRadioButtonId == R.id.fraud) {
                    reason = "fraud";
                } else {
                    reason = "reactionary";
                }

                ToastUtil.show(view.getContext(),
                        view.getContext().getString(R.string.veeu_thanks_for_report));
                VeeuApiService.report(docId, new DocReportRequest(reason), new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Logger.d("DialogManager", "response code = [%s]", response.code());
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Logger.d("DialogManager", "onFailure");
                    }
                });
            }
        });
    }

    /**
     * Called once the user finishes "not interested" or submits a report; it may be null, and
     * callers check for that.
     */
    public interface DismissCallback {
        void onDone();
    }
}
