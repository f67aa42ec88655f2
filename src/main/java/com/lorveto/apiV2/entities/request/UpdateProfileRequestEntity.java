/*
 * Holds a user's editable profile values, copied from a User in one of two ways: sharing its
 * lists, or with fresh list copies for editing. equals compares all eleven fields, with lists
 * compared by content and order. hashCode covers only the eight non-list fields. The fields are
 * public and also have setters, so callers can change them either way.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The editable profile fields, under the same keys as User. A null value is sent as null and
 * clears the field on the server.
 */
public class UpdateProfileRequestEntity {

    /**
     * age, weight and height are primitive ints, so unlike the other fields they can never be null
     * and are always serialized.
     */
    @SerializedName("age")
    @Expose
    public int age;

    @SerializedName("weight")
    @Expose
    public int weight;

    @SerializedName("height")
    @Expose
    public int height;

    @SerializedName("ethnicities")
    @Expose
    public ArrayList<String> ethnicities;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("story")
    @Expose
    public String story;

    @SerializedName("role")
    @Expose
    public String role;

    @SerializedName("looking_for_role")
    @Expose
    public String lookingForRole;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("looking_for_types")
    @Expose
    public ArrayList<String> lookingForTypes;

    @SerializedName("languages")
    @Expose
    public ArrayList<String> languages;

    /**
     * A copy for the edit form: the lists are new ones, and a null list becomes empty, so editing
     * never touches the user.
     */
    public static UpdateProfileRequestEntity initFromUser(User user) {
        // Starts from the copy that shares references, then swaps in new lists.
        UpdateProfileRequestEntity entity = initFromUserForUpdate(user);
        // If user.userEthnicities is null, this gives an empty list. equals against
        // initFromUserForUpdate(user) is then false, because null does not equal [].
        entity.ethnicities = copy(user.userEthnicities);
        entity.lookingForTypes = copy(user.lookingForTypes);
        entity.languages = copy(user.languages);
        return entity;
    }

    /**
     * The user's values as they are, for sending to the server.
     */
    public static UpdateProfileRequestEntity initFromUserForUpdate(User user) {
        // Nothing is copied: the three lists are the user's own objects, so changing them through
        // this entity changes the user.
        UpdateProfileRequestEntity entity = new UpdateProfileRequestEntity();
        entity.age = user.age;
        entity.weight = user.weight;
        entity.height = user.height;
        entity.ethnicities = user.userEthnicities;
        entity.status = user.status;
        entity.story = user.story;
        entity.role = user.role;
        entity.lookingForRole = user.lookingForRole;
        entity.city = user.userCity;
        entity.lookingForTypes = user.lookingForTypes;
        entity.languages = user.languages;
        return entity;
    }

    private static ArrayList<String> copy(ArrayList<String> list) {
        // Only the list itself is new; it holds the same String references, which are immutable.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and an instance of a subclass can compare equal.
        if (!(o instanceof UpdateProfileRequestEntity)) {
            return false;
        }
        UpdateProfileRequestEntity other = (UpdateProfileRequestEntity) o;
        // Lists compare element by element in order, so ["en","de"] and ["de","en"] are not equal.
        return age == other.age && weight == other.weight && height == other.height
                && Objects.equals(ethnicities, other.ethnicities) && Objects.equals(status, other.status)
                && Objects.equals(story, other.story) && Objects.equals(role, other.role)
                && Objects.equals(lookingForRole, other.lookingForRole) && Objects.equals(city, other.city)
                && Objects.equals(lookingForTypes, other.lookingForTypes) && Objects.equals(languages, other.languages);
    }

    @Override
    public int hashCode() {
        // Leaving out the lists still gives equal objects equal hashes, because equals checks
        // these eight fields too. Entities that differ only in their lists share a hash.
        return Objects.hash(age, weight, height, status, story, role, lookingForRole, city);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setLookingForRole(String lookingForRole) {
        this.lookingForRole = lookingForRole;
    }

    public void setEthnicities(ArrayList<String> ethnicities) {
        this.ethnicities = ethnicities;
    }

    public void setLookingForTypes(ArrayList<String> lookingForTypes) {
        this.lookingForTypes = lookingForTypes;
    }

    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
    }
}
