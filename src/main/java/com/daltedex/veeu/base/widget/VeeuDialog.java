/*
 * Builds and shows a dialog from one fixed layout. The constructor inflates it, sizes the window
 * to 80% of the screen width with wrapped height, and looks up its views. Builder collects text,
 * icons, flags and listeners into AlertParams; show() creates a new dialog, shows it, and only
 * then applies the params. Applying them toggles the top icon, title, message, two-button row,
 * single button and close icon and wires their clicks. Each click cancels a showing dialog before
 * calling the caller's listener; for the two-button row this happens only when autoDismiss is set.
 */
package com.daltedex.veeu.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

public class VeeuDialog extends Dialog {

    private View contentView;
    private Window window;
    private TextView topIcon;
    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView closeIcon;
    private RelativeLayout nepoRootLayout;
    private TextView singleButton;
    private LinearLayout singleButtonRoot;

    /**
     * The window width is 80% of the screen width in pixels, so a 1080-pixel-wide screen gives an
     * 864-pixel dialog.
     */
    public VeeuDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.veeu_intl_widget_dialog, null);
        window = this.getWindow();
        window.setContentView(contentView);
        // Clears the default window background so only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int portraitWidth = displayMetrics.widthPixels;
        int portraitHeight = displayMetrics.heightPixels;


        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (portraitWidth * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        bindViews();
    }


    /**
     * Fields are filled once here and read directly by Builder.applyParams.
     */
    private void bindViews() {
        topIcon = contentView.findViewById(R.id.daltedex_veeu_dialog_top_icon);
        titleView = contentView.findViewById(R.id.daltedex_veeu_dialog_title);
        messageView = contentView.findViewById(R.id.daltedex_veeu_dialog_message);

        nepoRootLayout = contentView.findViewById(R.id.daltedex_veeu_dialog_nepo_rtl_root);
        singleButtonRoot = contentView.findViewById(R.id.daltedex_veeu_dialog_single_ll_root);
        singleButton = contentView.findViewById(R.id.daltedex_veeu_dialog_single_button);
        positiveButton = contentView.findViewById(R.id.daltedex_veeu_dialog_positive_button);
        negativeButton = contentView.findViewById(R.id.daltedex_veeu_dialog_negative_button);

        closeIcon = contentView.findViewById(R.id.daltedex_veeu_dialog_close_icon);
    }

    /**
     * Null or empty text hides the view rather than showing a blank label; a null view is ignored.
     */
    private static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * Setting a background resource also forces the view visible.
     */
    private static void setViewBackgroundRes(TextView view, int resId) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(resId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Plain holder filled by Builder setters. Defaults show every part except the single button,
     * and enable cancel, auto-dismiss and cancel on outside touch.
     */
    public static class AlertParams {
        private Drawable singleButtonIcon;
        private int topIconRes;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private CharSequence singleButtonText;
        private boolean showTopIcon = true;
        private boolean showTitle = true;
        private boolean showMessage = true;
        private boolean showButtons = true;
        private boolean showSingleButton = false;
        private boolean showCloseIcon = true;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private boolean canceledOnTouchOutside = true;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnDismissListener dismissListener;
        private OnClickListener closeListener;
        private OnClickListener singleButtonListener;
    }


    /**
     * Each show() builds a fresh dialog from the same params, so one builder can show several
     * dialogs; the dialog field keeps the latest.
     */
    public static class Builder {
        private final AlertParams params;
        private Context context;
        private VeeuDialog dialog;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean alertWindow) {
            this(context, alertWindow, false);
        }

        public Builder(Context context, boolean alertWindow, boolean needStay) {
            this.context = context;
            params = new AlertParams();
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setTopIcon(int topIcon) {
            this.params.topIconRes = topIcon;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        /**
         * The single button also needs setSingleButtonEnable(true) to appear.
         */
        public Builder setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.singleButtonText = text;
            this.params.singleButtonListener = listener;
            return this;
        }

        public Builder setSingleButtonIcon(Drawable drawable) {
            this.params.singleButtonIcon = drawable;
            return this;
        }

        /**
         * The positive and negative buttons appear only while showButtons is true, and an empty
         * text hides that button.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveText = text;
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeText = text;
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        /** Whether a tap on the positive or negative button closes the dialog (the default). */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.params.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.params.dismissListener = listener;
            return this;
        }

        public Builder setCloseIconEnable(boolean enable) {
            this.params.showCloseIcon = enable;
            return this;
        }

        public Builder setTopIconEnable(boolean enable) {
            this.params.showTopIcon = enable;
            return this;
        }

        public Builder setTitleEnable(boolean enable) {
            this.params.showTitle = enable;
            return this;
        }

        public Builder setButtonsEnable(boolean enable) {
            this.params.showButtons = enable;
            return this;
        }

        public Builder setSingleButtonEnable(boolean enable) {
            this.params.showSingleButton = enable;
            return this;
        }

        /**
         * Visibility is set before setTextOrHide runs, so an enabled but empty title or message
         * still ends up hidden.
         */
        private void applyParams(VeeuDialog dialog) {
            if (this.params.showTopIcon) {
                dialog.topIcon.setVisibility(View.VISIBLE);
                // A top icon resource of 0 keeps the layout's own background for that view.
                if (this.params.topIconRes != 0) {
                    setViewBackgroundRes(dialog.topIcon, this.params.topIconRes);
                }
            } else {
                dialog.topIcon.setVisibility(View.GONE);
            }
            if (this.params.showTitle) {
                dialog.titleView.setVisibility(View.VISIBLE);
                setTextOrHide(dialog.titleView, this.params.title);
            } else {
                dialog.titleView.setVisibility(View.GONE);
            }
            if (this.params.showMessage) {
                dialog.messageView.setVisibility(View.VISIBLE);
                setTextOrHide(dialog.messageView, this.params.message);
            } else {
                dialog.messageView.setVisibility(View.GONE);
            }
            if (this.params.showButtons) {
                dialog.nepoRootLayout.setVisibility(View.VISIBLE);
                setTextOrHide(dialog.positiveButton, this.params.positiveText);
                // cancel is called before the listener, so the listener gets a dialog that has
                // already been cancelled; with autoDismiss off the dialog stays open.
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (params.autoDismiss && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            if (params.positiveListener != null) {
                                params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }
                });
                setTextOrHide(dialog.negativeButton, this.params.negativeText);
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (params.autoDismiss && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            if (params.negativeListener != null) {
                                params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    }
                });
            } else {
                dialog.nepoRootLayout.setVisibility(View.GONE);
            }

            // The single button ignores autoDismiss: it always cancels a showing dialog first,
            // then reports BUTTON_POSITIVE.
            if (this.params.showSingleButton) {
                dialog.singleButtonRoot.setVisibility(View.VISIBLE);
                setTextOrHide(dialog.singleButton, this.params.singleButtonText);
                if (this.params.singleButtonIcon != null) {
                    setViewBackground(dialog.singleButton, this.params.singleButtonIcon);
                }
                dialog.singleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            if (params.singleButtonListener != null) {
                                params.singleButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }
                });
            } else {
                dialog.singleButtonRoot.setVisibility(View.GONE);
            }

            if (this.params.showCloseIcon) {
                dialog.closeIcon.setVisibility(View.VISIBLE);
                // The close icon always cancels a showing dialog and reports BUTTON_NEUTRAL.
                dialog.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            if (params.showCloseIcon && params.closeListener != null) {
                                params.closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                        }
                    }
                });
            } else {
                dialog.closeIcon.setVisibility(View.GONE);
            }
            // The dismiss listener is set only when one was given.
            if (this.params.dismissListener != null) {
                dialog.setOnDismissListener(this.params.dismissListener);
            }
            // Cancel flags take effect after the dialog is already showing, since applyParams runs
            // after show().
            dialog.setCancelable(this.params.cancelable);
            dialog.setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
        }

        /**
         * Every call creates and shows a new dialog, then applies the parameters. A failure while
         * showing is logged and null is returned.
         */
        public VeeuDialog show() {
            try {
                dialog = new VeeuDialog(context);
                dialog.show();
            } catch (Exception e) {
                Logger.error("DalteDexVeeuDialog", "dialog show failed because %s", e.getMessage());
                dialog = null;
                return null;
            }
            // Exceptions thrown while applying params fall outside the try and reach the caller.
            applyParams(dialog);

            return dialog;
        }
    }
}
