/*
 * A bottom-sheet share dialog that builds itself and shows itself inside the constructor. Each
 * button calls one ShareListener method and then dismisses. The layout switches to a variant
 * without Twitter when AppStateUtil reports Twitter unavailable. Every button view is
 * null-checked, so either layout may leave any of them out.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.veeu.base.BaseDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.AppStateUtil;
import com.daltedex.veeu.util.Logger;

public class ShareDialog2 extends BaseDialog {

    /**
     * Each method is called on the main thread from a click, before the dialog dismisses.
     */
    public interface ShareListener {
        void shareFacebook();

        void shareTwitter();

        void shareWhatsApp();

        void copyLink();

        void shareSms();

        void shareEmail();
    }

    private Context context;
    private boolean cancelable = false;
    private ShareListener listener;

    /**
     * context must be an Activity: on API 17 and later, setupViews casts it to check isFinishing,
     * so any other Context throws ClassCastException there.
     */
    public ShareDialog2(Context context, boolean cancelable, ShareListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.cancelable = cancelable;
        // Shows the dialog as a side effect, so constructing it is enough to display it.
        setupViews();
    }

    private void setupViews() {
        // A transparent window background lets the layout's own shape show, and bottom gravity
        // with the action-sheet animation slides it up from the edge.
        getWindow().setBackgroundDrawableResource(R.color.biu_transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        int layoutID = R.layout.veeu_dialog_feedback_share;

        if (AppStateUtil.isTwitterUnavailable()) {
            layoutID = R.layout.veeu_dialog_feedback_share_no_twitter;
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutID, null);
        setView(view, 0, 0, 0, 0);

        View fb = view.findViewById(R.id.tv_share_fb);
        if (fb != null) fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareFacebook();
                }
                // Dismissal runs after the listener, so the share it starts begins while the sheet
                // is still showing.
                dismiss();
            }
        });

        View whatsapp = view.findViewById(R.id.tv_share_whatsapp);
        if (whatsapp != null) whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareWhatsApp();
                }
                dismiss();
            }
        });

        View tw = view.findViewById(R.id.tv_share_twitter);
        if (tw != null) tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareTwitter();
                }
                dismiss();
            }
        });

        View link = view.findViewById(R.id.tv_share_link);
        if (link != null) link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.copyLink();
                }
                dismiss();
            }
        });

        View sms = view.findViewById(R.id.tv_share_sms);
        if (sms != null) sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.shareSms();
                }
                dismiss();
            }
        });

        View email = view.findViewById(R.id.tv_share_email);
        if (email != null) email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.shareEmail();
                }
                dismiss();
            }
        });

        View cancle = view.findViewById(R.id.tv_share_cancle);
        if (cancle != null) cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the listener is not told.
                dismiss();
            }
        });

        // isDestroyed exists only from API 17, hence the version gate; on older devices the dialog
        // is shown without this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                Logger.warn("VeeuShareDialog", "activity is Destroyed");
                // Returning here leaves the dialog built but never shown, so no window is added
                // for a finishing activity.
                return;
            }
        }
        this.show();
        // Size is applied after show(). MATCH_PARENT width stretches the sheet across the screen,
        // and WRAP_CONTENT height keeps it as tall as its buttons.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }
}
