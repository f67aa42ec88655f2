/*
 * Holds the draft search filter that the filter screen edits and later saves, plus the range
 * bounds and unit labels its controls need. Each save method copies the current SearchFilter
 * through its Builder, changes one part and posts the new value to mNewSearchFilters, so observers
 * see each change. Height, weight and distance values are read from lists fetched or built on each
 * call and depend on the current user's metric settings. A chosen location is written to AppPrefs
 * and reported to the registered listener, and updateRemoteFilters stores the draft locally before
 * sending its JSON through GuysRepository.
 */
package com.lorveto.ui.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.lorveto.provider.City;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.ui.activities.LastOnlineResourceMapping;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.cytavo.base.localize.KeyValueResource;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.prefs.SearchFilter;
import com.cytavo.base.utils.UnitsUtil;

import java.util.List;

public class FilterViewModel extends ViewModel {
    /**
     * Draft filter; only its value is replaced, never the holder, so the screen can observe it
     * once. The save methods build on getValue(), which the constructor makes non-null.
     */
    private MutableLiveData<SearchFilter> mNewSearchFilters = new MutableLiveData<>();
    private OnLocationSearchResultListener mSearchResultListener;
    /**
     * Static, so it is shared by every FilterViewModel and outlives any one screen; it holds the
     * last remote save request so the next save can detach its observer.
     */
    private static LiveData sPendingResponse;

    public FilterViewModel() {
        // Seeding a default filter keeps the save methods from building on a null value.
        mNewSearchFilters.setValue(new SearchFilter.Builder().build());
    }

    public ArrayAdapter<LastOnlineResourceMapping> getOnlineSpinnerAdapter() {
        // Built on the application object rather than an activity context, with a gray item layout
        // and the platform drop-down row.
        ArrayAdapter<LastOnlineResourceMapping> onlineAdapter = new ArrayAdapter<>(
                LorveTo.current,
                R.layout.spinner_item_gray,
                LastOnlineResourceMapping.times(LorveTo.current));
        onlineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return onlineAdapter;
    }

    public int getHeightMin() {
        // Min and max come from the first and last entries, so the list is taken to be in
        // ascending order.
        return Constants.getHeights(LorveTo.current).get(0).value;
    }

    public int getHeightMax() {
        return Constants.getHeights(LorveTo.current).get(Constants.getHeights(LorveTo.current).size() - 1).value;
    }

    public int getHeightStep() {
        // The step is the gap between the first two entries, which needs at least two evenly
        // spaced heights; a single entry would throw IndexOutOfBoundsException.
        return Constants.getHeights(LorveTo.current).get(1).value - Constants.getHeights(LorveTo.current).get(0).value;
    }

    public int getHeightUnits() {
        // The unit label follows the user's metric measure setting; weight uses the same flag,
        // distance a separate one.
        if(LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            return R.string.format_cm;
        } else return R.string.format_feetinches;
    }

    public int getWeightMin() {
        return Constants.getWeights(LorveTo.current).get(0).value;
    }

    public int getWeightMax() {
        return Constants.getWeights(LorveTo.current).get(Constants.getWeights(LorveTo.current).size() - 1).value;
    }

    public int getWeightStep() {
        // Same first-two-entries rule as the height step.
        return Constants.getWeights(LorveTo.current).get(1).value - Constants.getWeights(LorveTo.current).get(0).value;
    }

    public int getWeightUnits() {
        if(LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            return R.string.format_kg;
        } else return R.string.format_pounds;
    }

    public int getDistanceMax() {
        // getDistances lists 5 to 100 in steps of 5, so in metric mode this returns 100; in
        // imperial mode the last stored value is converted back to miles for the bar.
        return convertDistanceForRangeBar(getDistances().get(getDistances().size() - 1).value);
    }

    public int getDistanceStep() {
        // Metric example: 10 - 5 = 5. Imperial values pass through convertDistanceForRangeBar
        // first, so the step is in the bar's own unit.
        return convertDistanceForRangeBar(getDistances().get(1).value) - convertDistanceForRangeBar(getDistances().get(0).value);
    }

    public int getDistanceUnit() {
        if(LorveTo.current.getCurrentUser().getSettings().getMetricDistance()) {
            return R.string.unit_km_formatting;
        } else return R.string.guybanner_miles;
    }

    /**
     * Turns a range bar value into the stored distance: unchanged when metric distance is on,
     * otherwise passed through UnitsUtil.milesToKilometers. saveDistanceRange stores and compares
     * this result.
     */
    public int convertDistance(int km) {
        if(LorveTo.current.getCurrentUser().getSettings().getMetricDistance()) {
            return km;
        } else return UnitsUtil.milesToKilometers(km);
    }

    /**
     * Goes the other way from convertDistance, so the range bar shows bounds in the user's
     * distance unit.
     */
    public int convertDistanceForRangeBar(int km) {
        if(LorveTo.current.getCurrentUser().getSettings().getMetricDistance()) {
            return km;
        } else return UnitsUtil.convertKmsToMiles(km);
    }

    //region Search result
    /**
     * @param data from search view (format: lat, lng:city_string)
     */
    public void saveLocationSearchResult(String data) {
        // Example: "10.5,20.25:Springfield" gives a location of 10.5/20.25 and the name
        // Springfield; coordinates that cannot be parsed give Location.UNDEFINED.
        Location location = parseLocation(data);
        String cityName = parseCity(location, data);

        // The name is cached against the location before that location becomes the custom one, and
        // the listener is told only after both writes.
        AppPrefs.cacheCityName(LorveTo.current, location, cityName);
        AppPrefs.setCustomLocation(LorveTo.current, location);

        if (mSearchResultListener != null) {
            mSearchResultListener.result(cityName);
        }
    }

    public void saveLocationSearchResult(City city) {
        // Same writes as the string variant, but the name is the city plus state and the
        // coordinates need no parsing.
        Location location = Location.create(city.getLat(), city.getLng());

        AppPrefs.cacheCityName(LorveTo.current, location, city.getCityPlusState());
        AppPrefs.setCustomLocation(LorveTo.current, location);

        if (mSearchResultListener != null) {
            mSearchResultListener.result(city.getCityPlusState());
        }
    }

    public void saveSpinnerSelections(List<String> selections, CharSequence prompt) {
        // The prompt is matched against localized labels; a prompt matching none leaves the filter
        // unchanged, and a match replaces that kind's whole earlier selection with this array.
        String[] selection = selections.toArray(new String[selections.size()]);

        if (prompt.toString().equals(LorveTo.current.getString(R.string.editprofile_ethnicity))) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .ethnicities(selection)
                    .build());
        }
        if (prompt.toString().equals(LorveTo.current.getString(R.string.their_role))) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .positions(selection)
                    .build());
        }
        if (prompt.toString().equals(LorveTo.current.getString(R.string.looking_for))) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .lookingFor(selection)
                    .build());
        }
    }

    public void saveRangeData(String qualifier, Number min, Number max) {
        // Only the age qualifier is handled; min and max are set in two separate setValue calls,
        // so observers are notified twice and first see the new minimum with the old maximum.
        if (qualifier.equals(LorveTo.current.getString(R.string.editprofile_age))) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .minAge(min.intValue())
                    .build());
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .maxAge(max.intValue())
                    .build());
        }
    }

    public void saveAgeRange(Number min, Number max, boolean isChecked) {
        SearchFilter current = mNewSearchFilters.getValue();
        // While checked, unchanged bounds post nothing; unchecking zeroes both whatever their
        // values. Example: current 18 to 40, checked with 18 and 40, leaves the value untouched.
        if (isChecked && (current.getMinAge() != min.intValue() || current.getMaxAge() != max.intValue())) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                   .minAge(min.intValue())
                   .maxAge(max.intValue())
                   .build());
        } else if(!isChecked) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .minAge(0)
                    .maxAge(0)
                    .build());
        }
    }

    public void saveHeightRange(Number min, Number max, boolean isChecked) {
        SearchFilter current = mNewSearchFilters.getValue();

        // Same rule as saveAgeRange: post only on a real change while checked, zero both bounds
        // when unchecked.
        if (isChecked && (current.getMinHeight() != min.intValue() || current.getMaxHeight() != max.intValue())) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .minHeight(min.intValue())
                    .maxHeight(max.intValue())
                    .build());
        } else if(!isChecked) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .minHeight(0)
                    .maxHeight(0)
                    .build());
        }
    }

    public void saveWeightRange(Number min, Number max, boolean isChecked) {
        SearchFilter current = mNewSearchFilters.getValue();
        // Weight follows the height and age rules.
        if (isChecked && (current.getMinWeight() != min.intValue() || current.getMaxWeight() != max.intValue())) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .minWeight(min.intValue())
                    .maxWeight(max.intValue())
                    .build());
        } else if(!isChecked) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .minWeight(0)
                    .maxWeight(0)
                    .build());
        }
    }

    public void saveDistanceRange(Number value, boolean isChecked) {
        SearchFilter current = mNewSearchFilters.getValue();
        // The check uses the converted value, so the stored distance and the comparison are in the
        // same unit; unchecking sets the distance to 0.
        if (isChecked && (current.getDistance() != convertDistance(value.intValue()))) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .distance(convertDistance(value.intValue()))
                    .build());
        } else if(!isChecked) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(current)
                    .distance(0)
                    .build());
        }
    }

    public void saveUsernameFilter (String data) {
        // The username is stored as given; no trimming or empty check happens here.
        mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                .username(data)
                .build());
    }
    public void saveOnlineToggleState(Context context, boolean state) {
        // The toggle is saved first; when on, the last-online value is restored from the filter
        // saved in AppPrefs, when off the draft falls back to ANYTIME.
        AppPrefs.setOnlineToggleState(context, state);
        mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                .lastOnline(state ? AppPrefs.getCurrentSearchFilter(context).getLastOnline() : SearchFilter.LastOnline.ANYTIME)
                .build());
    }

    public void saveOnlineFilter(SearchFilter.LastOnline time) {
        // Posts only when the choice differs from the current value.
        if(!mNewSearchFilters.getValue().getLastOnline().equals(time)) {
            mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                    .lastOnline(time)
                    .build());
        }
    }

    public void saveOnlyWithPhoto(boolean checked) {
        mNewSearchFilters.setValue(new SearchFilter.Builder(mNewSearchFilters.getValue())
                .onlyWithImages(checked)
                .build());
    }

    public void updateRemoteFilters() {
        // The draft is stored locally before it is sent. The no-op observer is attached to the
        // process lifecycle, so the returned LiveData becomes active and stays observed after this
        // screen is gone, until the next save replaces it.
        AppPrefs.saveSearchFilter(LorveTo.current, mNewSearchFilters.getValue());
        // Detaching the previous request's observer lets it become inactive, so only the newest
        // save request stays observed across all instances.
        if (sPendingResponse != null) {
            sPendingResponse.removeObservers(ProcessLifecycleOwner.get());
        }
        // The request body is the draft's JSON text, the same draft saved locally just above.
        LiveData response = GuysRepository.saveSearchFilters(mNewSearchFilters.getValue().toJson().toString());
        response.observe(ProcessLifecycleOwner.get(), v -> {});
        sPendingResponse = response;
    }

    private Location parseLocation(String data) {
        try {
            // Text before the first colon holds "lat,lng"; Double.valueOf accepts the space after
            // the comma.
            String[] locationData = data.split(":")[0].split(",");
            return Location.create(Double.valueOf(locationData[0]), Double.valueOf(locationData[1]));
        } catch (Throwable ignore) {}
        return Location.UNDEFINED;
    }

    private String parseCity(Location location, String data) {
        try {
            // String.split drops trailing empty parts, so "1,2:" has no second element and throws,
            // which is caught the same as a missing colon.
            String city = data.split(":")[1];
            if (!TextUtils.isEmpty(city)) return city;
        } catch (Throwable ignore) {}
        // Without a usable name the label becomes the coordinates, e.g. "10.5,20.25".
        return location.getLatitude() + "," + location.getLongitude();
    }
    //endregion

    //region Privates
    private List<KeyValueResource<Integer>> getDistances() {
        // Rebuilt on every call: 20 entries labelled 5 to 100 with the unit name, each holding i
        // in metric mode or i miles converted to kilometres otherwise.
        List<KeyValueResource<Integer>> result = Lists.newArrayList();

        boolean isMetric = LorveTo.current.getCurrentUser().getSettings().getMetricDistance();
        String unit = " " + LorveTo.current.getString(isMetric ? R.string.unit_km : R.string.guybanner_miles);
        for (int i = 5; i <= 100; i += 5) {
            int value = isMetric ? i : UnitsUtil.milesToKilometers(i);

            result.add(new KeyValueResource<>(i + unit, value));
        }

        return result;
    }
    //endregion

    public interface OnLocationSearchResultListener {
        /**
         * Receives the city name or coordinate label that was just saved.
         */
        void result(String data);
    }

    //region Setters
    public void setSearchResultListener(OnLocationSearchResultListener searchResultListener) {
        // Only one listener is kept; a new one replaces the last, and null stops reporting.
        mSearchResultListener = searchResultListener;
    }

    public void setNewSearchFilters(SearchFilter filters) {
        // Replaces the whole draft at once; later saves build on this value.
        mNewSearchFilters.setValue(filters);
    }
    //endregion

    //region Getters
    public MutableLiveData<SearchFilter> getNewSearchFilters() {
        // Returns the mutable holder itself, so callers can both observe it and write to it.
        return mNewSearchFilters;
    }
    //endregion
}
