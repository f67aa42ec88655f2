/*
 * Parses Google Play's purchase JSON once in the constructor into final fields, keeping the raw
 * JSON and signature so the signature can be checked against the exact text. Only the two price
 * fields change later, through their setters.
 */
package com.cytavo.base.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the signed purchase JSON and its signature. Price amount
 * and currency are not in that JSON; the buyer's screen sets them from the product's details.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mDescription;
    /**
     * Both null until set.
     */
    private String mPriceAmount;
    private String mPriceCurrencyCode;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws JSONException to the caller; optString turns every missing key
        // into an empty string rather than null.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        // Uses "token" when present, otherwise "purchaseToken", otherwise an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mDescription = o.optString("description");
    }

    /** "inapp" or "subs". */
    public String getItemType() {
        return mItemType;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Package-private; consumeAsync passes it to the service to consume the purchase.
     */
    String getToken() {
        return mToken;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPriceAmount() {
        return mPriceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        mPriceAmount = priceAmount;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        mPriceCurrencyCode = priceCurrencyCode;
    }
}
