/*
 * Builds Facebook link-share content and drives two SDK flows, the share dialog and a
 * read-permission login. Empty hashtag, title or description values fall back to string resources.
 * Both flows register a FacebookCallback on the CallbackManager the caller passes in, and forward
 * success, cancel and error to an ActionCallback with a fixed error code. The SDK delivers results
 * through that manager, so the caller must route the activity's results into the same
 * CallbackManager. The dialog is kept in a field and reused across calls, while the login manager
 * is the SDK singleton.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.colibrow.sharekits.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FacebookSharer {
    private LoginManager loginManager;
    private ShareDialog shareDialog;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one triggers the resource default. The
     * url is not checked and goes straight to Uri.parse.
     */
    public ShareLinkContent buildLinkContent(Context context,String url ,String hashtag ,String title, String description) {
        if (TextUtils.isEmpty(hashtag))
        {
            hashtag = context.getResources().getString(R.string.default_hashtag);
        }
        if (TextUtils.isEmpty(title))
        {
            title = context.getResources().getString(R.string.share_default_title);
        }
        if (TextUtils.isEmpty(description))
        {
            description = context.getResources().getString(R.string.share_default_description);
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(hashtag)
                        .build())
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url)).build();
        return content;
    }

    /**
     * Passing empty title and description forces both to their resource defaults. A blank hashtag
     * also falls back.
     */
    public ShareLinkContent buildDefaultLinkContent(Context context,String url ,String hashtag) {
        return buildLinkContent(context, url, hashtag, "", "");
    }


    /**
     * The dialog is built only on the first call, with that call's activity. Later calls reuse it
     * even if they pass a different activity. The callback may be null, because each branch checks
     * it before forwarding.
     */
    public ShareDialog showShareDialog(final Activity activity, CallbackManager callbackManager, final com.daltedex.colibrow.sharekits.pattern.ActionCallback<Sharer.Result> callback) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }

        // 55555 is passed to the dialog as the request code for its callback registration.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    // Share errors are reported as code 30002, together with the SDK exception.
                    callback.onError(30002, error);
                }
            }
        }, 55555);

        return shareDialog;
    }

    /**
     * Unlike showShareDialog, this method does not null-check callback, so callers must pass a
     * non-null one.
     */
    public void loginWithFacebook(Activity activity, CallbackManager callbackManager, final com.daltedex.colibrow.sharekits.pattern.ActionCallback<LoginResult> callback) {
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("facebookShare", " Login onSuccess"+loginResult);
                callback.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                Log.e("facebookShare", " Login onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("facebookShare", " Login onError" + exception.toString());
                // Login errors are reported as code 20002, with the SDK exception.
                callback.onError(20002, exception);
            }
        });

        // The callback is registered before this call so that the login result, which arrives
        // later through callbackManager, reaches it.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
}
