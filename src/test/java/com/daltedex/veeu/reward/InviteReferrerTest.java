package com.daltedex.veeu.reward;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daltedex.veeu.prefs.FeedsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteReferrerTest {

    /** The store's install referrer of an invitation: its code is kept where the task service reads it. */
    @Test
    public void installReferrerKeepsTheInviteCode() {
        String referrer = "utm_source=friend&utm_campaign=invitation&utm_content=K7Q2";
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", Uri.encode(referrer)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("K7Q2", FeedsPrefs.getInstance().getString("INVITED_REFERRER_CODE"));
        assertEquals("friend", FeedsPrefs.getInstance().getString("UTM_SOURCE"));
    }
}
