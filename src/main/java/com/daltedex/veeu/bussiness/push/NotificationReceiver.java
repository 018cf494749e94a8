/*
 * Handles the notification-click broadcast, logging tracking events at each step and fetching the
 * referenced document by id. When the response holds a post with the same doc id, it opens either
 * the detail page or the full immersion page, depending on the host's "immersivideo_feedslistplay"
 * config value. Any other broadcast action is ignored.
 */
package com.daltedex.veeu.bussiness.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "NotificationReceiver";

	@Override
	public void onReceive(final Context c, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_NOTIFICATION_BROADCAST".equals(action)) {
			Logger.debug(TAG, "NotificationReceiver.onReceive() ACTION_NOTIFICATION_BROADCAST ");

			String docId = intent.getStringExtra("EXTRA_DOC_ID");
			String featureId = intent.getStringExtra("feature_id");
			// The click and the feed request are both reported before the request is sent, tagged
			// with the same feature id as every later event.
			EventTracker.reportNotificationReceived("notification_clicked", featureId);
			EventTracker.reportNotificationReceived("notification_request_feeds", featureId);
			// The callback runs after onReceive has returned, using the captured context, doc id
			// and feature id.
			VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {
				@Override
				public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
					Logger.debug(TAG, "response code = [%s]", response.code());
					if (response.isSuccessful()) {
						EventTracker.reportNotificationReceived("notification_request_feeds_success", featureId);
						VeeuDocListBean docList = response.body();
						List<VeeuPostBean> posts = docList.getDoc_list();
						if (posts != null) {
							// Each post is checked on its own: a matching one opens a page, and
							// each non-matching one reports an invalid response, so a mixed list
							// can do both.
							for (VeeuPostBean bean : posts) {
								if (docId.equals(bean.getDoc_id())) {
									EventTracker.reportNotificationReceived("notification_launch_activity", featureId);
									Object immersivideo_feedslistplay = VeeuSdk.getHost().
											getConfigValue("immersivideo_feedslistplay", "default_autoplay");
									// The lookup defaults to "default_autoplay", so when the host
									// sets no value the detail page is opened.
									if ("default_autoplay".equals(immersivideo_feedslistplay)) {
										Logger.debug(TAG, "NotificationReceiver.onResponse()  goto comment");
										VeeuIntentMaker.openDetailById(c, docId,
												1103, featureId);
									} else {
										Logger.debug(TAG, "NotificationReceiver.onResponse()  go to full screen");
										VeeuIntentMaker.openFullImmersionPageAt(c, bean,
												1103, featureId, VeeuConstant.FeedsType.RELATED_PUSH);
									}
								} else {
									Logger.debug(TAG, "no right doc id return from server");
									EventTracker.reportNotificationReceived("notification_request_feeds_invalid_response", featureId);
								}
							}
						} else {
							Logger.debug(TAG, "NotificationReceiver.onResponse()  doc list is null");
							EventTracker.reportNotificationReceived("notification_request_feeds_invalid_response", featureId);
						}
					} else {
						Logger.debug(TAG, "NotificationReceiver.onResponse()  fail to get video by doc id");
						// A non-success HTTP status is reported as its code, for example
						// "response_code:404".
						EventTracker.reportNotificationReceived(String.format("response_code:%s", response.code()), featureId);
					}
				}

				@Override
				public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
					// Called for network or conversion failures, when no HTTP response was
					// produced.
					Logger.debug(TAG, "NotificationReceiver.onFailure() throwable=" + t);
					EventTracker.reportNotificationReceived("notification_request_feeds_failed", featureId);
				}
			});

		}
	}
}
