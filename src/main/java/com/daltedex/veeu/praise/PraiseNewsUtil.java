/*
 * Entry point for praise state. The ctid helpers ignore null or empty ids and otherwise call
 * PraiseNewsDao, and updateLikeView ties together the visible count, the local record and the
 * server like event.
 */
package com.daltedex.veeu.praise;

import android.text.TextUtils;
import android.widget.TextView;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PraiseNewsUtil {
    private static String TAG = "PraiseNewsUtil";

    public static void praise(String ctid, long time){
        if(!TextUtils.isEmpty(ctid)) {
            PraiseNewsDao.getInstance().addPraise(ctid,time);
        }
    }

    public static void unpraise(String ctid){
        if (!TextUtils.isEmpty(ctid)) {
            PraiseNewsDao.getInstance().removePraise(ctid);
        }
    }

    public static boolean isPraised(String ctid){
        boolean ret = false;
        if (!TextUtils.isEmpty(ctid)) {
            ret = PraiseNewsDao.getInstance().isPraised(ctid);
        }
        return ret;
    }


    /**
     * The label and the local record change before the server call is made. The callback only
     * logs, so a failed request leaves the local state as the user set it.
     */
    public static void updateLikeView(final boolean like,final  String ctid, TextView likesTv, int likeCount){
        likesTv.setText(formatCount(likeCount));
        if (like) {
            praise(ctid, System.currentTimeMillis());
        } else {
            //取消点赞缓存
            unpraise(ctid);
        }
        VeeuApiService.likeDocEvent(like, ctid, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Logger.info(TAG, "likeDocEvent" + " success: " + like + "docId: " + ctid);
                } else {
                    Logger.info(TAG, "likeDocEvent" + " fail: " + like + "docId: " + ctid);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.info(TAG, "likeDocEvent" + " fail: " + like + "docId: " + ctid);
            }
        });
    }

    public static String formatCount(int count) {
        // Integer division truncates: 1,500,000 gives "1M" and 25,300 gives "25K". Anything below
        // 10,000, such as 9,999, is shown in full.
        if (count >= 1000 * 1000) {
            return String.valueOf(count / (1000 * 1000)) + "M";
        } else if (count >= 10 * 1000) {
            return String.valueOf(count / 1000) + "K";
        } else {
            return String.valueOf(count);
        }
    }
}
