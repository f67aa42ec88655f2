package com.cytavo.base.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play lists them (one JSON object of getSkuDetails).
 */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mPrice;
    private final String mCurrency;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mItemType = itemType;
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mCurrency = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    /** "inapp" or "subs". */
    public String getType() {
        return mItemType;
    }

    /** Formatted with its currency, e.g. "€7.99". */
    public String getPrice() {
        return mPrice;
    }

    /** ISO 4217 code, e.g. "EUR". */
    public String getCurrency() {
        return mCurrency;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
