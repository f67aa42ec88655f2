/*
 * Sends a completed Google Play purchase to the backend for signature validation and updates local
 * state when the server accepts it. getJSON builds the request body from the Purchase's item type,
 * signature and original JSON. handleJsonSuccessResponse sets a preference flag through
 * AppPrefs.setTempLorveToPlusMember. It then posts an UpdateCurrentUserEvent carrying whatever
 * user the CurrentUserHolder currently holds.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.billing.util.Purchase;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.CurrentUserHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySignatureValidatorCommand extends APIv2JSONBodyCommand {
    private final Purchase purchase;
    private final BusProvider busProvider;
    private final CurrentUserHolder currentUserHolder;

    public GooglePlaySignatureValidatorCommand(AppApi appApi, BusProvider busProvider, CurrentUserHolder currentUserHolder, Purchase purchase) {
        super(appApi, ApiMethod.VALIDATE_MARKET_SIGNATURE);

        this.purchase = purchase;
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        JSONObject payload = new JSONObject();

        // The purchase goes as its original JSON string rather than a re-serialized object,
        // because the Play signature covers that exact text.
        payload.put("type", purchase.getItemType());
        payload.put("signature", purchase.getSignature());
        payload.put("purchase", purchase.getOriginalJson());

        return payload;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        // The flag is set before the event is posted, so listeners reacting to the event can
        // already read it.
        AppPrefs.setTempLorveToPlusMember(context);

        CurrentUser currentUser = currentUserHolder.getCurrentUser();
        busProvider.post(new UpdateCurrentUserEvent(currentUser));

        return CommandResult.success(this);
    }
}
