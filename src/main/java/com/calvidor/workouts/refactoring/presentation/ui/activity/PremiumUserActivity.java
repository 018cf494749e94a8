/*
 * Presents a subscription screen offering a yearly and a quarterly plan. On create it reads SKU
 * details and the current premium type from BillingManager. It shows either the purchase panel or
 * an already-premium panel, and registers itself with PurchaseService as listener for both SKUs
 * until onDestroy. Plan taps set selectedSku, and the purchase button starts a subscription flow
 * for it. Purchase callbacks store the premium type, switch the panel, set result 100 on success
 * and record usage events.
 */
package com.calvidor.workouts.refactoring.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.daltedex.billing.PurchaseService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.BillingErrorCodes;
import com.daltedex.billing.purchase.listener.PurchaseListener;
import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.SMBaseActivity;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.refactoring.presentation.ui.view.PremiumSkuView;
import com.calvidor.workouts.utils.GoogleAccountHelper;
import com.calvidor.workouts.utils.UsageRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumUserActivity extends SMBaseActivity implements View.OnClickListener, PurchaseListener {
    private static final String TAG = "PremiumUserActivity";

    /**
     * Opened for a result with request code 107; onPurchasesSuccess sets result code 100 for the
     * caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PremiumUserActivity.class);
        activity.startActivityForResult(intent, 107);
    }

    private ImageView closeButton;
    private PremiumSkuView yearlyView;
    private PremiumSkuView quarterlyView;
    private TextView purchaseButton;

    private View noneContainer;
    private View alreadyContainer;
    private TextView alreadyNoAdsText;

    /**
     * 0 before setupPrices runs, then 1 for yearly or 2 for quarterly. The purchase button treats
     * any value other than 2 as yearly.
     */
    private int selectedSku = 0;
    private final String yearlySku = "yearly_premium_ad_free";
    private final String quarterlySku = "3months_premium_ad_free";
    /**
     * Item type passed to every purchase call: both plans are bought as subscriptions.
     */
    private final String subscriptionType = "subs";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_user;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupPrices();
        // Listeners are registered per SKU and must be removed in onDestroy, since this activity
        // is the listener object.
        PurchaseService.getInstance().addListener(yearlySku, this);
        PurchaseService.getInstance().addListener(quarterlySku, this);

        UsageRecorder.recordEvent("premium_purchase_dialog_show");
    }

    /**
     * 界面
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        quarterlyView = (PremiumSkuView) findViewById(R.id.view_premium_quarterly);
        yearlyView = (PremiumSkuView) findViewById(R.id.view_premium_yearly);
        purchaseButton = (TextView) findViewById(R.id.btn_purchase);
        quarterlyView.setOnClickListener(this);
        yearlyView.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        noneContainer = findViewById(R.id.view_premium_none_container);
        alreadyContainer = findViewById(R.id.view_premium_already_container);
        alreadyNoAdsText = (TextView) findViewById(R.id.tv_premium_already_no_ads);
        ((TextView) findViewById(R.id.tv_sale_off)).setText(getString(R.string.premium_off_f, 50));

        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.container);

        // A custom ViewTarget sets the loaded drawable as the FrameLayout's background, since the
        // target is not an ImageView. getCurrent passes on the drawable's current state.
        Glide.with(this).load(R.drawable.hi_ad_purchase_bg).into(new ViewTarget<FrameLayout, GlideDrawable>(containerLayout) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                applyDrawable(resource, glideAnimation);
            }

            public void applyDrawable(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                view.setBackground(drawable.getCurrent());
            }
        });
    }

    private void setupPrices() {
        SkuDetails yearlySkuDetails = BillingManager.getInstance().getSkuDetails(yearlySku);
        yearlyView.setSkuDetail(yearlySkuDetails, 2.99f, 5.99f);
        yearlyView.setIsNew(true);
        SkuDetails quarterlySkuDetails = BillingManager.getInstance().getSkuDetails(quarterlySku);
        quarterlyView.setSkuDetail(quarterlySkuDetails, 0.99f, 1.99f);
        quarterlyView.setIsNew(false);

        // Premium type follows the values set in onPurchasesSuccess: 0 none, 1 yearly, 2
        // quarterly.
        int premiumType = BillingManager.getInstance().getPremiumType();

        updateAdFreeState(premiumType);
        // Yearly is preselected by default, even when the user is already premium.
        selectSku(1);
    }

    private void updateAdFreeState(int premiumType) {
        // Any non-zero type counts as premium. Type 1 shows 12 months and any other non-zero type
        // shows 3; for example, type 2 formats the text with 3.
        boolean isPremium = premiumType != 0;

        noneContainer.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        alreadyContainer.setVisibility(isPremium ? View.VISIBLE : View.GONE);
        if (isPremium) {
            int months = premiumType == 1 ? 12 : 3;
            alreadyNoAdsText.setText(getString(R.string.premium_no_ads_for_f_month, months));
        }
    }

    /**
     * A type other than 1 or 2 is stored but changes no view.
     */
    private void selectSku(int type) {
        selectedSku = type;

        if (type == 1) { // yearly subscription
            yearlyView.setSelected(true);
            quarterlyView.setSelected(false);
            setSkuAdWords(yearlyView, true, 12);
            setSkuAdWords(quarterlyView, false, 3);
        } else if (type == 2) { // quarterly subscription
            yearlyView.setSelected(false);
            quarterlyView.setSelected(true);
            setSkuAdWords(yearlyView, false, 12);
            setSkuAdWords(quarterlyView, true, 3);
        }
    }

    /**
     * The selected plan gets plain text. The unselected plan gets the same sentence with its month
     * number colored; for example, for 3 the span covers the first place where the number text
     * formatted alone occurs in the sentence.
     */
    private void setSkuAdWords(PremiumSkuView skuView, boolean selected, int monthNumber) {
        String passedText = getString(R.string.premium_no_ads_for_f_month, monthNumber);
        if (selected) {
            skuView.setAdWords(passedText);
        } else {
            String numberText = getString(R.string.x, monthNumber);
            SpannableString spanString = new SpannableString(passedText);
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.hi_premium_highlight_month));
            // The formatted sentence must contain numberText, as indexOf gives -1 otherwise and
            // setSpan needs a valid start.
            int start = passedText.indexOf(numberText);
            spanString.setSpan(foregroundColor, start, start + numberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            skuView.setAdWords(spanString);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removal mirrors the registrations in onCreate, so the service stops calling into this
        // destroyed activity.
        PurchaseService.getInstance().removeListener(yearlySku, this);
        PurchaseService.getInstance().removeListener(quarterlySku, this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            bbase.usage().record("premium_purchase_dialog_close_click");
            finish();
        } else if (view == yearlyView) {
            // Premium users cannot change the highlighted plan.
            if (!BillingManager.getInstance().isPremium()) {
                selectSku(1);
            }
        } else if (view == quarterlyView) {
            if (!BillingManager.getInstance().isPremium()) {
                selectSku(2);
            }
        } else if (view == purchaseButton) {
            // Non-premium users start the flow for the selected plan; premium users get a toast
            // and no purchase.
            if (!BillingManager.getInstance().isPremium()) {
                if (selectedSku == 2) {
                    UsageRecorder.recordEvent("premium_page_purchase_quarterly_click");
                    PurchaseService.getInstance().purchase(this, quarterlySku, subscriptionType);
                } else {
                    UsageRecorder.recordEvent("premium_page_purchase_yearly_click");
                    PurchaseService.getInstance().purchase(this, yearlySku, subscriptionType);
                }
            } else {
                Toast.makeText(this, getString(R.string.sm_setting_already_premium_user), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPurchasesSuccess(String type, List<PurchaseInfo> purchaseInfos) {
        // Only the first purchase whose SKU matches one of the two plans counts, because of the
        // break. Yearly maps to type 1 and quarterly to type 2. A null list or no match records a
        // failure event.
        boolean result = false;
        if (purchaseInfos != null) {
            for (PurchaseInfo purchase : purchaseInfos) {
                if (TextUtils.equals(purchase.getSku(), yearlySku)) {
                    // The type is stored in BillingManager before the panel switches, so later
                    // isPremium checks in onClick block new purchases.
                    BillingManager.getInstance().setPremiumType(1);
                    handlePurchase(1, purchase);
                    // The count passed with the event equals the premium type.
                    UsageRecorder.recordEventWithCount("premium_subcribe_success", 1);
                    result = true;
                    break;
                } else if (TextUtils.equals(purchase.getSku(), quarterlySku)) {
                    BillingManager.getInstance().setPremiumType(2);
                    handlePurchase(2, purchase);
                    UsageRecorder.recordEventWithCount("premium_subcribe_success", 2);
                    result = true;
                    break;
                }
            }
        }

        if (result) {
            bbase.logv("vip_tag", "onBillingPurchasesFlowSuccess: " + type);
            // Sets the result without finishing; the screen stays open showing the already-premium
            // panel.
            setResult(100);
        } else {
            UsageRecorder.recordEvent("premium_subcribe_fail");
        }
    }

    @Override
    public void onPurchaseFailed(int errorCode, String sku, boolean userCancelled) {
        // Only failures for the two plan SKUs are handled; other SKUs are ignored.
        if (TextUtils.equals(sku, yearlySku) || TextUtils.equals(sku, quarterlySku)) {
            String message = BillingErrorCodes.getErrorMessage(errorCode);
            bbase.logv("vip_tag", "onPurchaseUpdateFailed: code " + errorCode + " , " + message);

            //premium purchase result failed
            recordPurchaseFailure(sku, message);

            // A user cancellation is still recorded as a failure but shows no toast.
            if (!userCancelled) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Records the success event first, then switches to the already-premium panel for the given
     * type.
     */
    private void handlePurchase(int premiumType, PurchaseInfo purchase) {
        recordPurchaseSuccess(purchase);
        updateAdFreeState(premiumType);
    }

    //////////////////////// NOTE event reporting ////////////////////////////
    private void recordPurchaseFailure(String sku, String cause) {
        Map<String, String> map = new HashMap<>();
        map.put("cause", cause);
        map.put("sku", sku);

        bbase.usage().record("premium_purchase_result_failed", map);
    }

    /**
     * The success event carries the order id, the device account name and the purchased SKU.
     */
    private void recordPurchaseSuccess(PurchaseInfo purchase) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", purchase.getOrderId());
        map.put("account", GoogleAccountHelper.getGoogleAccountName(bbase.app()));
        map.put("sku", purchase.getSku()); //get SkuItem name


        bbase.usage().record("premium_purchase_result_success", map);

    }
}
