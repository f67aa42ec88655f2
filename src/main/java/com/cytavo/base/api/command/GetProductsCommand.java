/*
 * Requests the product list for a store vendor and turns each entry of the "products" array into a
 * Product holding only its id. The vendor's parameter string is passed to the API method, and the
 * vendor again picks the parser when the response is read.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductsCommand extends APIv2Command {

    public enum Vendor {

        /**
         * The only vendor; its "android" string is the argument sent with GET_PRODUCTS.
         */
        ANDROID_MARKET("android");

        private final String param;

        private Vendor(String param) {
            this.param = param;
        }
    }

    private List<Product> products;
    private final Vendor vendor;

    public GetProductsCommand(AppApi service, Vendor vendor) {
        super(service, ApiMethod.GET_PRODUCTS, vendor.param);
        this.vendor = vendor;
    }

    /**
     * The parser here sets only id; name, price and currency keep their defaults of null, 0.0 and
     * null.
     */
    @SuppressWarnings("unused")
    public static class Product {

        private String id;
        private String name;
        private double price;
        private String currency;

        public String getId() {
            return id;
        }

        @SuppressWarnings("unused") private double getPrice() {
            return price;
        }

        @SuppressWarnings("unused") private String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }
    }

    private Product parseAndroidProduct(String productCode) {
        Product product = new Product();
        product.id = productCode;
        return product;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {
        products = new LinkedList<>();

        // A missing or non-array "products" value leaves the list empty and the command still
        // succeeds.
        JSONArray jsonProducts = jsonObject.optJSONArray("products");
        if (jsonProducts != null) {
            for (int i = 0; i < jsonProducts.length(); i++) {
                try {
                    Product product = null;
                    if (vendor == Vendor.ANDROID_MARKET) {
                        // An entry that can't be read as a string is skipped without failing the
                        // command.
                        product = parseAndroidProduct(jsonProducts.getString(i));
                    }
                    products.add(product);

                } catch(JSONException e) {
                    // unparsable json
                }
            }
        }
        return CommandResult.success(this);
    }

    /**
     * Returns an empty list before a successful response; afterwards the command's own list is
     * returned, so callers share it.
     */
    public List<Product> getProducts() {
        return products == null ? Collections.<Product>emptyList() : products;
    }
}
