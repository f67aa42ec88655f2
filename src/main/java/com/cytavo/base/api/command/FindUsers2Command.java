/*
 * Searches for users by building a JSON body from FindUsersCriteria, parsing the returned user
 * list and preparing a follow-up command when more results exist. The body asks for one result
 * more than the page size; if that extra result arrives it is dropped and a command for the next
 * offset is stored for nextPageCommand. Every parsed user is written to the service's user cache,
 * while users blocked by the current user are left out of the results list. The f2p flag picks
 * between two API methods.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.SearchFilter;
import com.cytavo.base.utils.CurrentUserHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds users matching the given criteria. It is using
 * {@link APIv2JSONBodyCommand}, thus it sends JSON-ified parameters.
 */
public class FindUsers2Command extends APIv2JSONBodyCommand implements PaginatedCommand<AppUser> {
    private static final String TAG = "FindUsers2Command";

    /**
     * Filled only by handleJsonSuccessResponse; getUsers and results both return this same list.
     */
    private final List<AppUser> users = Lists.newLinkedList();
    private final FindUsersCriteria criteria;
    /**
     * Stays null when no extra result came back, which tells callers there is no next page.
     */
    private FindUsers2Command nextPageCommand;
    private final CurrentUserHolder currentUserHolder;

    public FindUsers2Command(AppApi service, FindUsersCriteria criteria
            , CurrentUserHolder currentUserHolder) {
        super(service, criteria.f2p ? ApiMethod.FIND_USERS_F2P : ApiMethod.FIND_USERS);
        this.criteria = criteria;
        this.currentUserHolder = currentUserHolder;
    }

    @Override protected JSONObject getJSON(Context context) throws JSONException {
        return criteriaToJson(criteria);
    }

    /**
     * Static so a body can be built from criteria alone. Example: maxResults 20 and offset 40 give
     * limit 21 and offset 40; offset 0 and maxResults 0 omit both keys entirely.
     */
    public static JSONObject criteriaToJson(FindUsersCriteria criteria) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("f2p", criteria.f2p);
        json.put("is_map", criteria.isMap);
        if (criteria.maxResults > 0) {
            // one extra result tells whether a next page exists
            json.put("limit", criteria.maxResults + 1);
        }
        if (criteria.offset > 0) {
            json.put("offset", criteria.offset);
        }
        // The same location object is sent under both "location" and "travel_location".
        if (criteria.location != null && !criteria.location.isUndefined()) {
            JSONObject location = new JSONObject();
            location.put("lat", criteria.location.getLatitude());
            location.put("lng", criteria.location.getLongitude());
            json.put("location", location);
            json.put("travel_location", location);
        }
        SearchFilter filter = criteria.searchFilter;
        if (filter != null) {
            JSONObject jsonFilter = filter.toJson();
            // map_bounds is a comma-separated string of south-west latitude, longitude, then
            // north-east latitude, longitude, e.g. "1.0,2.0,3.0,4.0". It is only sent when a
            // search filter exists; bounds without a filter are ignored.
            LatLngBounds bounds = criteria.getLatLngBounds();
            if (bounds != null) {
                LatLng southwest = bounds.southwest;
                LatLng northeast = bounds.northeast;
                jsonFilter.put("map_bounds",
                        southwest.latitude + "," + southwest.longitude + ","
                                + northeast.latitude + "," + northeast.longitude);
            }
            json.put("criteria", jsonFilter);
        }
        return json;
    }


    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {

        final JSONArray jsonUsers;
        try {
            // A missing "users" array fails the whole command, while bad individual entries below
            // are only skipped.
            jsonUsers = jsonObject.getJSONArray("users");

        } catch(JSONException e) {
            Log.e(TAG, "Call returned invalid data, cannot process", e);
            return CommandResult.failure(this);
        }

        int uc = jsonUsers.length();
        // A value of 0 or less turns paging off. For example, with maxResults 20 and 21 users returned,
        // the 21st is dropped and the next page starts at offset + 20.
        if (criteria.maxResults > 0 && uc > criteria.maxResults) {
            // Issue a follow-up command
            createNextPageCommand();
            uc--;
        }
        for (int i = 0; i < uc; i++) {
            try {
                JSONObject jsonUser = jsonUsers.getJSONObject(i);
                AppUser user = AppUser.fromJsonObject(jsonUser);
                // Blocked users are still stored in the cache; only the result list excludes them.
                // A current user must be present in currentUserHolder.
                if (!currentUserHolder.getCurrentUser().isBlocked(user)) {
                    users.add(user);
                }
                service.getUserCache().storeUser(user);

            } catch(JSONException e) {
                // A skipped entry still counts toward the page, so a page can hold fewer than
                // maxResults users.
                Log.w(TAG, "Error parsing a json user, skipping for now", e);
            }
        }
        return CommandResult.success(this);
    }

    private void createNextPageCommand() {
        // The offset advances by maxResults, not by the number of users kept, so skipped or
        // blocked entries don't shift later pages; offset 20 with maxResults 20 gives 40.
        nextPageCommand = new FindUsers2Command(getService(),
                criteria.withOffset(criteria.offset + criteria.maxResults), currentUserHolder);
    }

    @Override
    protected CommandResult handleJsonFailureResponse(Context context, ApiResponse response, JSONObject jsonObject) {
        return super.handleJsonFailureResponse(context, response, jsonObject);
    }

    public List<AppUser> getUsers() {
        return users;
    }

    @Override
    public List<AppUser> results() {
        return users;
    }

    @Override
    public PaginatedCommand<AppUser> nextPageCommand() {
        return nextPageCommand;
    }

    private FindUsersCriteria getCriteria() {
        return criteria;
    }
}
