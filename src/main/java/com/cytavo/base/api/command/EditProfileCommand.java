/*
 * Encodes an edited LocalProfile as a request body with a three-state rule. For numeric and
 * single-string fields, a positive number or non-empty string is sent as a value, a negative
 * number or empty string is listed under unset, and zero or null is left out. Ethnicity is sent
 * when non-empty and cleared when empty. The looking-for and language lists are sent whenever they
 * are non-null. After a JSON success, the returned user updates the held current user and an
 * UpdateCurrentUserEvent is posted. execute then maps the parent's outcome onto this command.
 * LocalProfile crosses component boundaries as a Parcelable, so its write and read orders must
 * match field for field.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.utils.CurrentUserHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the edited local profile to the backend, listing cleared fields under "unset", and updates the current user
 * from the user returned by the server.
 */
public class EditProfileCommand extends APIv2JSONBodyCommand {

    private static final String TAG = "EditProfileCommand";

    private final CurrentUserHolder holder;
    private final LocalProfile profile;

    private final BusProvider busProvider;

    /**
     * Set from the user object of the last successful response.
     */
    private AppUser updatedUser;

    @SuppressWarnings("unused")
    public EditProfileCommand(AppApi service, BusProvider busProvider, CurrentUserHolder holder, LocalProfile profile) {
        super(service, ApiMethod.EDIT_PROFILE);

        this.busProvider = busProvider;
        this.holder = holder;
        this.profile = profile;
    }

    /**
     * The test for sending a string: non-null and non-empty.
     */
    private static boolean isValid(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * True only for the empty string. A null string means the field was not touched, so it is
     * neither sent nor cleared.
     */
    private static boolean isUnset(String value) {
        return value != null && "".equals(value);
    }

    /**
     * Public and static, so the same value object can be built without running a command. Example:
     * age 30 adds "age": 30, while age 0 or -1 adds nothing here.
     */
    public static JSONObject localProfileToJson(LocalProfile profile) throws JSONException {

        JSONObject json = new JSONObject();
        if (profile.age > 0) {
            json.put(MutableProfileField.AGE.getBackendKey(), profile.age);
        }

        if (profile.weight > 0) {
            json.put(MutableProfileField.WEIGHT.getBackendKey(), profile.weight);
        }

        if (profile.height > 0) {
            json.put(MutableProfileField.HEIGHT.getBackendKey(), profile.height);
        }

        // ethnicity is final and never null, so only emptiness is checked. An empty list is
        // handled on the unset side instead.
        if (!profile.ethnicity.isEmpty()) {
            json.put(MutableProfileField.ETHNICITIES.getBackendKey(), new JSONArray(profile.ethnicity));
        }

        setIfValid(json, MutableProfileField.STATUS, profile.status);
        setIfValid(json, MutableProfileField.STORY, profile.story);
        setIfValid(json, MutableProfileField.ROLE, profile.position);
        setIfValid(json, MutableProfileField.LOOKING_FOR_ROLE, profile.lookingForPosition);
        setIfValid(json, MutableProfileField.CITY, profile.location);

        // These two lists are sent whenever they are non-null, even when empty, and they never
        // appear in the unset array. An empty list therefore goes out as an empty JSON array.
        if (profile.lookfor != null) {
            json.put(MutableProfileField.LOOKING_FOR_TYPES.getBackendKey(), new JSONArray(profile.lookfor));
        }

        if (profile.languages != null) {
            json.put(MutableProfileField.LANGUAGES.getBackendKey(), new JSONArray(profile.languages));
        }

        setIfValid(json, MutableProfileField.RELATIONSHIP_STATUS, profile.relationshipStatus);
        setIfValid(json, MutableProfileField.HAIR_COLOR, profile.hairColor);
        setIfValid(json, MutableProfileField.EYE_COLOR, profile.eyeColor);
        setIfValid(json, MutableProfileField.BUILD, profile.build);
        setIfValid(json, MutableProfileField.FACIAL_HAIR, profile.facialHair);
        setIfValid(json, MutableProfileField.TATTOOS, profile.tattoos);
        setIfValid(json, MutableProfileField.PIERCINGS, profile.piercings);
        setIfValid(json, MutableProfileField.ALCOHOL, profile.alcohol);
        setIfValid(json, MutableProfileField.SMOKER, profile.smoker);

        return json;
    }

    private static void setIfValid(JSONObject json, MutableProfileField field, String value) throws JSONException {
        if (isValid(value)) {
            json.put(field.getBackendKey(), value);
        }
    }

    private static void unsetIfNeeded(JSONArray unsetArray, MutableProfileField field, String value) {
        if (isUnset(value)) {
            unsetArray.put(field.getBackendKey());
        }
    }

    /**
     * Negative numbers mark cleared numeric fields, and an empty ethnicity list is mapped to the
     * empty-string marker so that it is cleared. Example: weight -1 puts "weight" here, while
     * weight 0 leaves it out.
     */
    public static JSONArray localProfileToUnsetValues(LocalProfile profile) {
        JSONArray unsetArray = new JSONArray();

        // int
        if (profile.age < 0) {
            unsetArray.put(MutableProfileField.AGE.getBackendKey());
        }
        if (profile.weight < 0) {
            unsetArray.put(MutableProfileField.WEIGHT.getBackendKey());
        }
        if (profile.height < 0) {
            unsetArray.put(MutableProfileField.HEIGHT.getBackendKey());
        }

        // array
        unsetIfNeeded(unsetArray, MutableProfileField.ETHNICITIES, profile.ethnicity.isEmpty() ? "" : null);

        // string
        unsetIfNeeded(unsetArray, MutableProfileField.STATUS, profile.status);
        unsetIfNeeded(unsetArray, MutableProfileField.STORY, profile.story);
        unsetIfNeeded(unsetArray, MutableProfileField.ROLE, profile.position);
        unsetIfNeeded(unsetArray, MutableProfileField.LOOKING_FOR_ROLE, profile.lookingForPosition);
        unsetIfNeeded(unsetArray, MutableProfileField.CITY, profile.location);

        // enum
        unsetIfNeeded(unsetArray, MutableProfileField.RELATIONSHIP_STATUS, profile.relationshipStatus);
        unsetIfNeeded(unsetArray, MutableProfileField.HAIR_COLOR, profile.hairColor);
        unsetIfNeeded(unsetArray, MutableProfileField.EYE_COLOR, profile.eyeColor);
        unsetIfNeeded(unsetArray, MutableProfileField.BUILD, profile.build);
        unsetIfNeeded(unsetArray, MutableProfileField.FACIAL_HAIR, profile.facialHair);
        unsetIfNeeded(unsetArray, MutableProfileField.TATTOOS, profile.tattoos);
        unsetIfNeeded(unsetArray, MutableProfileField.PIERCINGS, profile.piercings);
        unsetIfNeeded(unsetArray, MutableProfileField.ALCOHOL, profile.alcohol);
        unsetIfNeeded(unsetArray, MutableProfileField.SMOKER, profile.smoker);

        // lookfor and languages are never listed here, whatever their contents.
        return unsetArray;
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        // The two halves never name the same field: a value needs a positive number, a non-empty
        // string or a non-empty list, while unset needs a negative number, an empty string or an
        // empty ethnicity list.
        JSONObject json = localProfileToJson(profile);
        JSONArray unsetArray = localProfileToUnsetValues(profile);
        // The unset key is left out entirely when nothing is cleared, rather than sent as an empty
        // array.
        if (unsetArray.length() > 0) {
            json.put("unset", unsetArray);
        }
        return json;
    }
    
    @Override
    public CommandResult execute(Context context) {
        CommandResult result = super.execute(context);

        // A result whose command is ApiCommand.NOOP counts as success for this command, and the
        // tracking event is not posted.
        if (result.getCommand() == ApiCommand.NOOP) {
            Log.d(TAG, "No changes detected, profile was not updated on the server");
            // Profile not updated, no changes detected
            return new CommandResult(this, CommandResult.Status.SUCCESS);
        }

        // The result is rewrapped so callers always get this command back. Any status other than
        // SUCCESS becomes a plain failure.
        if (result.getStatus() == CommandResult.Status.SUCCESS) {
            Log.d(TAG, "User successfully updated on the server, fetching current user again");
            busProvider.post(new TrackableActionEvent(TrackableActionEvent.Action.PROFILE_UPDATE));
            return new CommandResult(this, CommandResult.Status.SUCCESS);
        }

        Log.d(TAG, "User update failed on the server.");
        return CommandResult.failure(this);
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
        try {
            // A response without a user object fails before the held user is touched, so no update
            // event is posted.
            updatedUser = AppUser.fromJsonObject(json.getJSONObject("user"));

            CurrentUser user = holder.getCurrentUser();
            // The same CurrentUser instance taken from the holder is posted after
            // updateLorveToUser runs on it.
            user.updateLorveToUser(updatedUser);

            busProvider.post(new UpdateCurrentUserEvent(user));

            return CommandResult.success(this);
        } catch (JSONException e) {
            return CommandResult.failure(this);
        }
    }

    /**
     * Mutable edit state read by localProfileToJson and localProfileToUnsetValues. dirty is
     * carried through parcels but is not used by the request encoding.
     */
    public static class LocalProfile implements Parcelable {

        public boolean dirty;
        public String status;
        public int age;
        public final List<String> ethnicity = Lists.newArrayList();
        public int height;
        public int weight;
        public String story;
        public String location;
        public String position;
        public String lookingForPosition;
        public List<String> lookfor;
        public List<String> languages;

        public String relationshipStatus;

        public String hairColor;
        public String eyeColor;
        public String build;
        public String facialHair;
        public String tattoos;
        public String piercings;
        public String alcohol;
        public String smoker;

        public LocalProfile() {
        }

        /**
         * Copies only the basic fields. Relationship status and the appearance and habit strings
         * stay null, so an unchanged copy neither sends nor clears them. A null user gives an
         * empty profile.
         */
        public LocalProfile(AppUser appUser) {
            if (appUser != null) {
                status = appUser.getStatus();
                age = appUser.getAge();
                ethnicity.addAll(appUser.getEthnicities());
                height = appUser.getHeightInches();
                weight = appUser.getWeightPounds();
                story = appUser.getStory();
                location = appUser.getCity();
                position = appUser.getPosition();
                lookingForPosition = appUser.getLookingForPosition();
                lookfor = appUser.getLookingFor();
                languages = appUser.getLanguages();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // dirty is written as a string and read back with Boolean.valueOf, so anything other
            // than "true", ignoring case, reads back as false.
            dest.writeString(Boolean.toString(dirty));
            dest.writeString(status);
            dest.writeInt(age);
            // createFromParcel must read each value in this exact order; a new field has to be
            // added at the same position in both methods.
            dest.writeStringList(ethnicity);
            dest.writeInt(height);
            dest.writeInt(weight);
            dest.writeString(story);
            dest.writeString(location);
            dest.writeString(position);
            dest.writeString(lookingForPosition);
            dest.writeStringList(lookfor);
            dest.writeStringList(languages == null ? null : new ArrayList<>(languages));
            dest.writeString(relationshipStatus);
            dest.writeString(hairColor);
            dest.writeString(eyeColor);
            dest.writeString(build);
            dest.writeString(facialHair);
            dest.writeString(tattoos);
            dest.writeString(piercings);
            dest.writeString(alcohol);
            dest.writeString(smoker);
        }

        public static final Creator<LocalProfile> CREATOR = new Creator<LocalProfile>() {
            @Override
            public LocalProfile createFromParcel(Parcel source) {
                LocalProfile profile = new LocalProfile();
                profile.dirty = Boolean.valueOf(source.readString());
                profile.status = source.readString();
                profile.age = source.readInt();
                // ethnicity is final, so it is filled in place rather than replaced.
                source.readStringList(profile.ethnicity);
                profile.height = source.readInt();
                profile.weight = source.readInt();
                profile.story = source.readString();
                profile.location = source.readString();
                profile.position = source.readString();
                profile.lookingForPosition = source.readString();

                // Both lists are always rebuilt as new lists, so a profile parceled with a null
                // list comes back with an empty one. localProfileToJson then sends that as an
                // empty array instead of leaving the key out.
                profile.lookfor = Lists.newArrayList();
                source.readStringList(profile.lookfor);

                List<String> languages = Lists.newArrayList();
                source.readStringList(languages);

                profile.languages = languages;

                profile.relationshipStatus = source.readString();
                profile.hairColor = source.readString();
                profile.eyeColor = source.readString();
                profile.build = source.readString();
                profile.facialHair = source.readString();
                profile.tattoos = source.readString();
                profile.piercings = source.readString();
                profile.alcohol = source.readString();
                profile.smoker = source.readString();

                return profile;
            }

            @Override
            public LocalProfile[] newArray(int size) {
                return new LocalProfile[size];
            }
        };
    }

    /**
     * Maps each editable field to the key used both in the value object and in the unset array.
     */
    public enum MutableProfileField {
        AGE("age"),//
        STATUS("status"),//
        HEIGHT("height"),//
        WEIGHT("weight"),//
        STORY("story"),//
        CITY("city"),//
        LOOKING_FOR_ROLE("looking_for_role"),//
        LOOKING_FOR_TYPES("looking_for_types"),//
        ROLE("role"),//
        LANGUAGES("languages"),//
        ETHNICITIES("ethnicities"),//
        RELATIONSHIP_STATUS("relationship_status"),//
        HAIR_COLOR("hair_color"),//
        EYE_COLOR("eye_color"),//
        BUILD("build"),//
        FACIAL_HAIR("facial_hair"),//
        TATTOOS("tattoos"),//
        PIERCINGS("piercings"),//
        ALCOHOL("alcohol"),//
        SMOKER("smoker");

        private final String backendKey;

        private MutableProfileField(String backendKey) {
            this.backendKey = backendKey;
        }

        public String getBackendKey() {
            return backendKey;
        }

        /**
         * Linear search over all constants; an unknown key returns null.
         */
        public static MutableProfileField fromBackendKey(String backendKey) {
            for (MutableProfileField field : values()) {
                if (TextUtils.equals(field.backendKey, backendKey)) {
                    return field;
                }
            }
            return null;
        }
    }
}
