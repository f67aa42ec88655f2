/*
 * Supplies app-wide string and number keys, plus the option lists used for profile editing. The
 * age lists are fixed and are built once in the static block. The height, weight, ethnicity,
 * position, relationship and language lists come from Android resources and format strings, so
 * they depend on the device language. Each getter for a localized list first calls
 * prepareConstants with the current locale language. That call rebuilds every localized list only
 * when the language differs from the one last used; the getter then returns the cached
 * unmodifiable list. The height and weight getters also choose the metric or imperial version from
 * the current user's settings.
 */
package com.lorveto.utils;

import android.content.Context;

import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;
import com.cytavo.base.localize.KeyValueResource;
import com.cytavo.base.utils.UnitsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Constants {

    // URL targets
    public static final String URL_TARGET_DASHBOARD = "dashboard";
    public static final String URL_TARGET_BUDDIES = "buddies";
    public static final String URL_TARGET_FAVS = "favs";
    public static final String URL_TARGET_NEW_GUYS = "newguys";
    public static final String URL_TARGET_MAP = "map";
    public static final String URL_TARGET_SETTINGS = "settings";
    public static final String URL_TARGET_PROFILE = "profile";
    public static final String URL_TARGET_PROFILE_PHOTOS = "profilephotos";
    public static final String URL_TARGET_FILTER = "filter";
    public static final String URL_TARGET_VIEWED_ME = "veiwedme";
    public static final String URL_TARGET_FAVED_ME = "favedme";
    public static final String URL_TARGET_UPGRADE = "upgrade";
    public static final String URL_TARGET_CHAT = "chat";
    public static final String EMAIL_PATTERN = ".*@.*\\..*";


    public static final int CHAT_MESSAGE_ID = 284;







    // Extras of Activities, Services, Fragments
    public static final String EXTRA_MAP_GUYS = "MAP_GUYS";
    public static final String EXTRA_GUYS = "GUYS";
    public static final String EXTRA_USERS = "USERS";
    public static final String EXTRA_BUZZ_ITEMS = "BUZZ_ITEMS";
    public static final String EXTRA_BUZZ_ITEM = "BUZZ_ITEM";
    public static final String EXTRA_PRIVATE_ACCESS = "PRIVATE_ACCESS";
    public static final String EXTRA_URL_TARGET = "urlTarget";
    public static final String EXTRA_USER_ID = "USER_ID";
    public static final String EXTRA_USER = "USER";
    public static final String EXTRA_USERNAME = "USERNAME";
    public static final String EXTRA_MCP_KEY = "EXTRA_MCP_KEY";
    public static final String EXTRA_REMOTE_IMAGE = "REMOTE_IMAGE";
    public static final String EXTRA_EXACT_LOCATION = "EXACT_LOCATION";
    public static final String EXTRA_SEARCH_LOCATION = "SEARCH_LOCATION";
    public static final String EXTRA_RECORD_MODE = "RECORD_MODE";
    public static final String EXTRA_AUDIO_SOURCE = "AUDIO_SOURCE";
    public static final String EXTRA_FROM_URL = "EXTRA_FROM_URL";
    public static final String EXTRA_SHOW_USER_LOCATION = "EXTRA_SHOW_USER_LOCATION";
    public static final String EXTRA_FROM_REGISTER_SCREEN = "EXTRA_FROM_REGISTER_SCREEN";
    public static final String EXTRA_GSPLUS_SOURCE = "GSPLUS_SOURCE";
    public static final String EXTRA_SHOW_CHAT_BUTTON = "SHOW_CHAT_BUTTON";
    public static final String EXTRA_CHAT_SWITCHER_VISIBLE = "CHAT_SWITCHER_VISIBLE";
    public static final String EXTRA_PUSH_TO_HOT = "EXTRA_PUSH_TO_HOT";
    public static final String EXTRA_PUSH_TO_HOT_IMAGE = "EXTRA_PUSH_TO_HOT_IMAGE";

    private static final String EXTRA_MCP_MESSAGE = "EXTRA_MCP_MESSAGE";
    private static final String EXTRA_MESSAGE = "MESSAGE";
    private static final String EXTRA_TITLE = "TITLE";
    public static final int TO_HOT_MESSAGE_ID = 123;

    public static final int GAYTRIX_LOAD_MORE_MIN_DELAY_MILLIS = 1500;
    public static final int GAYTRIX_USERS_PER_PAGE = 48;

    // Actions of Intents
    private static final String ACTION_CHAT_DELETED = "com.lorveto.CHAT_DELETED";
    public static final String ACTION_MCP_NOTIF = "com.lorveto.ACTION_MCP_NOTIF";
    public static final String ACTION_SEARCH_LOCATION = "com.lorveto.ACTION_SEARCH_LOCATION";

    public static final class Settings {
        private Settings(){}

        public static final String CHANGE_EMAIL = "setting.email";
    }

    /**
     * Built once in the static block and never rebuilt, since ages are not localized.
     */
    private static final List<Integer> ages;
    private static final List<KeyValueResource<Integer>> ageList;

    /**
     * The localized lists below are replaced together whenever prepareConstants sees a new
     * language, so a caller still holding an earlier list keeps the earlier texts.
     */
    private static List<KeyValueResource<Integer>> heights;
    private static List<KeyValueResource<Integer>> heightsMetric;
    private static List<KeyValueResource<Integer>> weights;
    private static List<KeyValueResource<Integer>> weightsMetric;
    private static List<KeyValueResource<String>> ethnicities;
    private static List<KeyValueResource<String>> positions;
    private static List<KeyValueResource<String>> typeOfRelationship;
    private static List<KeyValueResource<String>> languages;
    /**
     * Null until the first prepareConstants call, so that first call always builds the lists,
     * because equals against null is false.
     */
    private static String languageAtTimeOfInit;

    /**
     * Thin alias for the single-argument createStringListFromArray, so the array it reads must
     * hold alternating key and value entries.
     */
    private static List<KeyValueResource<String>> in(
            int id) {
        return Constants.createStringListFromArray(id);
    }

    private static List<KeyValueResource<String>> createTypeOfRelationship() {
         return Constants.createStringListFromArray(R.array.editprofile_typeofrelationship_array);
    }

    private static List<KeyValueResource<String>> createLanguages() {
        // Each entry of this array holds its key and value in one string, split on a literal pipe.
        // The backslashes are needed because split treats its argument as a regular expression,
        // where a bare pipe means alternation.
        return Constants.createStringListFromArray(R.array.editprofile_languagesispeak_array,"\\|");
    }



    private static List<Integer> createAges() {
        List<Integer> ages = new ArrayList<>();

        // Covers ages 18 through 99 inclusive, 82 values; the strict bound excludes 100.
        for (int i = 18; i < 100; i++) {
            ages.add(i);
        }

        return Collections.unmodifiableList(ages);
    }

    /**
     * Same 18 to 99 range as createAges, but each age is paired with its decimal text as the
     * display key. The list returned here is modifiable and is wrapped in the static block.
     */
    private static List<KeyValueResource<Integer>> createAgeList() {
        List<KeyValueResource<Integer>> ages = new ArrayList<>();

        for (int i = 18; i < 100; i++) {
            ages.add(new KeyValueResource<>(Integer.toString(i), i));
        }

        return ages;
    }

    private static void prepareConstants(String currentLanguage) {

        // Cheap guard run by every localized getter: while the language is unchanged, nothing is
        // rebuilt and the cached lists are served.
        if (!currentLanguage.equals(Constants.languageAtTimeOfInit)) {
            Constants.languageAtTimeOfInit = currentLanguage;

            // Reads LorveTo.context, so that context must be set before this class is first loaded,
            // since the static block calls this method.
            heights = createHeights(LorveTo.context, false);
            heightsMetric = createHeights(LorveTo.context, true);

            weights = createWeights(LorveTo.context, false);
            weightsMetric = createWeights(LorveTo.context, true);

            ethnicities = in( R.array.editprofile_ethnicity_array);

            positions = in( R.array.editprofile_positions_array);

            typeOfRelationship = createTypeOfRelationship();
            languages = createLanguages();
        }

    }

    private static List<KeyValueResource<String>> createStringListFromArray(
            int id,
            String regExp) {
        List<KeyValueResource<String>> list = new ArrayList<>();

        String[] arr = LorveTo.context.getResources().getStringArray(id);

        for (String data : arr) {
            // vals[0] becomes the key and vals[1] the value, so every entry must contain the
            // separator. Any text after a second separator is dropped.
            String[] vals = data.split(regExp);
            list.add(new KeyValueResource<>(vals[0],vals[1]));
        }

        return Collections.unmodifiableList(list);
    }

    private static List<KeyValueResource<String>> createStringListFromArray(
            int id) {
        List<KeyValueResource<String>> list = new ArrayList<>();

        String[] arr = LorveTo.context.getResources().getStringArray(id);

        // Entries are consumed two at a time, key then value, because the loop header adds one and
        // the body's pre-increment adds another. An array of 4 items gives 2 pairs, so the array
        // length must be even.
        for (int i = 0; i < arr.length; i++) {
            String key = arr[i];
            String val = arr[++i]; // increases i by 1.
            list.add(new KeyValueResource<>(key, val));
        }

        return Collections.unmodifiableList(list);
    }

    private static List<KeyValueResource<Integer>> createHeights(Context context, boolean metric) {
        List<KeyValueResource<Integer>> heights = new ArrayList<>();

        // Covers 5 ft 0 in through 6 ft 11 in, 24 entries. The stored value is always total
        // inches, so choosing metric changes only the label.
        final int MIN_INCHES = 60;
        final int MAX_INCHES = 83;

        for (int inchesTotal = MIN_INCHES; inchesTotal <= MAX_INCHES; inchesTotal++) {
            String text;

            if (metric) {
                int cm = UnitsUtil.inchesToCm(inchesTotal);
                text = context.getString(R.string.format_cm, cm);
            } else {
                // Integer division and remainder split the total inches; for example, 70 gives 5
                // feet and 10 inches.
                int feet = inchesTotal / 12;
                int inches = inchesTotal % 12;
                text = context.getString(R.string.format_feetinches, feet, inches);
            }

            heights.add(new KeyValueResource<>(text, inchesTotal));
        }

        return Collections.unmodifiableList(heights);
    }

    private static List<KeyValueResource<Integer>> createWeights(Context context, boolean metric) {
        List<KeyValueResource<Integer>> weights = new ArrayList<>();

        final String lessThan100 = context.getString(R.string.weight_lessthan100);
        // 95 and 405 act as markers just below and just above the stepped range, so the list stays
        // ordered by value: 95, 100, 105 and so on up to 400, then 405. That is 63 entries in all.
        weights.add(new KeyValueResource<>(lessThan100, 95));

        final int MIN_POUNDS = 100;
        final int MAX_POUNDS = 400;
        final int POUNDS_PER_INCREMENT = 5;

        for (int pounds = MIN_POUNDS; pounds <= MAX_POUNDS; pounds += POUNDS_PER_INCREMENT) {
            String text;

            // As with heights, the value stays in pounds and only the label is converted.
            if (metric) {
                int kg = UnitsUtil.poundsToKilos(pounds);
                text = context.getString(R.string.format_kg, kg);
            } else {
                text = context.getString(R.string.format_pounds, pounds);
            }

            weights.add(new KeyValueResource<>(text, pounds));
        }

        final String moreThan400 = context.getString(R.string.weight_morethan400);
        weights.add(new KeyValueResource<>(moreThan400, 405));

        return Collections.unmodifiableList(weights);
    }

    /**
     * Holds the same ages as ages(), each paired with its text for selection lists.
     */
    @Deprecated
    public static List<KeyValueResource<Integer>> getAges() {
        return ageList;
    }

    public static List<Integer> ages() {
        return ages;
    }

    public static List<KeyValueResource<Integer>> getHeights(Context context) {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        // Reads the current user's metric setting on every call, so a changed preference takes
        // effect on the next call without rebuilding any list.
        boolean metric = LorveTo.current.getCurrentUser().getSettings().getMetricMeasure();
        return metric ? Constants.heightsMetric : Constants.heights;
    }

    public static List<KeyValueResource<Integer>> getWeights(Context context) {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        boolean metric = LorveTo.current.getCurrentUser().getSettings().getMetricMeasure();
        return metric ? Constants.weightsMetric : Constants.weights;
    }

    /**
     * Like the other localized getters, it refreshes the lists for the current locale language
     * before returning the cached one.
     */
    public static List<KeyValueResource<String>> getEthnicities() {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        return Constants.ethnicities;
    }

    public static List<KeyValueResource<String>> getPositions() {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        return Constants.positions;
    }

    public static List<KeyValueResource<String>> getTypeOfRelationships() {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        return Constants.typeOfRelationship;
    }

    public static List<KeyValueResource<String>> getLanguages() {
        Constants.prepareConstants(Locale.getDefault().getLanguage());
        return Constants.languages;
    }

    static {
        // Ages need no resources, while the final call builds the localized lists eagerly, so the
        // first getter call normally finds them ready.
        ages = createAges();
        ageList = Collections.unmodifiableList(createAgeList());
        Constants.prepareConstants(Locale.getDefault().getLanguage());
    }

    /**
     * Private constructor, because the class only holds static members.
     */
    private Constants() {
    }
}
