/*
 * Shows and edits the user's search filter on an Android screen, starting from the filter stored
 * in AppPrefs and pushing each change into a FilterViewModel shared with the host activity. The
 * switches, range bars, spinners and the location row each save their value as it changes. The
 * username box and every other filter exclude each other, and setEnabledFilteredField re-checks
 * this after almost every change. The Done menu item saves the whole screen, pushes it to the
 * remote side and closes the activity, while Reset rebuilds a default filter. Users without
 * premium get weight, height, role and ethnicity controls that open an upgrade dialog instead of
 * working.
 */
package com.lorveto.ui.fragments.filter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.FilterViewModel;
import com.lorveto.ui.views.rangebars.RangeSeekBar;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.IncFilterItemsBinding;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.prefs.SearchFilter;

import java.util.Objects;

/**
 * Filter Screen
 */
public class FilterFragment extends BaseLorveToFragment {

    /**
     * Taken from the activity's ViewModel scope, so other fragments of the same activity share
     * this instance and its filter state.
     */
    private FilterViewModel mViewModel;
    /**
     * Set in onCreateView and read by every listener and helper below, so none of them may run
     * before the view is created.
     */
    private IncFilterItemsBinding mBinding;

    /**
     * Fragments need a public no-argument constructor so Android can re-create them after a
     * configuration change or process death.
     */
    public FilterFragment() {
    }

    /**
     * Binds the stored filter to the layout, hands it to the view model, then wires each control
     * group; the final location update also computes the first enabled or disabled state of the
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get current filters
        SearchFilter activeFilter = AppPrefs.getCurrentSearchFilter(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called and the
        // Done and Reset items never appear.
        setHasOptionsMenu(true);

        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.inc_filter_items, container, false));
        mBinding.setSearchFilter(activeFilter);
        mViewModel = ViewModelProviders.of(getActivity()).get(FilterViewModel.class);
        mBinding.setViewModel(mViewModel);
        // Places chosen through the activity's search arrive here as an address string and update
        // the location row.
        mViewModel.setSearchResultListener(location -> updateLocationWithTravelModeData(location));
        mViewModel.setNewSearchFilters(activeFilter);
        // Each new filter pushed into the view model, including the one built by Reset, rebinds
        // the layout; if the stored custom location is Location.UNDEFINED, the location row is
        // reset too.
        mViewModel.getNewSearchFilters().observe(this, newSearch -> {
            mBinding.setSearchFilter(newSearch);
            Location loc = AppPrefs.getCustomLocation(getActivity());
            if (loc.equals(Location.UNDEFINED))
                clearLocation();
        });

        // The text watcher is only attached in onResume, so filling the field here does not
        // trigger setEnabledFilteredField.
        mBinding.username.setText(activeFilter.getUsername());

        initLocationSearcher();
        initRangeBars(activeFilter);
        initOnlineTodayFilter(activeFilter);

        // Runs after initRangeBars so that, for non-premium users, the switched-off weight and
        // height state overrides whatever the stored filter restored.
        checkForPremium();

        updateLocationWithTravelModeData(AppPrefs.getCityName(getActivity(),
                AppPrefs.getCustomLocation(getActivity())));

        return mBinding.getRoot();
    }

    /**
     * Only afterTextChanged acts: each edit of the username re-checks which fields may be used.
     */
    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setEnabledFilteredField();
        }
    };

    /**
     * Three states: some filter active means the username is disabled and shaded; nothing active
     * and an empty username means everything is usable; a typed username with no filter active
     * shades and disables the filter block. For example, typing a name while all switches are off
     * disables the filter block, and clearing the name enables it again.
     */
    private void setEnabledFilteredField () {
        if (isFilteredFieldActive()) {
            mBinding.flBgFilteredFieldsDarkGradient.setVisibility(View.GONE);
            mBinding.flBgUsernameDarkGradient.setVisibility(View.VISIBLE);
            mBinding.username.setEnabled(false);
            changeEnabledField(mBinding.llFilteredProperties, true);

        } else if (mBinding.username.getText().toString().isEmpty()) {
            mBinding.flBgFilteredFieldsDarkGradient.setVisibility(View.GONE);
            mBinding.flBgUsernameDarkGradient.setVisibility(View.GONE);
            mBinding.username.setEnabled(true);
            changeEnabledField(mBinding.llFilteredProperties, true);
        }
        else {
            mBinding.flBgFilteredFieldsDarkGradient.setVisibility(View.VISIBLE);
            mBinding.flBgUsernameDarkGradient.setVisibility(View.GONE);
            mBinding.username.setEnabled(true);
            changeEnabledField(mBinding.llFilteredProperties, false);
        }
    }

    /**
     * Returns true at the first active filter it finds. Spinners count as active when their
     * selected text differs from the "all" string, and the location counts when its label differs
     * from the "current location" text, so these checks depend on the displayed strings matching
     * the resources.
     */
    private boolean isFilteredFieldActive () {

        //age range
        if (mBinding.age.enable.isChecked()) {
            return true;
        }

        //weight range
        if (mBinding.weight.enable.isChecked()) {
            return true;
        }

        //height range
        if (mBinding.height.enable.isChecked()) {
            return true;
        }

        // ethnicity filter
        if (mBinding.ethnicities.getSelectedItem() != null && !mBinding.ethnicities.getSelectedItem().toString().equals(getString(R.string.all))) {
            return true;
        }

        // looking for filter
        if (mBinding.lookingFor.getSelectedItem() != null && !mBinding.lookingFor.getSelectedItem().toString().equals(getString(R.string.all))) {
            return true;
        }

        // want to filter
        if (mBinding.iWantTo.getSelectedItem() != null && !mBinding.iWantTo.getSelectedItem().toString().equals(getString(R.string.all))) {
            return true;
        }

        //with pic only filter
        if (mBinding.chkItem.isChecked()) {
            return true;
        }

        //online filter
        if (mBinding.onlineAnytime.isChecked()) {
            return true;
        }

        //location filter
        if (!mBinding.locationName.getText().toString().equals(getString(R.string.current_location))) {
            return true;
        }

        //distance filter
        if(mBinding.distance.enable.isChecked()) {
            return true;
        }

        return false;
    }

    /**
     * Walks the tree from the last child to the first, recursing into non-empty groups before
     * setting the group itself. Range bars keep their own enabled flag and only lose clickability,
     * and the range listeners pass that flag as rsb.isEnabled() to the save calls.
     */
    private void changeEnabledField (ViewGroup container, boolean enabled) {
        for (int i = container.getChildCount() -1; i >= 0; i--) {
            View v = container.getChildAt(i);
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                changeEnabledField ((ViewGroup) v, enabled);
            }

            if (!(v instanceof RangeSeekBar)) {
                v.setEnabled(enabled);
            }
            v.setClickable(enabled);

        }
    }


    /**
     * Sets the screen name each time the screen returns to the front, then attaches the username
     * watcher.
     */
    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());

        // Paired with the removal in onPause, so the watcher is registered at most once; adding it
        // on every resume without removing it would stack duplicate watchers.
        mBinding.username.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();

        mBinding.username.removeTextChangedListener(textWatcher);
    }

    /**
     * A last-online code of 0 turns the toggle off. Any other code selects spinner position code -
     * 1, and the spinner listener maps back with fromCode(position + 1), so code 2 shows position
     * 1 and selecting position 1 saves code 2.
     */
    private void initOnlineTodayFilter(SearchFilter activeFilter) {
        mBinding.online.setEnabled(activeFilter.getLastOnline().code() != 0);
        mBinding.online.setSelection(activeFilter.getLastOnline().code() - 1);
        mBinding.onlineAnytime.setChecked(activeFilter.getLastOnline().code() != 0);
        // Turning the toggle on saves TODAY, whatever the spinner shows. The toggle state itself
        // is only saved while the fragment still has an activity.
        mBinding.onlineAnytime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mBinding.online.setEnabled(isChecked);
            setEnabledFilteredField();
            if (getActivity() != null) {
                mViewModel.saveOnlineToggleState(getActivity(), isChecked);
            }
            if (isChecked) {
                mViewModel.saveOnlineFilter(SearchFilter.LastOnline.TODAY);
            }
        });
        mBinding.online.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setEnabledFilteredField();
                // Spinner choices are saved only while the toggle is on; with it off, the
                // selection changes only the enabled state.
                if(mBinding.onlineAnytime.isChecked()){
                    mViewModel.saveOnlineFilter(SearchFilter.LastOnline.fromCode(position + 1));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Tapping the location row opens the activity's system search, and its result comes back
     * through the view model's search result listener; requireNonNull throws if the fragment is
     * detached.
     */
    private void initLocationSearcher() {
        mBinding.location.setOnClickListener(v ->
                Objects.requireNonNull(getActivity()).startSearch(null, false, null, false));
        mBinding.deleteLocation.setOnClickListener(v -> clearLocation());
    }

    /**
     * Called on creation and again on Reset; each call replaces the previous listeners instead of
     * adding to them. Turning a switch off saves a 0/0 range with a false flag and shows ": All"
     * as the label.
     */
    private void initRangeBars(SearchFilter filter) {

        mBinding.age.enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setEnabledFilteredField();
            mBinding.age.setIsSwitched(isChecked);
            if (!isChecked) {
                mViewModel.saveAgeRange(0,0, false);
                mBinding.age.range.setText(":" + " " + getString(R.string.all));
            }


        });

        mBinding.weight.enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setEnabledFilteredField();
            mBinding.weight.setIsSwitched(isChecked);
            if (!isChecked) {
                mViewModel.saveWeightRange(0,0, false);
                mBinding.weight.range.setText(":" + " " + getString(R.string.all));
            }
        });

        mBinding.height.enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setEnabledFilteredField();
            mBinding.height.setIsSwitched(isChecked);
            if (!isChecked) {
                mViewModel.saveHeightRange(0,0, false);
                mBinding.height.range.setText(":" + " " + getString(R.string.all));
            }
        });

        mBinding.distance.enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setEnabledFilteredField();
            mBinding.distance.setIsSwitched(isChecked);
            if (!isChecked) {
                mViewModel.saveDistanceRange(0, false);
                mBinding.distance.range.setText(":" + " " + getString(R.string.all));
            }
        });

        // A stored range of 0/0 means "no filter", so the switch is on only if either bound is
        // nonzero.
        mBinding.age.setIsSwitched(filter.getMaxAge() != 0 || filter.getMinAge() != 0);
        // Bounds come from the first and last entries of Constants.ages(), and the step is the gap
        // between its first two entries, so the list must hold at least two evenly spaced values;
        // for a list starting 18, 20 the step is 2.
        mBinding.age.rangeBar.setAbsoluteMaxValue(Constants.ages().get(Constants.ages().size()-1));
        mBinding.age.rangeBar.setAbsoluteMinValue(Constants.ages().get(0));
        mBinding.age.rangeBar.setStep(Constants.ages().get(1) - Constants.ages().get(0));
        mBinding.age.rangeBar.setSelectedMaxValue(filter.getMaxAge());
        mBinding.age.rangeBar.setSelectedMinValue(filter.getMinAge());
        // The label defaults to ": All" and is replaced by the formatted range only when a stored
        // bound is nonzero.
        mBinding.age.range.setText(":" + " " + getString(R.string.all));
        if (filter.getMaxAge() != 0 || filter.getMinAge() != 0) {
            mBinding.age.range.setText(mBinding.age.rangeBar.getFormattedRangeText(mBinding.age.rangeBar.getSelectedMinValue(), mBinding.age.rangeBar.getSelectedMaxValue()));
        }

        // Dragging saves the range only while the age switch is on, so moving the thumbs of a
        // switched-off bar changes nothing stored.
        mBinding.age.rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rsb, Number minValue, Number maxValue) {
                if (mBinding.age.enable.isChecked()) {
                    mViewModel.saveAgeRange(minValue, maxValue, rsb.isEnabled());
                    mBinding.age.range.setText(rsb.getFormattedRangeText(minValue, maxValue));
                }
            }
        });

        // Weight bounds, step and units come from the view model rather than from Constants.
        mBinding.weight.setIsSwitched(filter.getMaxWeight() != 0 || filter.getMinWeight() != 0);
        mBinding.weight.rangeBar.setAbsoluteMaxValue(mViewModel.getWeightMax());
        mBinding.weight.rangeBar.setAbsoluteMinValue(mViewModel.getWeightMin());
        mBinding.weight.rangeBar.setStep(mViewModel.getWeightStep());
        mBinding.weight.rangeBar.setSelectedMaxValue(filter.getMaxWeight());
        mBinding.weight.rangeBar.setSelectedMinValue(filter.getMinWeight());
        mBinding.weight.rangeBar.setUnits(mViewModel.getWeightUnits());
        mBinding.weight.range.setText(":" + " " + getString(R.string.all));
        if (filter.getMaxWeight() != 0 || filter.getMinWeight() != 0) {
            mBinding.weight.range.setText(mBinding.weight.rangeBar.getFormattedRangeText(mBinding.weight.rangeBar.getSelectedMinValue(), mBinding.weight.rangeBar.getSelectedMaxValue()));
        }


        mBinding.weight.rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rsb, Number minValue, Number maxValue) {
                if (mBinding.weight.enable.isChecked()) {
                    mViewModel.saveWeightRange(minValue, maxValue, rsb.isEnabled());
                    mBinding.weight.range.setText(rsb.getFormattedRangeText(minValue, maxValue));
                }
            }
        });

        mBinding.height.setIsSwitched(filter.getMaxHeight() != 0 || filter.getMinHeight() != 0);
        mBinding.height.rangeBar.setAbsoluteMaxValue(mViewModel.getHeightMax());
        mBinding.height.rangeBar.setAbsoluteMinValue(mViewModel.getHeightMin());
        mBinding.height.rangeBar.setStep(mViewModel.getHeightStep());
        mBinding.height.rangeBar.setSelectedMaxValue(filter.getMaxHeight());
        mBinding.height.rangeBar.setSelectedMinValue(filter.getMinHeight());
        mBinding.height.rangeBar.setUnits(mViewModel.getHeightUnits());
        mBinding.height.range.setText(":" + " " + getString(R.string.all));
        if (filter.getMaxHeight() != 0 || filter.getMinHeight() != 0) {
            mBinding.height.range.setText(mBinding.height.rangeBar.getFormattedRangeText(mBinding.height.rangeBar.getSelectedMinValue(), mBinding.height.rangeBar.getSelectedMaxValue()));
        }


        mBinding.height.rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rsb, Number minValue, Number maxValue) {
                if (mBinding.height.enable.isChecked()) {
                    mViewModel.saveHeightRange(minValue, maxValue, rsb.isEnabled());
                    mBinding.height.range.setText(rsb.getFormattedRangeText(minValue, maxValue));
                }
            }
        });

        // Distance uses a single thumb, so only the max value is stored; the stored distance is
        // first converted to the range bar's scale by convertDistanceForRangeBar.
        mBinding.distance.setIsSwitched(filter.getDistance() != 0);
        mBinding.distance.rangeBar.setSingleThumb(true);
        mBinding.distance.rangeBar.setAbsoluteMaxValue(mViewModel.getDistanceMax());
        mBinding.distance.rangeBar.setStep(mViewModel.getDistanceStep());
        mBinding.distance.rangeBar.setSelectedMaxValue(mViewModel.convertDistanceForRangeBar(filter.getDistance()));
        mBinding.distance.rangeBar.setUnits(mViewModel.getDistanceUnit());
        mBinding.distance.range.setText(":" + " " + getString(R.string.all));
        if (filter.getDistance() != 0) {
            mBinding.distance.range.setText(mBinding.distance.rangeBar.getFormattedRangeText(mBinding.distance.rangeBar.getSelectedMinValue(), mBinding.distance.rangeBar.getSelectedMaxValue()));
        }

        mBinding.distance.rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rsb, Number minValue, Number maxValue) {
                if (mBinding.distance.enable.isChecked()) {
                    mViewModel.saveDistanceRange(maxValue, rsb.isEnabled());
                    mBinding.distance.range.setText(rsb.getFormattedRangeText(minValue, maxValue));
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_filter, menu);
    }

    /**
     * Returns true for every item, so no other handler gets a menu selection. Done saves the
     * screen's current values and then finishes the host activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            saveFilters();
            getActivity().finish();
        } else if (id == R.id.reset) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.setMessage(R.string.filter_reset_prompt)
                    .setNegativeButton(R.string.cancel_string, (dialog1, id1) -> dialog1.cancel())
                    .setPositiveButton(R.string.locationmanager_reset, (dialog1, id1) -> {

                        // Reset starts from a default SearchFilter, clears the custom location,
                        // re-runs the same init steps used at creation and then pushes the result
                        // to the remote side. Clearing the username while resumed fires the
                        // watcher, which re-checks the fields.
                        SearchFilter activeFilter = new SearchFilter.Builder().build();
                        AppPrefs.clearCustomLocation(getActivity());

                        mViewModel.setNewSearchFilters(activeFilter);
                        mBinding.username.setText("");
                        initRangeBars(activeFilter);
                        initOnlineTodayFilter(activeFilter);
                        mViewModel.updateRemoteFilters();
                    }).create();
            dialog.show();
        }
        return true;
    }

    /**
     * In travel mode the username is cleared and the address is shown with a delete button; since
     * isFilteredFieldActive treats any label other than "current location" as an active filter, an
     * untouched username would otherwise stay in conflict. Outside travel mode the label shows
     * "current location" and the delete button turns INVISIBLE, which keeps its layout space.
     */
    private void updateLocationWithTravelModeData(String placeAddress) {
        if (AppPrefs.isTravelMode(getActivity())) {
            // Clear the Username
            mBinding.username.setText("");
            mBinding.locationName.setText(placeAddress);
            mBinding.deleteLocation.setVisibility(View.VISIBLE);
        } else {
            mBinding.locationName.setText(R.string.current_location);
            mBinding.deleteLocation.setVisibility(View.INVISIBLE);
        }
        setEnabledFilteredField ();
    }

    /**
     * Passing null still sets a null label if travel mode is on, so the next lines always restore
     * the "current location" text and hide the delete button. Only after that does the final
     * enabled check see the location as inactive.
     */
    private void clearLocation() {
        AppPrefs.clearCustomLocation(getActivity());
        updateLocationWithTravelModeData(null);
        mBinding.locationName.setText(R.string.current_location);
        mBinding.deleteLocation.setVisibility(View.INVISIBLE);
        setEnabledFilteredField ();
    }

    /**
     * Reads the live state of each control rather than relying on earlier listener saves, so a
     * range is stored together with its switch state even if its bar was never dragged. The remote
     * update comes last, after every local save.
     */
    private void saveFilters() {
        mViewModel.saveAgeRange(mBinding.age.rangeBar.getSelectedMinValue(),mBinding.age.rangeBar.getSelectedMaxValue(), mBinding.age.enable.isChecked());
        mViewModel.saveWeightRange(mBinding.weight.rangeBar.getSelectedMinValue(), mBinding.weight.rangeBar.getSelectedMaxValue(), mBinding.weight.enable.isChecked());
        mViewModel.saveHeightRange(mBinding.height.rangeBar.getSelectedMinValue(), mBinding.height.rangeBar.getSelectedMaxValue(), mBinding.height.enable.isChecked());
        mViewModel.saveDistanceRange(mBinding.distance.rangeBar.getSelectedMaxValue(), mBinding.distance.enable.isChecked());
        mViewModel.saveOnlyWithPhoto(mBinding.chkItem.isChecked());

        mViewModel.saveUsernameFilter(mBinding.username.getText().toString());

        mViewModel.updateRemoteFilters();
    }

    /**
     * Non-premium users get locked ethnicity, role, weight and height controls.
     */
    private void checkForPremium() {
        if (!LorveTo.current.getCurrentUser().getPremium()) {
            disableSpinners();
            disableRangeBars();
        }
    }

    /**
     * Turns weight and height off and disables their switch, title and label; touches on each row
     * open the upgrade dialog with its own source.
     */
    private void disableRangeBars() {
        //weight
        mBinding.weight.setIsSwitched(false);
        mBinding.weight.enable.setEnabled(false);
        mBinding.weight.title.setEnabled(false);
        mBinding.weight.range.setEnabled(false);

        //height
        mBinding.height.setIsSwitched(false);
        mBinding.height.enable.setEnabled(false);
        mBinding.height.title.setEnabled(false);
        mBinding.height.range.setEnabled(false);

        //show upgrade dialog
        mBinding.weight.llRangeHolder.setOnTouchListener(getUpgradeTouchListener(LorveToPlusSource.FILTER_WEIGHT));
        mBinding.height.llRangeHolder.setOnTouchListener(getUpgradeTouchListener(LorveToPlusSource.FILTER_HEIGHT));
    }

    /**
     * Clicks on the ethnicity and role rows open the upgrade dialog. The spinners' touch listeners
     * consume every touch, so the dropdowns never open.
     */
    private void disableSpinners() {
        mBinding.tvFilterRole.setEnabled(false);
        mBinding.tvFilterEthnicity.setEnabled(false);

        mBinding.llFilterEthnicity.setOnClickListener(v -> showUpgradeDialog(LorveToPlusSource.FILTER_ETHNICITY));
        mBinding.roleHolder.setOnClickListener(v -> showUpgradeDialog(LorveToPlusSource.FILTER_ROLE));


        mBinding.ethnicities.setOnTouchListener(getUpgradeTouchListener(LorveToPlusSource.FILTER_ETHNICITY));
        mBinding.lookingFor.setOnTouchListener(getUpgradeTouchListener(LorveToPlusSource.FILTER_ROLE));
    }

    /**
     * Casts the host activity, so any other activity type throws ClassCastException. A page-view
     * event naming the upgrade dialog and the source is posted to the app's event bus.
     */
    private void showUpgradeDialog(LorveToPlusSource source) {
        // The host activity must be a LorveToFragmentActivity.
        ActivityUtils.showUpgradeDialog((LorveToFragmentActivity) getActivity(),
                getString(R.string.guyspyplus),
                getString(R.string.filter_upgrade),
                source);

        LorveTo.current.getBusProvider().post(new PageViewEvent(ActivityUtils.UpgradeDialog.class.getSimpleName(), source.getEventName()));
    }

    /**
     * Each call returns a new listener with its own lastTouchDown. Every event is consumed, so the
     * view below never reacts to touches. A tap counts only when the finger lifts less than 200 ms
     * after it went down: down at 1000 and up at 1150 gives 150, which opens the dialog, while up
     * at 1250 gives 250, which does not.
     */
    private View.OnTouchListener getUpgradeTouchListener(LorveToPlusSource source) {
        return new View.OnTouchListener() {
            private long lastTouchDown;
            private int CLICK_ACTION_THRESHHOLD = 200;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                            showUpgradeDialog(source);
                        }
                        break;
                }
                return true;
            }
        };
    }
}
