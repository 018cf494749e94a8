/*
 * Dispatches on the class of the serialized param in the start intent. Facebook uploads the image
 * and then opens a share dialog, Instagram goes to InstagramSharer, and Twitter and others open an
 * ACTION_SEND. The Facebook and send paths end in done, which records one usage event with an
 * outcome string and finishes. A missing or unknown param finishes at once without recording.
 */
package com.daltedex.colibrow.sharekits;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookSharer;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramSharer;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.pattern.ActionCallback;
import com.daltedex.colibrow.sharekits.pattern.BiResultCallback;
import com.daltedex.colibrow.sharekits.upload.ImageUploader;
import com.facebook.CallbackManager;
import com.facebook.share.Sharer;

import java.io.IOException;
import java.io.Serializable;

/**
 * Transparent host of one share, started by ShareManager: runs the channel of its param, takes the
 * platform's result (Facebook answers through onActivityResult), records the outcome and closes.
 */
public class ShareActivity extends Activity {
    static final String EXTRA_PARAM = "share_param";

    /**
     * Created with the activity, so the same instance is registered by the share dialog and fed by
     * onActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra gives null when the extra is absent; null fails every instanceof
        // check and falls through to finish.
        Serializable param = getIntent().getSerializableExtra(EXTRA_PARAM);
        if (param instanceof FacebookParam) {
            shareToFacebook((FacebookParam) param);
        } else if (param instanceof InstagramParam) {
            // Unlike the other channels, this branch neither records an event nor finishes the
            // activity itself.
            new InstagramSharer(this, (InstagramParam) param).shareToInstagram();
        } else if (param instanceof TwitterParam) {
            TwitterParam twitter = (TwitterParam) param;
            // setPackage limits the send to that one app; if it is not installed, startActivity
            // throws ActivityNotFoundException and send records "not_found".
            send("share_twitter", sendIntent(twitter.getTitle(), twitter.getDescription(), twitter.getFileUri())
                    .setPackage("com.twitter.android"));
        } else if (param instanceof OtherParam) {
            OtherParam other = (OtherParam) param;
            // A chooser with a null title lets the user pick any app that accepts ACTION_SEND.
            send("share_others", Intent.createChooser(sendIntent(other.getTitle(), other.getDescription(), other.getFileUri()), null));
        } else {
            finish();
        }
    }

    /** Uploads the image, then opens Facebook's share dialog with the link and hashtag the server gave. */
    private void shareToFacebook(final FacebookParam param) {
        // Both outcomes of the upload post back with runOnUiThread before showing the dialog or
        // finishing, so the callback's own thread does not matter.
        ImageUploader.shareImage(this, param.getFilePath(), param.getValidToken(), new BiResultCallback<String, String>() {
            @Override
            public void onSuccess(final String url, final String hashtag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FacebookSharer sharer = new FacebookSharer();
                        // Each dialog outcome maps to one event value: "success", "cancel", or
                        // "error_" followed by the code, so code 3 gives "error_3".
                        sharer.showShareDialog(ShareActivity.this, callbackManager, new ActionCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                done("share_facebook", "success");
                            }

                            @Override
                            public void onCancel() {
                                done("share_facebook", "cancel");
                            }

                            @Override
                            public void onError(int errorCode, Exception e) {
                                done("share_facebook", "error_" + errorCode);
                            }
                        }).show(sharer.buildLinkContent(ShareActivity.this, url, hashtag, param.getTitle(), param.getDescription()));
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        done("share_facebook", "error_" + errorCode);
                    }
                });
            }

            // The IOException is dropped and the code-only path is reused, so both error variants
            // record the same "error_" value.
            @Override
            public void onError(int errorCode, IOException e) {
                onError(errorCode);
            }
        });
    }

    /** An ACTION_SEND of the text, with the image when there is one; empty texts take the kit's defaults. */
    private Intent sendIntent(String title, String text, String fileUri) {
        // A null or empty title or text falls back to the kit's string resources. For example,
        // title "" with text "Look" sends the default subject and the text "Look".
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(title) ? getString(R.string.share_default_title) : title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? getString(R.string.share_default_description) : text);
        // Without a file the share is plain text; with one, the type becomes image/png and the URI
        // travels in EXTRA_STREAM.
        if (TextUtils.isEmpty(fileUri)) {
            return intent.setType("text/plain");
        }
        // The read grant lets the receiving app open the content URI for this share only.
        return intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void send(String event, Intent intent) {
        try {
            // "open" only means an activity was started; whatever the user does in the other app
            // is not seen here.
            startActivity(intent);
            done(event, "open");
        } catch (ActivityNotFoundException e) {
            // The user is told with a toast before the activity closes, and the event records
            // "not_found".
            Toast.makeText(this, getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
            done(event, "not_found");
        }
    }

    private void done(String event, String result) {
        ShareUsage.getInstance().record(event, result);
        // Finishing right after recording closes the transparent host as soon as its channel
        // reports an outcome.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the activity result lets the Facebook SDK route the share dialog's answer to
        // the ActionCallback registered above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
