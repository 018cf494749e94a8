/*
 * Drives the app's purchase path against StandInPlayStore and the local billing endpoints: each
 * test opens Settings, follows its premium row to the premium page and taps purchase. setUp resets
 * the store, prices the yearly plan and empties the RECORDS and REFUSED maps, so the one order a
 * test makes is the only key in them. The paid flow has to be armed with payNextFlow before the
 * tap. Whether the record is uploaded depends on TokenProvider: with a token the server accepts it
 * and its cache entry goes; without one it is refused and kept.
 */
package com.daltedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.StandInPlayStore;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.SettingActivity;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.refactoring.presentation.ui.activity.PremiumUserActivity;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.VeeuTestSupport;
import com.google.gson.JsonObject;

import localserver.BillingEndpoints;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The billing SDK as the app runs it: CApplication's start, the settings screen and the premium page. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceTest {
    /**
     * The product the store offers and the tests buy; the uploaded record's productId has to echo
     * it.
     */
    private static final String YEARLY = "yearly_premium_ad_free";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInPlayStore.reset();
        // Priced in micros: 29,990,000 / 1,000,000 = 29.99, which is why the premium page is
        // expected to show "$29.99".
        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        // Both maps outlive a test, so clearing them keeps payYearly's first-key lookup on this
        // test's order.
        BillingEndpoints.RECORDS.clear();
        BillingEndpoints.REFUSED.clear();
        System.setProperty("billing.server", LocalServer.start().baseUrl());
    }

    @After
    public void tearDown() {
        // Drops the billing server address so later tests do not inherit it.
        System.clearProperty("billing.server");
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings (which asks for the SKU details), then its premium row's page. */
    private PremiumUserActivity premiumPage() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Lets the SKU details answer reach the screen before its premium row is used.
        idle();
        settings.findViewById(R.id.setting_item_premium_entry).performClick();
        // The premium row starts its page for a result, so the intent comes from the for-result
        // queue; building the page from it keeps its extras.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PremiumUserActivity.class, intent).setup().get();
    }

    /** Pays the yearly plan on the premium page; the order id of the paid purchase. */
    private String payYearly() throws Exception {
        PremiumUserActivity page = premiumPage();
        assertTrue(VeeuTestSupport.texts(page.findViewById(R.id.view_premium_yearly)).contains("$29.99"));
        // Has to come before the tap, so the store settles the flow for YEARLY as paid.
        StandInPlayStore.payNextFlow(YEARLY);
        page.findViewById(R.id.btn_purchase).performClick();
        idle();
        // Premium type 1 and result code 100 are what the page leaves after the payment; the
        // container check shows it switched to its already-premium view.
        assertEquals(1, BillingManager.getInstance().getPremiumType());
        assertEquals(100, shadowOf(page).getResultCode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_premium_already_container).getVisibility());
        // Ends on either upload outcome, an accepted record or an order refused twice; waitFor
        // does not throw after its 10 s, so a timeout shows up as iterator().next() failing on an
        // empty map below.
        VeeuTestSupport.waitFor(() -> !BillingEndpoints.RECORDS.isEmpty() || BillingEndpoints.REFUSED.containsValue(2));
        // Takes the single key of whichever map the server filled, so the signed-in and the
        // signed-out tests both get their order id.
        return BillingEndpoints.RECORDS.isEmpty() ? BillingEndpoints.REFUSED.keySet().iterator().next()
                : BillingEndpoints.RECORDS.keySet().iterator().next();
    }

    private String cachedOrder(String orderId) {
        // Pending orders sit in the bi_order_cache preferences keyed by order id; null means none
        // is pending.
        return app.getSharedPreferences("bi_order_cache", Context.MODE_PRIVATE).getString(orderId, null);
    }

    @Test
    public void paidYearlyPlanMakesTheUserPremiumUploadsItsRecordAndStaysPremiumAtHome() throws Exception {
        // Holding a token before paying is what lets the server accept the record.
        TokenProvider.holdToken(app, "token-1");
        String orderId = payYearly();
        JsonObject record = BillingEndpoints.RECORDS.get(orderId);
        assertEquals(YEARLY, record.get("productId").getAsString());
        assertEquals("subs", record.get("skuType").getAsString());
        // The record carries the raw micros amount, not the formatted price.
        assertEquals(29_990_000, record.get("priceAmountMicros").getAsLong());
        assertFalse(record.get("purchaseToken").getAsString().isEmpty());
        // An accepted upload removes the order from the cache; waitFor gives up silently, so the
        // assert below is what fails if it stays.
        VeeuTestSupport.waitFor(() -> cachedOrder(orderId) == null);
        assertNull(cachedOrder(orderId));

        // home asks the store for the owned purchases and keeps the level
        Robolectric.setupActivity(MainActivity.class);
        // Runs the owned-purchases query's callbacks so the level is read again from the store.
        idle();
        assertEquals(1, BillingManager.getInstance().getPremiumType());
    }

    @Test
    public void withoutSignInTheRecordIsRefusedTriedTwiceAndKept() throws Exception {
        // No token is held here, so the server refuses the record.
        String orderId = payYearly();
        // REFUSED counts refusals per order; 2 means the upload was tried twice.
        assertEquals(Integer.valueOf(2), BillingEndpoints.REFUSED.get(orderId));
        assertTrue(BillingEndpoints.RECORDS.isEmpty());
        // String.valueOf turns a missing entry into "null", so the condition stays false instead
        // of throwing until the entry shows tryTimes 1.
        VeeuTestSupport.waitFor(() -> String.valueOf(cachedOrder(orderId)).contains("\"tryTimes\":1"));
        // The cached JSON is the failure message, so a wrong tryTimes shows the whole entry.
        assertTrue(cachedOrder(orderId), cachedOrder(orderId).contains("\"tryTimes\":1"));
    }

    @Test
    public void withoutTheStoresBillingThePurchaseFailsWithAMessage() {
        // the store answers the app's connection, and every later one, with "billing unavailable"
        StandInPlayStore.setSetupResponse(3);
        // Arming a paid flow shows the failure comes from the connection, not from an unpaid flow.
        StandInPlayStore.payNextFlow(YEARLY);
        PremiumUserActivity page = premiumPage();
        page.findViewById(R.id.btn_purchase).performClick();
        idle();
        // The purchase ends in the app's init_billing_failed toast, and premium stays off.
        assertEquals(page.getString(R.string.init_billing_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.getInstance().isPremium());
    }
}
