// Stand-in for the maker's EmailChooser: lets the user pick a mail app to write to an address.
package com.daltedex.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailChooser {
    private final Context context;
    private final String address;

    public EmailChooser(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    /** Opens the chooser; does nothing when no mail app is installed. */
    public void show() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        Intent chooser = Intent.createChooser(mail, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }
}
