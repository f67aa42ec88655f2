/*
 * Wraps a completed Purchase and an upgrade source string, and turns them into two analytics
 * shapes: a nested DataLayer map with the currency code and an impressions entry, and a Bundle
 * with value, currency, transaction id, product id and upgrade source.
 */
package com.cytavo.base.event;

import android.os.Bundle;

import com.google.android.gms.tagmanager.DataLayer;
import com.cytavo.base.billing.util.Purchase;

import java.util.Map;

public class PurchaseEvent implements BackgroundEvent {

    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_GS_SOURCE = "upgrade_from";

    private Purchase mPurchase;
    private String mGsPlusSource;

    public PurchaseEvent(Purchase purchase, String gsPlusSource) {
        mPurchase = purchase;
        mGsPlusSource = gsPlusSource;
    }

    public Purchase getPurchase() {
        return mPurchase;
    }

    public Map<String, Object> getDetailsMap() {
        return DataLayer.mapOf(
                "currencyCode", mPurchase.getPriceCurrencyCode(),
                "impressions", DataLayer.mapOf(
                        "name", mPurchase.getDescription(),
                        "id", mPurchase.getSku(),
                        "price", mPurchase.getPriceAmount()));
    }

    public Bundle getPurchaseBundle() {
        Bundle bundle = new Bundle();
        // The price amount must be a numeric string such as "4.99", which gives 4.99; a
        // non-numeric or null amount makes Double.parseDouble throw before the Bundle is returned.
        bundle.putDouble("value", Double.parseDouble(mPurchase.getPriceAmount()));
        bundle.putString("currency", mPurchase.getPriceCurrencyCode());
        bundle.putString("transaction_id", mPurchase.getOrderId());
        bundle.putString(KEY_PRODUCT_ID, mPurchase.getSku());
        bundle.putString(KEY_GS_SOURCE, mGsPlusSource);
        return bundle;
    }
}
