/*
 * Shows a share sheet for one link and sends each choice to a platform. The link is tagged first,
 * with an optional invite code and flag and then per-target tracking parameters. For every target
 * except Facebook it then goes through ShortUrlClient, and the short URL, or the full one if
 * shortening fails, is wrapped in a localized prefix text. That text goes to an SMS, email,
 * WhatsApp or clipboard target, or to the host for Twitter; Facebook gets the full link through
 * the host. Twitter results come back through onActivityResult, which the hosting Activity must
 * forward here, and Facebook results through the static callbackManager the host hands over.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.utils.Utils;
import com.daltedex.veeu.ActionCallback;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.HashUtil;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;
import com.facebook.CallbackManager;
import com.google.gson.Gson;

public class FeedsShareUtil {

    /**
     * Set by the host's onAdError callback during a Facebook share and given every forwarded
     * activity result. It stays null until that callback runs, and each later Facebook share
     * replaces it.
     */
    private static CallbackManager callbackManager;

    /**
     * Must be called from the hosting Activity's onActivityResult. Every result reaches
     * callbackManager when one is set, but only request code 10002 (the reward Twitter launch) is
     * reported here; 10003 results pass through unreported.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FeedsShareUtil.callbackManager != null) {
            FeedsShareUtil.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (SHARE_TWITTER_REWARD == requestCode) {
            // Any result other than RESULT_OK, including a user cancel, is reported as failure.
            if (resultCode == Activity.RESULT_OK) {
                //获取Twitter分享成功的回调数据。
                Logger.info("FeedsShareUtil", "shared success");
                // Platform code 298 marks Twitter in the third-party share report; the Facebook
                // path uses 299.
                EventTracker.reportThirdPartyShare(298, "success", "", isPackageInstalled(VeeuSdk.getContext(), "com.twitter.android"), System.currentTimeMillis());
                //分享结果反馈等操作
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "twitter";
                shareInfo.share_result = "success";
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareResult(shareInfo, System.currentTimeMillis());
                // Reached only for the reward request code, so non-reward Twitter shares never
                // send this broadcast.
                VeeuIntentMaker.broadcastShareVideo();
            } else {
                //获取Twitter分享失败的回调数据。
                Logger.warn("FeedsShareUtil", "shared failed");
                // The failure event also records is_installed, which the success event above
                // leaves unset.
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "twitter";
                shareInfo.is_installed = isPackageInstalled(VeeuSdk.getContext(), "com.twitter.android") ? 1 : 0;
                shareInfo.share_result = "failure";
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareResult(shareInfo, System.currentTimeMillis());
                EventTracker.reportThirdPartyShare(298, "failure", "", isPackageInstalled(VeeuSdk.getContext(), "com.twitter.android"), System.currentTimeMillis());
            }
        }
    }

    /**
     * The reward code makes onActivityResult report the outcome; the other code makes it skip the
     * report.
     */
    private static final int SHARE_TWITTER_REWARD = 10002;
    private static final int SHARE_TWITTER_2 = 10003;

    /**
     * Entry point with no reward and prefix type 1, so the link gets invite_code and flag
     * parameters and share texts use the nickname prefix.
     */
    public static boolean share(final Activity activity, final String url, final String docId, final String pageType, final String contentType, boolean cancelable, ShareDialog2.ShareListener listener) {
        return shareDocument(activity, url, docId, pageType, contentType, cancelable, listener, false, 1);
    }

    /**
     * Builds the share link once, then opens ShareDialog2. For the chosen target, the dialog's
     * listener adds tracking parameters, starts that target's share, notifies the caller's
     * listener and logs the choice. share_prefix_type must be 1 or 2 for every target except
     * Facebook, because buildShareText and buildSharePrefix throw on any other value, inside the
     * async callback.
     */
    public static boolean shareDocument(final Activity activity, final String url, final String docId, final String pageType, final String contentType, boolean cancelable, ShareDialog2.ShareListener listener, boolean share_reward, int share_prefix_type) {
        final String editorName = "com.facebook.katana";
        // Rewards apply only when requested and the host user is logged in. Every target receives
        // this combined flag, not share_reward itself.
        final boolean shouldGiveCoins = share_reward && VeeuApiService.isLogIn();
        Logger.debug("FeedsShareUtil", "doShare -- > editorName = [%s]", editorName);

        Context cContext = activity;

        // With logging enabled a null activity throws; otherwise the call returns true without
        // showing any dialog.
        if (cContext == null) {
            if (Logger.enabled) {
                throw new RuntimeException("cContext == null");
            } else {
                return true;
            }
        }
        final String shareLink;
        // Type 1 example: a url ending in ?id=7, with stored invite code ABC, becomes
        // ?id=7&invite_code=ABC&flag=dividend. Without an invite code only flag=dividend is added.
        // Any other type keeps the url as given.
        if (share_prefix_type == 1) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            String inviteCode = FeedsPrefs.getInstance().getString("VEEU_HOST_INVITE_CODE");
            if (!TextUtils.isEmpty(inviteCode)) {
                builder.appendQueryParameter("invite_code", inviteCode);
            }
            builder.appendQueryParameter("flag", "dividend");
            shareLink = builder.toString();
        } else {
            shareLink = url;
        }
        // The dialog shows itself from its constructor, so no reference to it is kept.
        new ShareDialog2(activity, cancelable, new ShareDialog2.ShareListener() {
            // Both event objects are created once per dialog and reused; each handler overwrites
            // the same three fields before logging.
            private EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            private EventLog.DocData docData = new EventLog.DocData();

            @Override
            public void shareFacebook() {
                // Each target gets its own tag (fb, tt, wa, cp, sms, email) and a fresh timestamp,
                // so links made for different choices differ.
                String fbShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "fb");
                // Facebook receives pageType in the parameter named mMediaType, and its link is
                // not shortened.
                FeedsShareUtil.shareToFacebook(activity, fbShareLink, docId, pageType, shouldGiveCoins);
                if (listener != null) {
                    listener.shareFacebook();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareToFacebook(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void shareTwitter() {
                String ttShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "tt");
                FeedsShareUtil.shareToTwitter(activity, ttShareLink, shouldGiveCoins, share_prefix_type);
                if (listener != null) {
                    listener.shareTwitter();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareToTwitter(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void shareWhatsApp() {
                String waShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "wa");
                // The target's share starts before the caller's listener runs. Because shortening
                // is asynchronous, the listener usually returns before the WhatsApp intent
                // launches.
                FeedsShareUtil.shareToWhatsApp(activity, waShareLink, docId, pageType, shouldGiveCoins, share_prefix_type);
                if (listener != null) {
                    listener.shareWhatsApp();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareToWhatsApp(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void copyLink() {
                String linkShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "cp");
                // Copy-link takes no reward flag and stores no reward state in FeedsPrefs.
                FeedsShareUtil.copyToClipboard(activity, linkShareLink, share_prefix_type);
                if (listener != null) {
                    listener.copyLink();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onCopyLink(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void shareSms() {
                String smsShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "sms");
                // SMS gets the combined reward flag and writes it to FeedsPrefs only once
                // shortening finishes.
                FeedsShareUtil.shareBySms(activity, smsShareLink, shouldGiveCoins, share_prefix_type);
                if (listener != null) {
                    listener.shareSms();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareViaSms(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void shareEmail() {
                String emailShareLink = FeedsShareUtil.buildTrackedUrl(activity, shareLink, "email");
                FeedsShareUtil.shareByEmail(activity, emailShareLink, shouldGiveCoins, share_prefix_type);
                if (listener != null) {
                    listener.shareEmail();
                }
                shareInfo.shared_doc_id = docId;
                docData.page_type = pageType;
                docData.content_type = contentType;
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareViaEmail(docData, shareInfo, activity.getClass().getName(), System.currentTimeMillis());
            }
        });
        return true;
    }

    /**
     * Parses the cached host user JSON on each call. It formats the chosen prefix string resource
     * with the nickname (type 1) or the invite code (type 2), then appends the url directly. When
     * the stored JSON parses to null, type 1 falls back to the literal VeeU and type 2 to an empty
     * invite code.
     */
    private static String buildShareText(String url, int prefixType) {
        Gson gson = new Gson();
        VeeuUserBean userInfo = gson.fromJson(FeedsPrefs.getInstance().getStringOrDefault("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        switch (prefixType) {
            case 1:
                String nickname = userInfo!=null?userInfo.getUser().getNickname():"VeeU";
                return String.format(VeeuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_1), nickname) + url;
            case 2:
                String inviteCode = userInfo!=null?userInfo.getUser().getInvite_code():"";
                return String.format(VeeuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_2), inviteCode) + url;
            default:
                throw new IllegalArgumentException("share prefix type error !");
        }
    }

    /**
     * Same lookup as buildShareText but returns the prefix alone; the Twitter path hands the url
     * to the host's createIntent separately.
     */
    private static String buildSharePrefix(int prefixType) {
        Gson gson = new Gson();
        VeeuUserBean userInfo = gson.fromJson(FeedsPrefs.getInstance().getStringOrDefault("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        switch (prefixType) {
            case 1:
                String nickname = userInfo!=null?userInfo.getUser().getNickname():"VeeU";
                return String.format(VeeuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_1), nickname);
            case 2:
                String inviteCode = userInfo!=null?userInfo.getUser().getInvite_code():"";
                return String.format(VeeuSdk.getContext().getResources().getString(R.string.veeu_share_prefix_2), inviteCode);
            default:
                throw new IllegalArgumentException("share prefix type error !");
        }
    }

    /**
     * Checks that an app can handle smsto: before shortening, so no request is made when none
     * exists. There is no network check here: offline, shortening fails and the full url is sent.
     */
    public static void shareBySms(final Activity activity, final String url, final boolean shouldGiveCoins, final int int_type) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:"));
        if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Both callbacks do the same work with a different url: the short one on success, the
            // original on failure. A shortening error therefore still yields a message with the
            // full link.
            ShortUrlClient.shortenUrl(url, new ShortUrlClient.ShortUrlCallback() {
                @Override
                public void onSuccess(String shortUrl) {
                    smsIntent.putExtra("sms_body", buildShareText(shortUrl, int_type));
                    // Reward flag and platform code 296 are stored just before launch. Each share
                    // overwrites the values written by the previous one.
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", shouldGiveCoins);
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(smsIntent);
                }

                @Override
                public void onFailure(String errorMsg) {
                    smsIntent.putExtra("sms_body", buildShareText(url, int_type));
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", shouldGiveCoins);
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(smsIntent);
                }
            });
        } else {
            ToastUtil.show(activity, "SMS not found. Please choose another sharing method");
        }
    }

    /**
     * Requires a network connection and a mailto: handler. The text goes in EXTRA_TEXT, and a
     * chooser lets the user pick the mail app.
     */
    public static void shareByEmail(final Activity activity, final String url, final boolean shouldGiveCoins, final int int_type) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlClient.shortenUrl(url, new ShortUrlClient.ShortUrlCallback() {
                @Override
                public void onSuccess(String shortUrl) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(shortUrl, int_type));
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", shouldGiveCoins);
                    // Platform code 295 marks email.
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
                }

                @Override
                public void onFailure(String errorMsg) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(url, int_type));
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", shouldGiveCoins);
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
                }
            });
        } else {
            ToastUtil.show(activity, "Email not found. Please choose another sharing method");
        }
    }

    /**
     * Sets the WhatsApp package explicitly, so resolveActivity returns null and the toast is shown
     * when that app cannot take the Intent.
     */
    public static void shareToWhatsApp(final Activity activity, final String url, String mVideoCtid, final String pageType, final boolean share_reward, final int int_type) {
        Logger.debug("FeedsShareUtil", "shareToWhatsApp -- > mVideoCtid = [%s], url = [%s]", mVideoCtid, url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlClient.shortenUrl(url, new ShortUrlClient.ShortUrlCallback() {
                @Override
                public void onSuccess(String shortUrl) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(shortUrl, int_type));
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", share_reward);
                    // Platform code 297 marks WhatsApp.
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(sendIntent);
                }

                @Override
                public void onFailure(String errorMsg) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(url, int_type));
                    FeedsPrefs.getInstance().putBoolean("SHARE_REWARD", share_reward);
                    FeedsPrefs.getInstance().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(sendIntent);
                }
            });
        } else {
            ToastUtil.show(activity, "Whatsapp not found. Please choose another sharing method");
        }
    }

    /**
     * Hands the full, unshortened link to the host's showMaterial, which reports through
     * ActionCallback. onAdError supplies the CallbackManager that onActivityResult forwards to;
     * onAction is treated as an error, onLoaded as success and onDismiss as cancel. No reward
     * state goes to FeedsPrefs; a rewarded success broadcasts directly.
     */
    public static void shareToFacebook(final Activity activity, final String url, String mVideoCtid, final String mMediaType, final boolean share_reward) {
        Logger.debug("FeedsShareUtil", "shareToFB -- > mVideoCtid = [%s], url = [%s]", mVideoCtid, url);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }
        VeeuSdk.getHost().showMaterial(activity, url, new ActionCallback() {
            @Override
            public void onAdError(CallbackManager sdkCallbackManager) {
                // Kept statically so the next forwarded activity result reaches the Facebook SDK's
                // CallbackManager.
                callbackManager = sdkCallbackManager;
            }

            @Override
            public void onAction(String error) {
                Logger.debug(this.getClass().getSimpleName(), "error = [%s]", error);
                EventTracker.reportThirdPartyShare(299, "error", "onError; msg : " + error, isPackageInstalled(VeeuSdk.getContext(), "com.facebook.katana"), System.currentTimeMillis());
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                // The host's message is kept as the failure reason, prefixed with error_message=.
                shareInfo.failure_reason = "error_message=" + error;
                shareInfo.share_result = "failure";
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareResult(shareInfo, System.currentTimeMillis());
            }

            @Override
            public void onLoaded(String result) {
                Logger.debug(this.getClass().getSimpleName(), "result = [%s]", result);
                EventTracker.reportThirdPartyShare(299, "success", result, isPackageInstalled(VeeuSdk.getContext(), "com.facebook.katana"), System.currentTimeMillis());
                //分享成功的统计事件和逻辑
                if (share_reward) {
                    VeeuIntentMaker.broadcastShareVideo();
                }
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                shareInfo.share_result = "success";
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareResult(shareInfo, System.currentTimeMillis());
            }

            @Override
            public void onDismiss() {
                Logger.debug(this.getClass().getSimpleName(), "onCancel");
                // A dismissal is logged as a cancel under the same platform code 299.
                EventTracker.reportThirdPartyShare(299, "cancel", "onCancel", isPackageInstalled(VeeuSdk.getContext(), "com.facebook.katana"), System.currentTimeMillis());
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                shareInfo.share_result = "cancel";
                com.daltedex.veeu.tracker.EventTracker.getInstance().onShareResult(shareInfo, System.currentTimeMillis());
            }
        });
    }

    /**
     * Asks PackageManager for the package with flags 0; NameNotFoundException means it is not
     * installed. The finally block returns in every path, so the result is always packageInfo !=
     * null, which is false after the exception.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Logger.debug("FeedsShareUtil", "packageInfo = [%s]", packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
            return packageInfo != null;
        } finally {
            return packageInfo != null;
        }
    }


    /**
     * Shortens first, then moves to the UI thread to get the Intent from the host, keeping the
     * prefix separate from the link. A failed shortening falls back to the full url.
     */
    private static void shareToTwitter(final Activity activity, final String url, final boolean share_reward, final int int_type) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        ShortUrlClient.shortenUrl(url, new ShortUrlClient.ShortUrlCallback() {
            @Override
            public void onSuccess(final String shortUrl) {
                // OkHttp delivers enqueue callbacks on a background thread, so the launch is
                // posted to the UI thread before touching the activity.
                activity.runOnUiThread(() -> launchTwitterShortUrl(activity, shortUrl, int_type, share_reward));
            }

            @Override
            public void onFailure(String errorMsg) {
                activity.runOnUiThread(() -> launchTwitterLongUrl(activity, url, int_type, share_reward));
            }
        });

    }

    /**
     * A null Intent from the host launches nothing. The reward flag picks request code 10002,
     * which onActivityResult reports, over 10003, which it does not.
     */
    private static void launchTwitterShortUrl(Activity activity, String shortUrl, int shareType, boolean shareReward) {
        Intent intent = VeeuSdk.getHost().createIntent(activity, shortUrl, buildSharePrefix(shareType));
        if (intent != null) {
            if (shareReward) {
                activity.startActivityForResult(intent, SHARE_TWITTER_REWARD);
            } else {
                activity.startActivityForResult(intent, SHARE_TWITTER_2);
            }
        }
    }

    /**
     * Same steps as launchTwitterShortUrl; only the url passed in differs.
     */
    private static void launchTwitterLongUrl(Activity activity, String url, int shareType, boolean shareReward) {
        Intent intent = VeeuSdk.getHost().createIntent(activity, url, buildSharePrefix(shareType));
        if (intent != null) {
            if (shareReward) {
                activity.startActivityForResult(intent, SHARE_TWITTER_REWARD);
            } else {
                activity.startActivityForResult(intent, SHARE_TWITTER_2);
            }
        }
    }

    /**
     * An empty url returns before any request, and the activity is null-checked only when the
     * callback fires. The clipboard comes from VeeuSdk's context, while the toast uses the
     * activity.
     */
    private static void copyToClipboard(Activity activity, final String url, final int int_type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ShortUrlClient.shortenUrl(url, new ShortUrlClient.ShortUrlCallback() {
            @Override
            public void onSuccess(final String shortUrl) {
                // With a null activity the shortened link is dropped and nothing is copied.
                if (activity != null) {
                    activity.runOnUiThread(() -> copyShortUrl(shortUrl, int_type, activity));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (activity != null) {
                    activity.runOnUiThread(() -> copyLongUrl(url, int_type, activity));
                }
            }

            private void copyLongUrl(String url, int int_type, Activity activity) {
                ClipboardManager cmb = (ClipboardManager) VeeuSdk.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the full share text, prefix plus link, not the link alone.
                cmb.setText(buildShareText(url, int_type));
                ToastUtil.show(activity, activity.getResources().getString(R.string.copied));
            }

            private void copyShortUrl(String shortUrl, int int_type, Activity activity) {
                ClipboardManager cmb = (ClipboardManager) VeeuSdk.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(buildShareText(shortUrl, int_type));
                ToastUtil.show(activity, activity.getResources().getString(R.string.copied));
            }
        });
    }

    // Appends user, platform, share target, timestamp and hashed device id as query parameters
    private static String buildTrackedUrl(Context context, String url, String shareTarget) {
        // New parameters follow any already present, so a type-1 link ends in
        // flag=dividend&u=…&os=adr&sp=wa&ts=…&d=…, with values encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("u", FeedsPrefs.getInstance().getHostUserId());
        builder.appendQueryParameter("os", "adr");
        builder.appendQueryParameter("sp", shareTarget);
        builder.appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        // The d parameter is omitted when no identifier is returned; the link carries only the
        // hash, never the raw identifier.
        String androidId = Utils.getIdentifier(context);
        if (androidId != null) {
            builder.appendQueryParameter("d", HashUtil.hash(androidId));
        }
        return builder.toString();
    }

}
