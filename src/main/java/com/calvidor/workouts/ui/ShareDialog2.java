/*
 * Builds a fixed-width modal dialog whose layout and texts depend on a type string, and exposes
 * setters for the quit, snooze and close click handlers. The constructor picks the layout, fills
 * in the texts and sets the window width, so the listener setters can be used as soon as it
 * returns.
 */
package com.calvidor.workouts.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.workouts.R;

public class ShareDialog2 extends Dialog {

    private LinearLayout radiusLayout;
    private ImageView closeButton;
    private LinearLayout quitButton;
    private LinearLayout snoozeButton;

    private Context context;
    /**
     * Compared against "DIALOG_TYPE_PLAY", "DIALOG_TYPE_PROGRAM" and "DIALOG_TYPE_UNLOCK"; it must
     * not be null, since initViews calls equals on it.
     */
    private String dialogType;


    public ShareDialog2(Context context, String dialogType) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.dialogType = dialogType;
        initViews();
    }

    private void initViews() {

        // The unlock type has its own layout; every other value, including unknown ones, uses the
        // shared layout.
        if (dialogType.equals("DIALOG_TYPE_UNLOCK")) {
            setContentView(R.layout.share_dialog_layout_unlock);

        } else {
            setContentView(R.layout.share_dialog_layout);

        }

        // Touching outside the dialog does nothing, and this class adds no dismiss handling of its
        // own, so the listeners supplied by callers decide when the dialog closes.
        setCanceledOnTouchOutside(false);

        TextView title = (TextView) this.findViewById(R.id.dialog_tv1);
        TextView content = (TextView) this.findViewById(R.id.dialog_tv2);
        TextView quitText = (TextView) this.findViewById(R.id.tvQuit);
        TextView snooze = (TextView) this.findViewById(R.id.tvSnooze);
        LinearLayout background = (LinearLayout) this.findViewById(R.id.dialog_background);
        ImageView imageView = (ImageView) this.findViewById(R.id.dialog_time);
        radiusLayout = (LinearLayout) this.findViewById(R.id.radius_layout);
        closeButton = (ImageView) this.findViewById(R.id.btn_close);
        quitButton = (LinearLayout) this.findViewById(R.id.btnQuit);
        snoozeButton = (LinearLayout) this.findViewById(R.id.btnSnooze);

        // For a type other than the three handled here, the texts stay as the layout defines them.
        if (dialogType.equals("DIALOG_TYPE_PLAY")) {
            title.setText(context.getResources().getString(R.string.dialog_title_from_play));
            content.setText(context.getResources().getString(R.string.dialog_content_from_play));
            quitText.setText(context.getResources().getString(R.string.dialog_quit_from_play));
            snooze.setText(context.getResources().getString(R.string.dialog_snooze_from_play));
        } else if (dialogType.equals("DIALOG_TYPE_PROGRAM")) {
            title.setText(context.getResources().getString(R.string.dialog_title_from_program));
            content.setText(context.getResources().getString(R.string.dialog_content_from_program));
            quitText.setText(context.getResources().getString(R.string.dialog_quit_from_program));
            snooze.setText(context.getResources().getString(R.string.dialog_snooze_from_program));
        } else if (dialogType.equals("DIALOG_TYPE_UNLOCK")) {
            // Unlock hides the snooze button and reuses the quit button for the invite text.
            snoozeButton.setVisibility(View.GONE);
            title.setText(context.getResources().getString(R.string.dialog_title_from_unlock));
            content.setText(context.getResources().getString(R.string.dialog_content_from_unlock));
            quitText.setText(context.getResources().getString(R.string.dialog_invite_from_unlock));
        }

        this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this
                .getWindow().getAttributes();
        // 296 dp is converted to pixels for the current density; for example, a density of 2.0
        // gives 592 px.
        params.width = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296,
                        context.getResources()
                                .getDisplayMetrics());
        this.getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The handler is attached only if the view was found, so a layout without the matching id
     * leaves the button without a handler instead of throwing.
     */
    public void setQuitListener(View.OnClickListener listener) {
        if (quitButton != null) quitButton.setOnClickListener(listener);
    }

    public void setSnoozeListener(View.OnClickListener listener) {
        if (snoozeButton != null) snoozeButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        if (closeButton != null) closeButton.setOnClickListener(listener);
    }
}
