/*
 * Lists Google Play products and runs a purchase for the one the user taps. On the first view
 * creation it asks the backend for product IDs, sets up the billing helper, and queries Google
 * Play for those IDs. It then fills an adapter in backend order and skips any ID that Google Play
 * did not return. A tap starts the matching purchase flow with a JSON payload. The result comes
 * back through onActivityResult into the helper, which calls the shared purchase-finished
 * listener. purchaseInProgress and mProductNowPurchasing are state shared between purchase and
 * that listener.
 */
package com.lorveto.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToPlusActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.utils.KochavaEventTracker;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GetProductsCommand;
import com.cytavo.base.billing.util.IabHelper;
import com.cytavo.base.billing.util.IabResult;
import com.cytavo.base.billing.util.Inventory;
import com.cytavo.base.billing.util.Purchase;
import com.cytavo.base.billing.util.SkuDetails;
import com.cytavo.base.event.PurchaseEvent;
import com.cytavo.base.model.CurrentUser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayProductsFragment extends BaseLorveToFragment {

    /**
     * The same request code is passed to both launch calls, so results of either purchase flow
     * come back with it.
     */
    public static final int GOOGLE_PLAY_PURCHASE_REQUEST_CODE = 1000;
    private static final String TAG = "GooglePlayProductsFragment";
    //----------------------------------------------------------------------------------------------
    // Member Variables
    //----------------------------------------------------------------------------------------------
    //region

    private ListView productList;
    private ProductAdapter<SkuDetails> adapter;
    private IabHelper iabHelper;
    private LorveToPlusActivity attachedActivity;
    private View loadingView;
    /**
     * Blocks a second purchase while one is open. purchase sets it, and the listener clears it
     * first on both success and failure.
     */
    private boolean purchaseInProgress = false;
    /**
     * The product that was tapped. The listener reads its price and currency, then clears it.
     */
    private SkuDetails mProductNowPurchasing;
    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // Cleared before the failure check, so a failed purchase lets the user tap again.
            purchaseInProgress = false;
            if (result.isFailure()) {
                Toast.makeText(getActivity(), R.string.unknown_comm_failure_body, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Error purchasing: " + result);
                mProductNowPurchasing = null;
                return;
            }

            // The source defaults to the unidentified event name unless the host activity's intent
            // carries a GSPLUS_SOURCE extra.
            String gsPlusSource = LorveToPlusSource.UNIDENTIFIED.getEventName();
            if (getActivity().getIntent().getExtras() != null &&
                    getActivity().getIntent().getExtras().getString("GSPLUS_SOURCE") != null) {
                gsPlusSource = getActivity().getIntent().getExtras().getString("GSPLUS_SOURCE");
            }

            // Keeps only digits and dots of the formatted price, so "$4.99" becomes "4.99" and
            // "US$1,299.00" becomes "1299.00".
            info.setPriceAmount(mProductNowPurchasing.getPrice().replaceAll("[^\\d.]", ""));
            info.setPriceCurrencyCode(mProductNowPurchasing.getCurrency());
            LorveTo.current.getBusProvider().post(new PurchaseEvent(info, gsPlusSource));

            Log.d(TAG, "Valid purchase, yippie!");
            try {
                // A throw from the sync is caught, so the user is still marked premium and still
                // sees the success dialog.
                getLorveToApplication().getBilling().syncGooglePlayPurchases();
            } catch (Throwable t) {
                mProductNowPurchasing = null;
            }
            mProductNowPurchasing = null;
            // Sets the local premium flag at once, then asks the repository to reload the user.
            LorveTo.currentUser().setPremium(true);
            LorveTo.current.getCurrentUserRepository().refreshCurrentUser();
            KochavaEventTracker.trackKochavaSubscribeEvent(LorveTo.currentUser().getUserId(), LorveTo.currentUser().getUsername());
            // The dialog cannot be cancelled, so OK is the only way out. OK opens the dashboard
            // only if the fragment is still attached.
            new AlertDialog.Builder(getLorveToActivity())
                    .setMessage(R.string.success_payment_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_string, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != attachedActivity)
                                attachedActivity.launchDashboard(true);
                        }
                    }).create().show();
            return;
        }
    };
    //endregion

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per instance and kept across configuration changes by setRetainInstance.
        // onDestroy disposes of it.
        iabHelper = new IabHelper(getActivity(), "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        KochavaEventTracker.trackKochavaSubscriptionPageEvent(
                LorveTo.currentUser().getUserId(),
                LorveTo.currentUser().getUsername());

        // Retaining the instance keeps the adapter, helper and purchase state across re-creation,
        // and onCreateView relies on the adapter to skip reloading.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after dispose, so onActivityResult stops forwarding results.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LorveToPlusActivity or the cast throws. The fragment registers itself
        // there, and onDetach removes it.
        attachedActivity = (LorveToPlusActivity) context;
        attachedActivity.setAttachedFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (attachedActivity != null) {
            attachedActivity.clearAttachedFragment();
            attachedActivity = null;
        }
    }

    // Set up billing, then look up the backend products on Google Play
    private void initBilling(final List<GetProductsCommand.Product> backendProducts) {
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, nothing is queried and the adapter stays null, so the next view
                // creation requests the products again.
                if (!result.isSuccess())
                    return;

                loadProductsFromGooglePlay(backendProducts);
            }
        });
    }

    private void loadProductsFromGooglePlay(List<GetProductsCommand.Product> backendProducts) {
        // IDs are kept in backend order, and that order decides the order of the rows.
        final List<String> requestedProducts = Lists.newLinkedList();
        for (GetProductsCommand.Product product : backendProducts) {
            requestedProducts.add(product.getId());
        }

        // query Google Play for the details of the backend products
        iabHelper.queryInventoryAsync(true, requestedProducts, new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // Drops the result once isBound reports false, so no views are touched.
                if (!isBound())
                    return;

                if (!result.isSuccess()) {
                    Log.e("Non-success result from google play");
                    return;
                }

                // Show the returned product details in the list.
                adapter = new ProductAdapter<>(getActivity().getApplicationContext());
                productList.setAdapter(adapter);
                for (String product : requestedProducts) {
                    SkuDetails skuDetails = inv.getSkuDetails(product);
                    // An ID that is missing from the inventory gets no row.
                    if (skuDetails != null)
                        adapter.addProduct(skuDetails.getDescription(),
                                skuDetails.getPrice(),
                                skuDetails);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_androidmarketproducts, container, false);
        init(rootView);

        // Load the products only if they have not been loaded yet
        if (adapter == null) {
            loadingView.setVisibility(View.VISIBLE);
            productList.setVisibility(View.INVISIBLE);
            final GetProductsCommand command = new GetProductsCommand(getLorveToApi(), GetProductsCommand.Vendor.ANDROID_MARKET);
            // The handler gets the loading and list views. On success it starts billing setup with
            // the products the command holds.
            executeInActivity(command, new FragmentLoadingCommandHandler(this, loadingView, productList) {

                @Override
                public void onCommandSuccessResult(CommandResult commandResult) {
                    super.onCommandSuccessResult(commandResult);
                    initBilling(command.getProducts());
                }
            });
        } else {
            // The retained adapter is attached to the new list view without a new request.
            loadingView.setVisibility(View.INVISIBLE);
            productList.setVisibility(View.VISIBLE);
            productList.setAdapter(adapter);
        }
        return rootView;
    }

    private void init(View layout) {
        layout.findViewById(R.id.img_androidmarket).setVisibility(View.VISIBLE);
        productList = (ListView) layout.findViewById(R.id.productList);
        loadingView = layout.findViewById(R.id.loading);

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final CurrentUser user = LorveTo.currentUser();

                // Taps from a free-to-play user are ignored and only logged.
                if (user.isFreeToPlayUser()) {
                    Log.w(TAG, "Somehow trying to purchase as the f2p user, this should never happen, aborting attempt");
                    return;
                }

                // The row item is the adapter's Product, whose backingProduct was set to the
                // SkuDetails when it was added.
                ProductAdapter.Product productForFilledView = (ProductAdapter.Product) adapterView.getItemAtPosition(position);
                SkuDetails skuDetails = (SkuDetails) productForFilledView.backingProduct;
                KochavaEventTracker.trackKochavaEventClickOnThePackageWithName(
                        user.getUserId(), user.getUsername(),
                        skuDetails.getTitle());

                if (skuDetails != null) {
                    purchase(user, skuDetails);
                }
            }
        });
    }

    private void purchase(CurrentUser user, SkuDetails product) {
        JSONObject data = new JSONObject();
        try {
            // The payload is {"username": lower-cased username, "uid": user id}. If a put throws,
            // whatever was built so far is sent.
            data.put("username", user.getUsername().toLowerCase());
            data.put("uid", user.getLorveToUser().getUserId());
        } catch (JSONException e) {
            // ignore; the payload is sent as far as it was built
        }

        final String sku = product.getSku();
        // A tap while a purchase is pending shows the generic failure toast and leaves the state
        // untouched.
        if (purchaseInProgress) {
            Toast.makeText(getActivity(), R.string.unknown_comm_failure_body, Toast.LENGTH_SHORT).show();
            return;
        }
        purchaseInProgress = true;
        mProductNowPurchasing = product;

        // The developer payload carries the username and uid
        if (TextUtils.equals("inapp", product.getType())) {
            iabHelper.launchPurchaseFlow(getActivity(), sku, GOOGLE_PLAY_PURCHASE_REQUEST_CODE, purchaseFinishedListener, data.toString());
        } else {
            if (TextUtils.equals("subs", product.getType())) {
                iabHelper.launchSubscriptionPurchaseFlow(getActivity(), sku, GOOGLE_PLAY_PURCHASE_REQUEST_CODE, purchaseFinishedListener, data.toString());
            } else {
                throw new IllegalStateException("Can't get here if not inapp or subscription!");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null) {
            // Every result is passed to the helper, which completes a pending purchase through
            // purchaseFinishedListener.
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
