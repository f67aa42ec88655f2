/*
 * Sends a favorite or unfavorite request for one user and, on success, posts the server's full
 * list of favorite ids on the event bus. The action given to the constructor picks the API method
 * and is echoed in the posted event together with the uid, so subscribers learn both what changed
 * and the resulting list.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.FavListUpdated;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUserCommand extends APIv2Command {

    private final BusProvider busProvider;
    private final String uid;
    private final FavListUpdated.Action action;

    public FavoriteUserCommand(AppApi service, BusProvider busProvider, FavListUpdated.Action action, String uid) {
        // The uid goes to the superclass as the argument of the chosen method; any action other
        // than FAV maps to UNFAV_USER.
        super(service, action == FavListUpdated.Action.FAV ? ApiMethod.FAV_USER
                : ApiMethod.UNFAV_USER, uid);
        this.uid = uid;
        this.busProvider = busProvider;
        this.action = action;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {
        List<String> favs = Lists.newLinkedList();
        try {
            // If "favs" is missing or an entry can't be read as a string, no event is posted and
            // the command fails, so a partial list never reaches subscribers.
            JSONArray jsonFavs = jsonObject.getJSONArray("favs");
            int favCount = jsonFavs.length();
            for (int i = 0; i < favCount; i++) {
                favs.add(jsonFavs.getString(i));
            }
            busProvider.post(new FavListUpdated(action, uid, favs));
        } catch(JSONException e) {
            return CommandResult.failure(this);
        }
        return CommandResult.success(this);
    }
}
