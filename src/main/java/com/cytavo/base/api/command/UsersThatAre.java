/*
 * Fetches one page of users in a category. The FRIENDS category is read from FriendsCache; every
 * other category is fetched from the server with a JSON request. getJSON builds the body, with
 * offset and limit derived from pageNumber and pageSize plus one look-ahead row.
 * handleJsonSuccessResponse fills users and sets hasMore, which results() and nextPageCommand()
 * then read. Each page is a fresh instance: nextPageCommand creates the next one with pageNumber +
 * 1. The object can be parcelled, though the users, filter and cache are not written.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.SharedConstants;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.FriendsCache;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.SearchFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersThatAre extends APIv2JSONBodyCommand implements PaginatedCommand<AppUser>, Parcelable {

	private static final String TAG = "command.UsersThatAre";

	/**
	 * Example: with pageSize 20, the server is asked for 21 rows. Getting 21 back means another
	 * page exists; the extra row is trimmed from results().
	 */
	private static final int LOOK_AHEAD = 1; // how much more info to request from the server to determine if there are more items

	public enum UserCategory {

		MY_FAVOURITES(ApiMethod.FIND_USERS, "{\"favs_only\": true}"),

		MY_BLOCKED_USERS(ApiMethod.FIND_USERS, "{\"blocked_only\": true}"),

		FRESH_MEAT(ApiMethod.FIND_USERS, "{\"fresh_meat\": true}"),

		/**
		 * There is no ApiMethod here; execute serves this category from FriendsCache instead of
		 * the server.
		 */
		FRIENDS(null, "{}");

		private final ApiMethod category;

		private final JSONObject criteria;

		private UserCategory(ApiMethod category, String criteria) {
			this.category = category;
			// Criteria strings are parsed once, when the enum is initialised. A malformed string
			// surfaces as a RuntimeException at class load.
			this.criteria = fromJSON(criteria);
		}

		ApiMethod apiMethod() {
			return category;
		}

		JSONObject criteria() {
			return criteria;
		}

		private static JSONObject fromJSON(String s) {
			try {
				return new JSONObject(s);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}

	}

	private final int pageNumber;

	/**
	 * Accumulates across execute or addUsers calls; it is never cleared.
	 */
	private final ArrayList<AppUser> users = Lists.newArrayList();

	private final UserCategory category;

	private final Location currentLocation;

	private final int pageSize;

	private boolean hasMore;

	private int count;

	private final boolean forceRefresh;

	private SearchFilter filter;

	private FriendsCache cache;

	UsersThatAre(UserCategory category, AppApi api, FriendsCache cache, Location userLocation,
			SearchFilter filter, int pageNumber, int pageSize, boolean forceRefresh) {
		super(api, category.apiMethod());
		this.cache = cache;
		this.category = category;
		this.currentLocation = userLocation;
		this.filter = filter;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.forceRefresh = forceRefresh;
	}

	public UsersThatAre(UserCategory category, AppApi api, FriendsCache cache, Location userLocation) {
		// Defaults: first page, a grid page of users, no filter.
		this(category, api, cache, userLocation, null, 0, SharedConstants.GRID_USERS_PER_PAGE, false);
	}

	public UsersThatAre(UserCategory category, AppApi api, FriendsCache cache, Location userLocation,
			boolean forceRefresh) {
		this(category, api, cache, userLocation, null, 0, SharedConstants.GRID_USERS_PER_PAGE, forceRefresh);
	}

	public UsersThatAre(UserCategory category, AppApi api, FriendsCache cache, Location userLocation,
			SearchFilter filter) {
		this(category, api, cache, userLocation, filter, 0, SharedConstants.GRID_USERS_PER_PAGE, false);
	}

	@Override
	protected JSONObject getJSON(Context client) throws JSONException {
		JSONObject json = new JSONObject();
		// Example: pageNumber 2 and pageSize 20 give offset 40 and limit 21.
		json.put("offset", pageNumber * pageSize);
		json.put("limit", pageSize + LOOK_AHEAD);
		// Only FRESH_MEAT with a filter merges the filter's JSON with the fresh_meat flag. Every
		// other case sends the category's fixed criteria.
		if (category == UserCategory.FRESH_MEAT && filter != null) {
			JSONObject criteria = filter.toJson();
			criteria.put("fresh_meat", true);
			json.put("criteria", criteria);
		} else {
			json.put("criteria", category.criteria());
		}
		if (currentLocation != null && !currentLocation.isUndefined()) {
			JSONObject location = this.currentLocation.toJson();
			// The accuracy field is dropped so the server receives only the remaining location
			// fields.
			if (location.has("accuracy")) {
				location.remove("accuracy");
			}
			json.put("location", location);
		}
		return json;
	}

	@Override
	public CommandResult execute(Context context) {
		// For friends, forceRefresh bypasses the cached page through refresh, otherwise the cached
		// page for pageNumber is used. The sender of each accepted request is added as a user.
		// hasMore mirrors the friends command's own paging rather than the look-ahead row.
		if (category == UserCategory.FRIENDS) {
			PaginatedCommand<FriendRequest> friends;
			if (forceRefresh) {
				friends = cache.refresh(FriendRequests.Type.ACCEPTED);
			} else {
				friends = cache.get(FriendRequests.Type.ACCEPTED, pageNumber);
			}
			CommandResult res = friends.execute(context);
			for (FriendRequest req : friends.results()) {
				AppUser u = req.from();
				users.add(u);
			}
			hasMore = friends.nextPageCommand() != null;
			return res;
		}
		return super.execute(context);
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse httpResponse, JSONObject jsonResponse) {
		CommandResult result = CommandResult.success(this);

		// A response containing "count" only sets the count and adds no users. In that case
		// hasMore stays false unless users were added through addUsers.
		if (jsonResponse.has("count")) {
			try {
				count = jsonResponse.getInt("count");
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing count from non-premium response: " + jsonResponse.toString(), e);
			}
		} else {
			result = parseUsersFrom(jsonResponse, result);
		}

		int expectedUsers = pageSize;
		// users.size() above pageSize means the look-ahead row arrived. Because users only grows,
		// this assumes a single response per instance.
		hasMore = users.size() > expectedUsers;
		return result;
	}

	private CommandResult parseUsersFrom(JSONObject jsonResponse, CommandResult result) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonResponse.getJSONArray("users");
		} catch (JSONException e) {
			Log.e(TAG, "Call returned invalid data, cannot process", e);
			jsonArray = null;
		}

		// A missing or malformed "users" array fails the whole command. Individual users that fail
		// to parse are only skipped.
		if (jsonArray == null) {
			return new CommandResult(this, CommandResult.Status.FAILURE);
		}
		for (int i = 0, m = jsonArray.length(); i < m; i++) {
			try {
				AppUser user = AppUser.fromJsonObject(jsonArray.getJSONObject(i));
				users.add(user);
				// Each parsed user is also stored in the shared user cache.
				service.getUserCache().storeUser(user);
			} catch (JSONException e) {
				Log.w(TAG, "Error parsing user from JSON, skipping for now", e);
			}
		}
		return result;
	}

	void addUsers(List<AppUser> addedUsers) {
		users.addAll(addedUsers);
	}

	void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int count() {
		return this.count;
	}

	@Override
	public List<AppUser> results() {
		// Only server-backed pages carry the extra look-ahead row, so FRIENDS results are returned
		// untrimmed even when hasMore is true.
		if (!hasMore || category == UserCategory.FRIENDS) {
			return users;
		} else {
			// make sure we remove the look ahead result!
			return users.subList(0, users.size() - LOOK_AHEAD);
		}
	}

	@Override
	public PaginatedCommand<AppUser> nextPageCommand() {
		// The next page never forces a refresh and reuses the same category, location, filter and
		// cache.
		return hasMore ? new UsersThatAre(category, service, cache, currentLocation, filter, pageNumber + 1, pageSize, false)
				: null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes must stay in the same order as the reads in the Parcel constructor. The category
		// name is written twice because the constructor consumes one copy for the super call and
		// one for the field.
		dest.writeString(category.name());
		dest.writeString(category.name());
		dest.writeParcelable(currentLocation, flags);
		dest.writeInt(pageNumber);
		dest.writeInt(pageSize);
		dest.writeByte(hasMore ? (byte) 1 : (byte) 0);
		dest.writeInt(count);
		dest.writeByte(forceRefresh ? (byte) 1 : (byte) 0);
	}

	private UsersThatAre(Parcel src) {
		// Restored instances have a null api, filter and cache and an empty users list, so they
		// cannot run the FRIENDS path or build the next page with a working api.
		super(null, UserCategory.valueOf(src.readString()).apiMethod());
		this.category = UserCategory.valueOf(src.readString());
		this.currentLocation = src.readParcelable(UsersThatAre.class.getClassLoader());
		this.pageNumber = src.readInt();
		this.pageSize = src.readInt();
		this.hasMore = src.readByte() == 1;
		this.count = src.readInt();
		this.forceRefresh = src.readByte() == 1;
	}

	public static final Parcelable.Creator<UsersThatAre> CREATOR = new Parcelable.Creator<UsersThatAre>() {
		@Override
		public UsersThatAre createFromParcel(Parcel source) {
			return new UsersThatAre(source);
		}

		@Override
		public UsersThatAre[] newArray(int size) {
			return new UsersThatAre[size];
		}
	};

}
