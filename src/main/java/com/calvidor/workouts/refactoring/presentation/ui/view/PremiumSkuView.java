/*
 * Shows one premium purchase option: a new badge, an ad line, and a sale price beside an original
 * price. setSkuDetail picks between the caller's fallback prices and the store price from the
 * billing SkuDetails. setSelected pushes the selection state down to the three text views so their
 * selector styles follow the card.
 */
package com.calvidor.workouts.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.calvidor.workouts.R;

import java.math.BigDecimal;

public class PremiumSkuView extends FrameLayout {
    private View newBadge;
    private TextView adWordsView;
    private TextView originalPriceView;
    private TextView salePriceView;

    public PremiumSkuView(Context context) {
        this(context, null);
    }

    public PremiumSkuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumSkuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_premium_sku, this);
        initViews();
    }

    private void initViews() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_premium_sku_selector));
        newBadge = findViewById(R.id.iv_new);
        adWordsView = findViewById(R.id.tv_ad_words);
        originalPriceView = findViewById(R.id.tv_price_origin);
        salePriceView = findViewById(R.id.tv_price_sale);
    }

    public void setIsNew(boolean isNew) {
        if (isNew) {
            newBadge.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift.
            newBadge.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        originalPriceView.setSelected(selected);
        salePriceView.setSelected(selected);
        adWordsView.setSelected(selected);
    }

    public void setSkuDetail(SkuDetails details, float salePrice, float originalPrice) {
        if (details != null) {
            long priceMicroAmount = details.getPriceAmountMicros();
            String currencyCode = details.getPriceCurrencyCode();
            // The caller's prices are shown as given only when the store charges in US dollars and
            // its micro amount equals salePrice times one million, for example 5000000 micros for
            // a sale price of 5.0.
            if (TextUtils.equals("USD", currencyCode) && priceMicroAmount == salePrice * 1000000) {
                salePriceView.setText("$" + salePrice);
                originalPriceView.setText("$" + originalPrice);
            } else {
                // Otherwise the store amount is converted from micros and rounded half up to two
                // places, and the original price is shown as twice it: 3990000 micros gives 3.99
                // and 7.98. Printing through doubleValue drops trailing zeros, so 5000000 micros
                // shows as 5.0.
                double priceAmount = priceMicroAmount * 1.0 / 1E06;
                final BigDecimal salePriceAmount = new BigDecimal(priceAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
                final BigDecimal originalPriceAmount = new BigDecimal(priceMicroAmount * 2.0 / 1E06).setScale(2, BigDecimal.ROUND_HALF_UP);
                // Unknown currencies are shown with their code as prefix.
                String currencySymbol = currencyCode;
                if (TextUtils.equals("USD", currencyCode)) {
                    currencySymbol = "$";
                } else if (TextUtils.equals("HKD", currencyCode)) {
                    currencySymbol = "HK$";
                }
                salePriceView.setText(currencySymbol + salePriceAmount.doubleValue());
                originalPriceView.setText(currencySymbol + originalPriceAmount.doubleValue());
            }
        } else {
            // Without store details, both labels fall back to the caller's prices with a dollar
            // sign.
            salePriceView.setText("$" + salePrice);
            originalPriceView.setText("$" + originalPrice);
        }
    }

    public void setAdWords(CharSequence words) {
        adWordsView.setText(words);
    }
}
