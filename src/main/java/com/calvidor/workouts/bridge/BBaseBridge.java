/*
 * Implements the SDK's host callback interface by forwarding to the bbase business library for
 * user token and activation, remote config values and usage reporting. showMaterial opens a
 * Facebook share dialog for a URL and relays the outcome through the SDK's ActionCallback. Every
 * share uses one CallbackManager, created on first use. Some callbacks return fixed values or do
 * nothing.
 */
package com.calvidor.workouts.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.ActionCallback;
import com.daltedex.veeu.EventListener;
import com.daltedex.veeu.HostCallbacks;
import com.daltedex.veeu.VeeuSdk;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calvidor.workouts.AppStateManager;

public class BBaseBridge implements HostCallbacks {

    private static final String TAG = "BBaseBridge";

    /**
     * Created once by getCallbackManager and reused by every share.
     */
    private static CallbackManager callbackManager;

    @Override
    public void init() {
        bbase.usage().send();
    }

    @Override
    public void logout() {
        SharedPreferences settings = VeeuSdk.getContext().getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        // Removes both the current and the old activation token from the "settings" preferences,
        // then the cached token in a second file, before activate() runs; each commit writes its
        // removal synchronously.
        settings.edit().remove(SettingId.ACTIVATE_TOKEN.name()).commit();
        settings.edit().remove(SettingId.ACTIVATE_OLD_TOKEN.name()).commit();

        SharedPreferences prefs = VeeuSdk.getContext().getSharedPreferences(
                "token_recommendchannel", Context.MODE_PRIVATE);
        prefs.edit().remove("token").commit();

        Activator.getInstance(VeeuSdk.getContext()).activate();
    }

    @Override
    public boolean handleEvent(EventListener handler) {
        // Wraps the SDK listener so each token the Activator reports is passed to onTrigger.
        Activator.OnTokenAvailable l = new Activator.OnTokenAvailable() {
            @Override
            public void onTokenAvailable(String s) {
                handler.onTrigger(s);
            }
        };
        Activator.getInstance(bbase.app()).registerActivateListener(l);

        // The result only says whether a token is present at registration time; nothing here
        // unregisters the listener.
        boolean installed = TokenProvider.checkToken(bbase.app());
        return installed;
    }

    @Override
    public String getUserId() {
        return bbase.getToken();
    }

    @Override
    public boolean setFlag(String key, boolean defValue) {
        // Despite the method name this only reads a remote boolean parameter for key, passing
        // defValue to the lookup; nothing is written.
        return bbase.ezalter().getParamBoolValue(key, defValue);
    }

    @Override
    public String getConfigValue(String key, String defValue) {
        return bbase.ezalter().getParamStringValue(key, defValue);
    }

    @Override
    public String getAppId() {
        // Returns the experiment mark from the remote config client, not a stored application id.
        return bbase.ezalter().getExperimentMark();
    }

    @Override
    public int getVersionCode() {
        // getVersionCode returns the constant 118 and getSessionId the matching string "1.1.8";
        // neither is read from the package or from a session.
        return 118;
    }

    @Override
    public String getSessionId() {
        return "1.1.8";
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public void showMaterial(Activity activity, String action, ActionCallback callback) {
        // The action string is the URL to share; success passes the post id to onLoaded, cancel
        // calls onDismiss, and an error's message goes to onAction, each skipped when callback is
        // null.
        ShareDialog shareDialog = new ShareDialog(activity);
        FacebookCallback shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onLoaded(result.getPostId());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onAction(error.getMessage());
                }
            }
        };

        // The caller receives the shared manager through onAdError; Facebook delivers share
        // results to it only when the activity's onActivityResult is forwarded to this manager.
        CallbackManager callbackManager = getCallbackManager();
        if (callback != null) {
            callback.onAdError(callbackManager);
        }

        if (shareCallback != null && callbackManager != null) {
            shareDialog.registerCallback(callbackManager, shareCallback);
        }

        // buildShareContent yields null content when action is null or empty.
        ShareDialog.show(activity, buildShareContent(action));
    }

    @Override
    public boolean isDebug() {
        // True exactly when AppStateManager reports the user as not premium; no build flag is
        // checked.
        return AppStateManager.getInstance().isNotPremium();
    }

    @Override
    public Intent createIntent(Context context, String model, String pwd) {

        return null;
    }

    private static CallbackManager getCallbackManager() {
        // Checked again under the class lock so two threads racing on the first call still create
        // a single manager.
        if (callbackManager == null) {
            synchronized (BBaseBridge.class) {
                if (callbackManager == null) {
                    callbackManager = CallbackManager.Factory.create();
                }
            }
        }
        return callbackManager;
    }

    /**
     * Builds a link share with an empty hashtag and the parsed action as its content URL.
     */
    private static ShareLinkContent buildShareContent(String action) {
        if (TextUtils.isEmpty(action))
            return null;
        return new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().build())
                .setContentUrl(Uri.parse(action))
                .build();

    }
}
