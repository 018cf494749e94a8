package com.daltedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StandInPlayStore;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.PurchaseManager;
import com.daltedex.billing.purchase.listener.PurchaseListener;
import com.daltedex.billing.usage.UsageCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.BillingEndpoints;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceTest {
    private static final String YEARLY = "yearly_premium_ad_free";

    private Context app;
    private Activity activity;
    private String token = "token-1";
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        StandInPlayStore.reset();
        BillingEndpoints.RECORDS.clear();
        BillingEndpoints.REFUSED.clear();
        System.setProperty("billing.server", LocalServer.start().baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("billing.server");
    }

    /** Starts the service as the app does, with no waits and failed records kept for an hour. */
    private PurchaseService init() {
        PurchaseService.init(app, "key", new BillingConfig(true, 1, 0, 1, 0, 3600), new BillingConfigProvider() {
            @Override
            public String getToken() {
                return token;
            }

            @Override
            public String getServerAddress() {
                return "billing.invalid";
            }

            @Override
            public UsageCallback getUsageCallback() {
                return null;
            }
        });
        PurchaseService service = PurchaseService.getInstance();
        service.addListener(YEARLY, purchaseListener);
        service.addListener("simpletest", purchaseListener);
        return service;
    }

    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPurchasesSuccess(String sku, List<PurchaseInfo> purchases) {
            heard.add("paid " + sku + " " + purchases.get(0).getOrderId());
        }

        @Override
        public void onPurchaseFailed(int errorCode, String sku, boolean timeout) {
            heard.add("failed " + errorCode + " " + sku);
        }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String cached(String prefs, String key) {
        return app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    private String paidOrderId() {
        String last = heard.get(heard.size() - 1);
        assertTrue(last, last.startsWith("paid "));
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    @Test
    public void setupConnectsOnceAndRunsTheCallsMadeWhileConnecting() {
        PurchaseService service = init();
        List<Integer> setups = new ArrayList<>();
        service.setPurchaseStateListener(setups::add);
        List<Integer> answers = new ArrayList<>();
        service.queryPurchases((code, purchases) -> answers.add(code));
        service.queryPurchases((code, purchases) -> answers.add(code));
        assertTrue(answers.isEmpty());

        idle();
        assertEquals(Arrays.asList(0), setups);
        assertEquals(Arrays.asList(0, 0), answers);
    }

    @Test
    public void failedSetupIsReportedAndAPurchaseFailsWithIt() {
        StandInPlayStore.setSetupResponse(3);
        PurchaseService service = init();
        List<Integer> setups = new ArrayList<>();
        service.setPurchaseStateListener(setups::add);
        idle();
        assertEquals(Arrays.asList(3), setups);

        service.purchase(activity, YEARLY, "subs");
        idle();
        assertEquals(Arrays.asList("failed 3 " + YEARLY), heard);
    }

    @Test
    public void ownedPurchasesQueryAnswersNothingOwned() {
        PurchaseService service = init();
        List<String> registered = new ArrayList<>();
        service.addPurchaseQueryListener((code, purchases) -> registered.add(code + " " + purchases));
        List<String> direct = new ArrayList<>();
        service.queryPurchases((code, purchases) -> direct.add(code + " " + purchases));
        idle();
        assertEquals(Arrays.asList("0 []"), direct);
        // once after setup, once for the query
        assertEquals(Arrays.asList("0 []", "0 []"), registered);
    }

    @Test
    public void unpaidPurchaseFailsAndUploadsNothing() {
        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        PurchaseService service = init();
        service.purchase(activity, YEARLY, "subs");
        idle();
        assertEquals(Arrays.asList("failed 1 " + YEARLY), heard);
        List<String> owned = new ArrayList<>();
        service.queryPurchases((code, purchases) -> owned.addAll(Arrays.asList(purchases.toString())));
        idle();
        assertEquals(Arrays.asList("[]"), owned);
        assertTrue(BillingEndpoints.RECORDS.isEmpty());
    }

    @Test
    public void paidPurchaseIsHeardAndItsRecordWithSkuDetailReachesTheServer() {
        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        StandInPlayStore.payNextFlow(YEARLY);
        init().purchase(activity, YEARLY, "subs");
        idle();
        String orderId = paidOrderId();

        await(() -> BillingEndpoints.RECORDS.containsKey(orderId));
        JsonObject record = BillingEndpoints.RECORDS.get(orderId);
        assertEquals(YEARLY, record.get("productId").getAsString());
        assertEquals("subs", record.get("skuType").getAsString());
        assertEquals(29_990_000, record.get("priceAmountMicros").getAsLong());
        assertFalse(record.get("purchaseToken").getAsString().isEmpty());
        await(() -> cached("bi_order_cache", orderId) == null);
    }

    @Test
    public void failedUploadIsRetriedTwiceKeptAndSentAfterARestart() {
        token = null;
        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        StandInPlayStore.payNextFlow(YEARLY);
        init().purchase(activity, YEARLY, "subs");
        idle();
        String orderId = paidOrderId();
        await(() -> String.valueOf(cached("bi_order_cache", orderId)).contains("\"tryTimes\":1"));
        assertEquals(Integer.valueOf(2), BillingEndpoints.REFUSED.get(orderId));
        assertTrue(BillingEndpoints.RECORDS.isEmpty());

        token = "token-1";
        init();
        await(() -> BillingEndpoints.RECORDS.containsKey(orderId));
        assertEquals(1, BillingEndpoints.RECORDS.get(orderId).get("tryTimes").getAsInt());
    }

    @Test
    public void subsSkuDetailsComeBackAndAreCachedWithTheirTime() {
        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        StandInPlayStore.addProduct("3months_premium_ad_free", "subs", 9_990_000, "USD");
        long before = System.currentTimeMillis();
        List<String> skus = new ArrayList<>();
        init().querySkuDetails("subs", Arrays.asList(YEARLY, "3months_premium_ad_free"), (code, details) -> {
            for (SkuDetails d : details) {
                skus.add(code + " " + d.getSku());
            }
        });
        idle();
        assertEquals(Arrays.asList("0 " + YEARLY, "0 3months_premium_ad_free"), skus);
        assertTrue(PurchaseManager.getInstance().hasValidSkuDetail(YEARLY));
        long updateTime = JsonParser.parseString(cached("bi_sku_detail", YEARLY)).getAsJsonObject()
                .get("updateTime").getAsLong();
        assertTrue(updateTime >= before && updateTime <= System.currentTimeMillis());
    }

    @Test
    public void consumingAnOwnedTokenSucceedsOnceThenReportsNotOwned() {
        StandInPlayStore.payNextFlow("simpletest");
        PurchaseService service = init();
        service.purchase(activity, "simpletest", "inapp");
        idle();
        List<String> tokens = new ArrayList<>();
        service.queryPurchases((code, purchases) -> tokens.add(purchases.get(0).getPurchaseToken()));
        idle();
        List<Integer> results = new ArrayList<>();
        service.consumePurchase(tokens.get(0), (code, purchaseToken) -> results.add(code));
        idle();
        service.consumePurchase(tokens.get(0), (code, purchaseToken) -> results.add(code));
        idle();
        assertEquals(Arrays.asList(0, 8), results);
    }

    @Test
    public void purchaseWaitingForItsSkuDetailIsKeptAndSentAfterARestart() {
        StandInPlayStore.payNextFlow(YEARLY);
        init().purchase(activity, YEARLY, "subs");
        idle();
        String orderId = paidOrderId();
        assertNotNull(cached("bi_purchase_store", orderId));
        assertTrue(BillingEndpoints.RECORDS.isEmpty());

        StandInPlayStore.addProduct(YEARLY, "subs", 29_990_000, "USD");
        init();
        await(() -> BillingEndpoints.RECORDS.containsKey(orderId));
        assertEquals(29_990_000, BillingEndpoints.RECORDS.get(orderId).get("priceAmountMicros").getAsLong());
        await(() -> cached("bi_purchase_store", orderId) == null);
    }
}
