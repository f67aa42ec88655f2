/*
 * Holds an immutable set of profile search criteria, which the nested Builder assembles and toJson
 * turns into a request object. Builder setters turn negative bounds into zero. The private
 * constructor replaces null arrays and username with empty values and a null lastOnline with
 * TODAY. toJson then treats zero or empty as "no constraint" and leaves those keys out. To change
 * a filter, seed a new Builder from it and build again; equals and hashCode compare every field,
 * arrays by content.
 */
package com.cytavo.base.prefs;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchFilter {

    /**
     * Starting value of Builder.maxResults; maxResults is copied, compared and hashed but never
     * written by toJson.
     */
    public static final int DEFAULT_MAX_RESULTS = 128;

    public enum LastOnline {

        /**
         * Each code is the number toJson sends under "online"; ANYTIME's 0 is never sent because
         * toJson omits the key for it.
         */
        ANYTIME(0), NOW(1), TODAY(2), THIS_WEEK(3), THIS_MONTH(4);

        /**
         * Scans the constants for a matching code rather than indexing values(), so codes need not
         * match ordinals; an unknown code such as 5 throws IllegalArgumentException.
         */
        public static LastOnline fromCode(final int code) {
            for (final LastOnline online : values()) {
                if (online.code() == code) {
                    return online;
                }
            }
            throw new IllegalArgumentException(code + " not supported.");
        }

        private LastOnline(final int code) {
            this.code = code;
        }

        private final int code;

        public int code() {
            return this.code;
        }

    }

    /**
     * Mutable collector of filter values; each setter returns this so calls can chain, and every
     * build call makes a new filter from the current values.
     */
    public static class Builder {

        private boolean onlyWithImages;
        private int minAge;
        private int maxAge;
        private int minWeight;
        private int maxWeight;
        private int minHeight;
        private int maxHeight;
        private int maxResults = DEFAULT_MAX_RESULTS;
        private String[] positions;
        private String[] ethnicities;
        private String[] lookingFor;
        private int distance;
        private String username;
        private LastOnline lastOnline;

        public Builder() {
            super();
        }

        /**
         * Seeds the builder by passing each field through its setter, so bounds are clamped again;
         * because the filter already replaced nulls, the copy carries empty arrays, an empty
         * username and a concrete lastOnline rather than nulls.
         */
        public Builder(final SearchFilter filter) {
            super();

            this.onlyWithImages(filter.onlyWithImages);
            this.minAge(filter.minAge);
            this.maxAge(filter.maxAge);
            this.minWeight(filter.minWeight);
            this.maxWeight(filter.maxWeight);
            this.maxResults(filter.maxResults);
            this.minHeight(filter.minHeight);
            this.maxHeight(filter.maxHeight);
            this.positions(filter.positions);
            this.ethnicities(filter.ethnicities);
            this.lookingFor(filter.lookingFor);
            this.distance(filter.distance);
            this.username(filter.username);
            this.lastOnline(filter.lastOnline);
        }

        public Builder onlyWithImages(final boolean onlyWithImages) {
            this.onlyWithImages = onlyWithImages;
            return this;
        }

        public Builder minAge(final int minAge) {
            // Negative input becomes 0, the same as unset; e.g. minAge(-3) stores 0, and toJson
            // then sends no min_age.
            this.minAge = zeroOrPositive(minAge);
            return this;
        }

        public Builder maxAge(final int maxAge) {
            this.maxAge = zeroOrPositive(maxAge);
            return this;
        }

        public Builder minWeight(final int minWeight) {
            this.minWeight = zeroOrPositive(minWeight);
            return this;
        }

        public Builder maxWeight(final int maxWeight) {
            this.maxWeight = zeroOrPositive(maxWeight);
            return this;
        }

        public Builder minHeight(final int minHeight) {
            this.minHeight = zeroOrPositive(minHeight);
            return this;
        }

        public Builder maxHeight(final int maxHeight) {
            this.maxHeight = zeroOrPositive(maxHeight);
            return this;
        }

        public Builder maxResults(final int maxResults) {
            // Clamped like the bounds, so a negative count becomes 0 rather than being rejected.
            this.maxResults = zeroOrPositive(maxResults);
            return this;
        }

        public Builder positions(final String[] positions) {
            // Keeps the caller's array reference as is, and the built filter stores that same
            // array, so later edits to it show through the filter's getters, equals and hashCode.
            this.positions = positions;
            return this;
        }

        public Builder ethnicities(final String[] ethnicities) {
            this.ethnicities = ethnicities;
            return this;
        }

        public Builder lookingFor(final String[] lookingFor) {
            this.lookingFor = lookingFor;
            return this;
        }

        public Builder distance(final int distance) {
            // Unlike the bounds, distance is not clamped; a negative value is stored as given, and
            // toJson omits it just as it omits 0.
            this.distance = distance;
            return this;
        }

        public Builder username(final String username) {
            this.username = username;
            return this;
        }

        public Builder lastOnline(final LastOnline lastOnline) {
            // null is allowed here and becomes TODAY in the filter's constructor, so a builder
            // that never sets this yields TODAY, not ANYTIME.
            this.lastOnline = lastOnline;
            return this;
        }

        public SearchFilter build() {
            return new SearchFilter(this.onlyWithImages, this.minAge, this.maxAge, this.minWeight,
                this.maxWeight, this.maxResults, this.minHeight, this.maxHeight, this.positions,
                this.ethnicities, this.lookingFor, this.distance, this.username, this.lastOnline);
        }

        /**
         * Maps every value at or below zero to 0 and leaves positive values unchanged, e.g. -7
         * gives 0 and 42 gives 42.
         */
        private static int zeroOrPositive(final int value) {
            if (value <= 0) {
                return 0;
            }
            return value;
        }

    }

    private final boolean onlyWithImages;
    private final int minAge;
    private final int maxAge;
    private final int minWeight;
    private final int maxWeight;
    private final int minHeight;
    private final int maxHeight;
    private final int maxResults;
    private final String[] positions;
    private final String[] ethnicities;
    private final String[] lookingFor;
    private final int distance;
    private final String username;
    private final LastOnline lastOnline;

    private SearchFilter(final boolean onlyWithImages, final int minAge, final int maxAge,
            final int minWeight, final int maxWeight, final int maxResults, final int minHeight,
            final int maxHeight, final String[] positions, final String[] ethnicities,
            final String[] lookingFor, final int distance, final String username,
            final LastOnline lastOnline) {
        super();
        this.onlyWithImages = onlyWithImages;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.maxResults = maxResults;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        // Nulls are replaced here, so every getter returns non-null, and equals and hashCode can
        // call methods on these fields without null checks.
        this.positions = positions == null ? new String[0] : positions;
        this.ethnicities = ethnicities == null ? new String[0] : ethnicities;
        this.lookingFor = lookingFor == null ? new String[0] : lookingFor;
        this.distance = distance;
        this.username = username == null ? "" : username;
        this.lastOnline = lastOnline == null ? LastOnline.TODAY : lastOnline;
    }

    public boolean isOnlyWithImages() {
        return this.onlyWithImages;
    }

    public int getMinAge() {
        return this.minAge;
    }

    public int getMaxAge() {
        return this.maxAge;
    }

    public int getMinWeight() {
        return this.minWeight;
    }

    public int getMaxWeight() {
        return this.maxWeight;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Deprecated
    public int getMaxResults() {
        return this.maxResults;
    }

    public String[] getPositions() {
        return this.positions;
    }

    public String[] getEthnicities() {
        return this.ethnicities;
    }

    public String[] getLookingFor() {
        return this.lookingFor;
    }

    public int getDistance() {
        return this.distance;
    }

    public String getUsername() {
        return this.username;
    }

    public LastOnline getLastOnline() {
        return this.lastOnline;
    }

    /**
     * Builds the request body. exclude_favs is always true and has_image is always written; every
     * other key is added only when it carries a constraint, so zero bounds, zero or negative
     * distance, empty arrays and an empty username are left out. E.g. minAge 18 with all else
     * unset gives exclude_favs true, has_image false, online 2 (the TODAY default) and min_age 18.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        try {
            json.put("exclude_favs", true);
            json.put("has_image", this.isOnlyWithImages());

            // ANYTIME means no recency limit, so the key is omitted rather than sent as 0.
            if (this.getLastOnline() != LastOnline.ANYTIME) {
                json.put("online", this.getLastOnline().code());
            }

            if (this.getMinAge() > 0) {
                json.put("min_age", this.getMinAge());
            }

            if (this.getMaxAge() > 0) {
                json.put("max_age", this.getMaxAge());
            }

            if (this.getMinHeight() > 0) {
                json.put("min_height", this.getMinHeight());
            }

            if (this.getMaxHeight() > 0) {
                json.put("max_height", this.getMaxHeight());
            }

            if (this.getMinWeight() > 0) {
                json.put("min_weight", this.getMinWeight());
            }

            if (this.getMaxWeight() > 0) {
                json.put("max_weight", this.getMaxWeight());
            }

            final String[] positions = this.getPositions();
            if (positions != null && positions.length > 0) {
                // Arrays.asList wraps the array so JSONArray receives its elements in order.
                json.put("positions", new JSONArray(Arrays.asList(positions)));
            }

            final String[] ethnicities = this.getEthnicities();
            if (ethnicities != null && ethnicities.length > 0) {
                json.put("ethnicities", new JSONArray(Arrays.asList(ethnicities)));
            }

            final String[] lookingFor = this.getLookingFor();
            if (lookingFor != null && lookingFor.length > 0) {
                json.put("lookfor", new JSONArray(Arrays.asList(lookingFor)));
            }

            if (this.getDistance() > 0) {
                json.put("distance", this.getDistance());
            }

            final String username = this.getUsername();
            if (username != null && !"".equals(username)) {
                json.put("username", username);
            }
        } catch (final JSONException exception) {
            exception.printStackTrace();
        }

        return json;
    }

    @Override
    public boolean equals(final Object that) {
        if (!(that instanceof SearchFilter)) {
            return false;
        }
        final SearchFilter other = (SearchFilter) that;
        // Arrays are compared element by element. username and lastOnline can be dereferenced
        // because the constructor made them non-null. A null argument fails the instanceof test
        // and returns false.
        return this.onlyWithImages == other.onlyWithImages && this.minAge == other.minAge
            && this.maxAge == other.maxAge && this.minWeight == other.minWeight
            && this.maxWeight == other.maxWeight && this.maxResults == other.maxResults
            && this.minHeight == other.minHeight && this.maxHeight == other.maxHeight
            && Arrays.equals(this.positions, other.positions)
            && Arrays.equals(this.ethnicities, other.ethnicities)
            && Arrays.equals(this.lookingFor, other.lookingFor) && this.distance == other.distance
            && this.username.equals(other.username) && this.lastOnline == other.lastOnline;
    }

    @Override
    public int hashCode() {
        // Starts at 31 plus 1 when onlyWithImages is set, then folds in the same fields equals
        // compares, so equal filters get equal hashes.
        int result = 31 + (this.onlyWithImages ? 1 : 0);
        result = 31 * result + hashLong(this.minAge);
        result = 31 * result + hashLong(this.maxAge);
        result = 31 * result + hashLong(this.minWeight);
        result = 31 * result + hashLong(this.maxWeight);
        result = 31 * result + hashLong(this.maxResults);
        result = 31 * result + hashLong(this.minHeight);
        result = 31 * result + hashLong(this.maxHeight);
        result = 31 * result + hashLong(Arrays.hashCode(this.positions));
        result = 31 * result + hashLong(Arrays.hashCode(this.ethnicities));
        result = 31 * result + hashLong(Arrays.hashCode(this.lookingFor));
        result = 31 * result + hashLong(this.distance);
        result = 31 * result + hashLong(this.username.hashCode());
        result = 31 * result + hashLong(this.lastOnline.hashCode());
        return result;
    }

    // Widens the value to a long and folds both halves, so negative values hash differently from a plain int.
    private static int hashLong(final long value) {
        // For 5 the upper half is zero and 5 comes back; for -1 the sign-extended halves cancel
        // and 0 comes back.
        return (int) (value ^ value >>> 32);
    }

}
