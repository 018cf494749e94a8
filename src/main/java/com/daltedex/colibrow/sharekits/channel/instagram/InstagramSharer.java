/*
 * Hands an image to the Instagram app through an ACTION_SEND intent limited to that package, typed
 * image/png, with the stream URI parsed from the parameter at construction. If no activity can
 * handle it, a toast is shown. In every case the host activity is finished afterwards.
 */
package com.daltedex.colibrow.sharekits.channel.instagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;

public class InstagramSharer {
    private Activity activity;
    private Uri fileUri;

    public InstagramSharer(Activity activity,InstagramParam param) {
        this.activity = activity;
        this.fileUri = Uri.parse(param.getFileUri());
    }

    public void shareToInstagram() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setPackage("com.instagram.android");
            sendIntent.setType("image/png");
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
        } finally {
            // Runs after both a successful launch and the not-found toast, so the calling activity
            // always closes.
            activity.finish();
        }
    }

}
