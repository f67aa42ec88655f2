/*
 * Holds a user profile that is parsed from JSON and written back to JSON. That JSON string also
 * serves as its Parcel form: writeToParcel stores toJson() and CREATOR parses it through the
 * private constructor. Parsing takes either a nested "profile" object, from which only the age is
 * read, or a flat layout with every field. toJson always writes the flat layout. Output goes
 * through SkipNullsJsonObject, which drops empty strings, the text "null" and non-positive ints,
 * so those values come back as the parser's defaults.
 */
package com.cytavo.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AppUser
        implements Parcelable {


    public enum OnlineStatus {
        OFFLINE(0), ONLINE(1), AWAY(2);

        private final int code;

        OnlineStatus(int code) {
            this.code = code;
        }

        /**
         * A linear search over the constants. A code with no match, such as 7, yields OFFLINE, so
         * this never returns null.
         */
        public static OnlineStatus fromCode(int code) {
            for (OnlineStatus onlineStatus : values()) {
                if (onlineStatus.code == code) {
                    return onlineStatus;
                }
            }
            return OFFLINE;
        }

        public int code() {
            return code;
        }
    }

    /**
     * A single static instance built with the two-argument constructor, using the same fixed
     * string as id and username. The setters mutate it for every caller that uses it.
     */
    public static final AppUser FREE_TO_PLAY_USER = new AppUser("f2p", "f2p");

    private final String id;
    private final String username;
    private final String appId;

    private RemoteImage profile_image;
    private ProfileAudio profile_audio;
    /**
     * These two lists are final and are filled only by the flat-layout parse. Their getters hand
     * out the lists themselves, not copies.
     */
    private final List<String> ethnicities = Lists.newLinkedList();
    private final List<String> looking_for_types = Lists.newLinkedList();

    private String status;
    private String story;
    private String city;

    private Location currentLocation;
    /**
     * -1 is the starting value only for the two-argument constructor. The JSON constructor
     * replaces it (age defaults to 18, image_count to 0), and toJson never writes it because
     * putInt skips values below 1.
     */
    private int age = -1;
    private int image_count = -1;
    private int height;
    private int weight;

    private List<String> languages;
    private List<RemoteImage> images;

    private OnlineStatus onlineStatus;

    private String role;
    private String looking_for_role;

    private String build;
    private String hair_color;
    private String eye_color;
    private String facial_hair;
    private String tattoos;
    private String piercings;
    private String alcohol;
    private String smoker;
    private String relationship_status;
    private String resolved_city;
    private String resolved_state;
    private String resolved_country;
    private String last_online;
    private int last_online_timestamp;
    private String account_status;
    private boolean hide_exact_location;
    private ArrayList<String> private_access;
    public int getLast_online_timestamp() {
        return last_online_timestamp;
    }

    public void setLast_online_timestamp(int last_online_timestamp) {
        this.last_online_timestamp = last_online_timestamp;
    }


    /**
     * Starts OFFLINE with empty lists and the app id "gs". That is the same app value the JSON
     * constructor falls back to when "app" is missing.
     */
    public AppUser(String id, String username) {
        this.onlineStatus = OnlineStatus.OFFLINE;
        this.images = Lists.newArrayList();
        this.languages = Lists.newLinkedList();
        this.private_access = new ArrayList<>();
        this.id = id;
        this.username = username;
        this.appId = "gs";
    }

    /**
     * The lists are created before parsing because addItemsToList and the images branch append to
     * them.
     */
    private AppUser(JSONObject source) throws JSONException {
        this.onlineStatus = OnlineStatus.OFFLINE;
        this.images = Lists.newArrayList();
        this.languages = Lists.newLinkedList();
        this.private_access = new ArrayList<>();

        // "id" takes precedence. Otherwise "_id" is used, and if both are absent optString leaves
        // the id as "".
        if (source.has("id")) {
            this.id = source.getString("id");
        } else {
            this.id = source.optString("_id");
        }

        // The username is mandatory: getString throws JSONException when it is missing, and
        // construction aborts.
        this.username = source.getString("username");
        this.appId = source.optString("app", "gs");

        // "online_status" wins over "on_status". With neither present, code 0 gives OFFLINE.
        if (source.has("online_status")) {
            this.onlineStatus = OnlineStatus.fromCode(source.getInt("online_status"));
        } else {
            this.onlineStatus = OnlineStatus.fromCode(source.optInt("on_status", 0));
        }

        JSONObject locationObject = source.optJSONObject("location");
        // JSONObject.put returns the same object, so accuracy 100 is written into the caller's own
        // "location" object before Location reads it.
        this.currentLocation = locationObject != null
                               //add a fixed geolocation accuracy
                               ? new Location(locationObject.put("accuracy", 100))
                               : null;

        this.profile_image = RemoteImage.fromJson(source.optJSONObject("profile_image"));

        // With no "images" key, the list keeps its empty initial state. When the key is present,
        // its contents replace the list.
        this.image_count = source.optInt("image_count", 0);
        if (source.has("images")) {
            this.images.clear();
            this.images.addAll(RemoteImage.fromJsonArray(source.getJSONArray("images")));
        }

        // ProfileAudio.fromJson returns null when there is no "profile_audio" object, so
        // profile_audio may be null afterward.
        this.profile_audio = ProfileAudio.fromJson(source.optJSONObject("profile_audio"));

        // In the nested form, only the age is read (default 18). Height, weight, the lists and
        // every string field keep their defaults: 0, empty or null.
        if (source.has("profile")) {
            age = source.getJSONObject("profile").optInt("age", 18);
        } else {
            height = source.optInt("height", 0);
            weight = source.optInt("weight", 0);
            age = source.optInt("age", 18);
            addItemsToList(source.optJSONArray("ethnicities"), ethnicities);
            addItemsToList(source.optJSONArray("looking_for_types"), looking_for_types);
            addItemsToList(source.optJSONArray("languages"), languages);

            // The null fallback keeps absent fields null rather than "", so the getters return
            // null for anything not sent.
            role = source.optString("role", null);
            looking_for_role = source.optString("looking_for_role", null);
            status = source.optString("status", null);
            story = source.optString("story", null);
            city = source.optString("city", null);
            build = source.optString("build", null);
            hair_color = source.optString("hair_color", null);
            eye_color = source.optString("eye_color", null);
            facial_hair = source.optString("facial_hair", null);
            tattoos = source.optString("tattoos", null);
            piercings = source.optString("piercings", null);
            alcohol = source.optString("alcohol", null);
            smoker = source.optString("smoker", null);

            relationship_status = source.optString("relationship_status", null);

            JSONObject resolvedLocation = source.optJSONObject("resolved_location"); //Secondary city,state, and country
            // With no "resolved_location", all three resolved fields stay null, and toJson then
            // omits the block.
            if (resolvedLocation != null) {
                resolved_city = resolvedLocation.optString("city", null);
                resolved_state = resolvedLocation.optString("state", null);
                resolved_country = resolvedLocation.optString("country", null);
            }

            last_online = source.optString("last_online", null);
            last_online_timestamp = source.optInt("last_online_timestamp");
            account_status = source.optString("account_status", null);

            // Accepts either form of the flag. For example, 1 or true give true, while 0, false or
            // a missing key give false.
            hide_exact_location = source.optInt("hide_exact_location") != 0 || source.optBoolean("hide_exact_location");

            if(source.optJSONArray("private_access") != null){
            addItemsToList(source.optJSONArray("private_access"), private_access);
            }
        }
    }

    /**
     * Appends each element as a string without clearing the target, so existing entries stay. A
     * null array adds nothing.
     */
    private static void addItemsToList(final JSONArray source, List<String> target) throws
                                                                                   JSONException {
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                target.add(source.getString(i));
            }
        }
    }

    /**
     * Creates a new AppUser from a JSON Object.
     */
    public static AppUser fromJsonObject(JSONObject value) throws JSONException {
        // Delegates to the private constructor. Any JSONException from a missing required field
        // reaches the caller.
        try {
            return new AppUser(value);
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Treats null, "" and the literal text "null" in any case (for example "NULL") as empty.
     */
    private static boolean isEmptyOrNull(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is flattened to one JSON string. A serialization error becomes an
        // unchecked RuntimeException instead of a partial parcel.
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            throw new RuntimeException("Bad json?", e);
        }
    }

    public static final Creator<AppUser> CREATOR
            = new Creator<AppUser>() {
        @Override
        public AppUser createFromParcel(Parcel source) {
            // Since toJson writes no "profile" key, this parse always takes the flat-layout
            // branch.
            String json = source.readString();
            try {
                return new AppUser(new JSONObject(json));
            } catch (JSONException e) {
                throw new RuntimeException("Bad json?", e);
            }
        }

        @Override
        public AppUser[] newArray(int size) {
            return new AppUser[size];
        }
    };

    public String getUserId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOnline() {
        return onlineStatus == OnlineStatus.ONLINE;
    }

    public boolean isAway() {
        return onlineStatus == OnlineStatus.AWAY;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    public Location getLocation() {
        // Never returns null: a user with no location gets Location.UNDEFINED.
        return currentLocation != null ?  currentLocation : Location.UNDEFINED;
    }

    public int getAge() {
        return age;
    }

    @Deprecated
    private String getEthnicity() {
        // Returns only the first of possibly several entries, or null when the list is empty.
        return ethnicities.isEmpty() ? null : ethnicities.get(0);
    }

    public List<String> getEthnicities() {
        return ethnicities;
    }

    public String getStory() {
        return story;
    }

    public String getPosition() {
        return role;
    }

    public String getLookingForPosition() {
        return looking_for_role;
    }

    public List<String> getLookingFor() {
        return looking_for_types;
    }

    public RemoteImage getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(RemoteImage profile_image) {
        this.profile_image = profile_image;
    }

    /**
     * Returns the same field as getProfile_image.
     */
    public RemoteImage getProfileImage() {
        return profile_image;
    }

    public ProfileAudio getProfileAudio() {
        return profile_audio;
    }

    /**
     * The value is 0 when the source gave none or used the nested "profile" form.
     */
    public int getHeightInches() {
        return height;
    }

    public int getWeightPounds() {
        return weight;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<RemoteImage> getImageFiles() {
        return images;
    }

    public String getCity() {
        return city;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public String getBuild() {
        return build;
    }

    public String getEyeColor() {
        return eye_color;
    }

    public String getFacialHair() {
        return facial_hair;
    }

    public String getHairColor() {
        return hair_color;
    }

    public String getPiercings() {
        return piercings;
    }

    public String getSmoker() {
        return smoker;
    }

    public String getTattoos() {
        return tattoos;
    }

    public String getRelationshipStatus() {
        return relationship_status;
    }

    public String getResolvedCity() {
        return resolved_city;
    }

    private String getResolvedCountry() {
        return resolved_country;
    }

    public String getResolvedState() {
        return resolved_state;
    }

    public String getLastOnline() {
        return last_online;
    }

    public String getAccountStatus() {
        return account_status;
    }

    public boolean isLocationHidden() {
        return hide_exact_location;
    }

    public void setLocationHidden(boolean hidden){
        this.hide_exact_location = hidden;
    }

    public void setCurrentLocation(Location loc){
        currentLocation = loc;
    }

    public ArrayList<String> getPrivateAccess() {
        return private_access;
    }

    public void setPrivateAccess(ArrayList<String> private_access) {
        this.private_access = private_access;
    }
    public JSONObject toJson() throws JSONException {
        // The inherited put is used for objects, booleans and the timestamp, which are always
        // written. putString and putInt filter their values.
        final SkipNullsJsonObject json = new SkipNullsJsonObject();
        json.put("id", this.id);
        json.put("username", this.username);
        json.put("app", this.appId);
        // A null status is written as code 0, which parses back as OFFLINE.
        json.put("online_status", onlineStatus != null ? onlineStatus.code() : 0);

        if (currentLocation != null) {
            json.put("location", currentLocation.toJson());
        }
        if (profile_audio != null) {
            json.put("profile_audio", profile_audio.toJson());
        }

        if (profile_image != null) {
            json.put("profile_image", profile_image.toJson());
        }

        // putInt drops values of 0 or less. For example, height 0 is omitted and parses back as 0,
        // and an omitted age parses back as the default 18.
        json.putInt("image_count", image_count);

        json.putInt("height", height);
        json.putInt("weight", weight);
        json.putInt("age", age);

        json.putString("city", city);
        json.putString("role", role);
        json.putString("looking_for_role", looking_for_role);

        // An empty list is omitted, and the reader then leaves the list empty, so the round trip
        // is unchanged.
        if (!ethnicities.isEmpty()) {
            json.put("ethnicities", new JSONArray(ethnicities));
        }

        if (looking_for_types.size() != 0) {
            json.put("looking_for_types", new JSONArray(looking_for_types));
        }

        json.putString("status", status);
        json.putString("story", story);

        // Each image is serialized through its own toJson. The array is written only when at least
        // one image exists.
        if (images != null && !images.isEmpty()) {
            final JSONArray array = new JSONArray();
            for (RemoteImage imageFile : images) {
                array.put(imageFile.toJson());
            }
            json.put("images", array);
        }

        if (languages != null && !languages.isEmpty()) {
            json.put("languages", new JSONArray(languages));
        }

        json.putString("build", build);
        json.putString("hair_color", hair_color);
        json.putString("eye_color", eye_color);
        json.putString("facial_hair", facial_hair);
        json.putString("tattoos", tattoos);
        json.putString("piercings", piercings);
        json.putString("alcohol", alcohol);
        json.putString("smoker", smoker);
        json.putString("relationship_status", relationship_status);

        //The resolved location is only written when all of its parts are known
        if (resolved_city != null && resolved_state != null && resolved_country != null) {
            JSONObject resolvedLocation = new JSONObject();
            resolvedLocation.put("city", resolved_city);
            resolvedLocation.put("state", resolved_state);
            resolvedLocation.put("country", resolved_country);
            json.put("resolved_location", resolvedLocation);
        }
        json.putString("last_online", last_online);
        // Written with plain put, so a timestamp of 0 still appears in the output.
        json.put("last_online_timestamp", last_online_timestamp);
        json.putString("account_status", account_status);

        // Always written as a boolean, which the reader's optBoolean check accepts.
        json.put("hide_exact_location", hide_exact_location);

        // Copied element by element into a new array. The key is omitted when the list is null or
        // empty.
        if (private_access != null && !private_access.isEmpty()) {
            final JSONArray array = new JSONArray();
            for (String fileId : private_access) {
                array.put(fileId);
            }
            json.put("private_access", array);
        }

        return json;
    }

    public void updateLocation(Location loc) {
        // Has the same effect as setCurrentLocation.
        this.currentLocation = loc;
    }

    /**
     * Carries only the audio file name. The parcel stores that single string, and JSON stores it
     * under "name".
     */
    public static class ProfileAudio implements Parcelable {
        public String audioName;
        public static final Creator<ProfileAudio> CREATOR = new Creator<ProfileAudio>() {
            @Override
            public ProfileAudio createFromParcel(Parcel in) {
                return new ProfileAudio(in);
            }

            @Override
            public ProfileAudio[] newArray(int size) {
                return new ProfileAudio[size];
            }
        };

        protected ProfileAudio(Parcel in) {
            this.audioName = in.readString();
        }

        protected ProfileAudio(String audioName) {
            this.audioName = audioName;
        }

        /**
         * A null input returns null. An object without "name" gives a name of "".
         */
        static ProfileAudio fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            String audioName = json.optString("name", "");
            return new ProfileAudio(audioName);
        }

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("name", audioName);
            return ret;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.audioName);
        }
    }

    /**
     * Holds the output filters for toJson: putString skips values that isEmptyOrNull accepts, and
     * putInt skips zero and negatives. Both return this, so calls can be chained like put.
     */
    private static class SkipNullsJsonObject extends JSONObject {
        public JSONObject putString(String key, String value) throws JSONException {
            if (!isEmptyOrNull(value)) {
                return super.put(key, value);
            }
            return this;
        }

        public JSONObject putInt(String key, int value) throws JSONException {
            if (value > 0) {
                super.put(key, value);
            }
            return this;
        }
    }

}
