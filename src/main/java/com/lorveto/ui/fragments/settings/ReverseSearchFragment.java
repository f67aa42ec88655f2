/*
 * Builds the screen that limits who can find the user, with a distance range, an age range and an
 * ethnicity multi-select. Each range is an anonymous Range passed to listenForChangesTo. That
 * method inflates a shared control layout with a seek bar and an enable switch, and sends edits
 * back through the Range callbacks. All edits go into the view model's limit-discovery object and
 * are saved to the app database only in onDestroy. For non-premium users the age and ethnicity
 * controls are disabled, and clicks open the upgrade dialog.
 */
package com.lorveto.ui.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.lorveto.repositories.SettingsRepository;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.Range;
import com.lorveto.ui.viewmodel.ReverseSearchFragmentViewModel;
import com.lorveto.ui.views.MultiSelectSpinner;
import com.lorveto.ui.views.rangebars.DiscreteRangeSeekBar;
import com.lorveto.ui.views.rangebars.RangeSeekBar;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.localize.KeyValueResource;
import com.cytavo.base.utils.UnitsUtil;

import java.util.ArrayList;
import java.util.List;

public class ReverseSearchFragment extends BaseLorveToFragment {
    private static final String TAG = "ReverseSearchFragment";

    private View layout;

    private ReverseSearchFragmentViewModel mViewModel;
    /**
     * Distance values indexed by position. The distance Range works in indices into this list
     * rather than in distances.
     */
    private ArrayList<Integer> mDistances;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_reverse_search, null);
        mViewModel = ViewModelProviders.of(this).get(ReverseSearchFragmentViewModel.class);
        mViewModel.init(LorveTo.current.getCurrentUser());

        ActionBar actionBar = getLorveToActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.who_can_find_you);
        }

        // Must be set before getDistances() and the distance Range below use it.
        mDistances = SettingsRepository.getDistancesList();

        listenForChangesTo(R.id.distance, R.string.distance, new Range(getDistances()) {

            @Override
            public String textWhenDisabled(Context context) {
                return context.getString(R.string.no_limit);
            }

            @Override
            public int max() {
                // Converts the stored maximum distance back to its list index; a value missing
                // from the list gives -1 from indexOf.
                return mDistances.indexOf(mViewModel.getLimitDiscovery().getMaxDistance());
            }

            @Override
            public void onMaxChanged(KeyValueResource<Integer> distance) {
                // The seek bar reports an index, which is mapped back to the stored distance. The
                // switch listener passes 0, which resets to the first list entry.
                mViewModel.getLimitDiscovery().setMaxDistance(mDistances.get(distance.value));
            }

            @Override
            public boolean hasMaxOnly() {
                return true;
            }

            @Override
            public int min() {
                // Fixed at 1, the lowest index getDistances() produces. listenForChangesTo treats
                // min 1 with max 0 as not enabled.
                return 1;
            }

            @Override
            public void onMinChanged(KeyValueResource<Integer> mins) {
            }

        });

        listenForChangesTo(R.id.age, R.string.editprofile_age, new Range(Constants.getAges()) {
            @Override
            public int min() {
                return mViewModel.getLimitDiscovery().getAge().getMin();
            }

            @Override
            public void onMinChanged(KeyValueResource<Integer> mins) {
                // A value of 0 comes from the switch reset and is stored as the default minimum of
                // 18.
                int minAge = mins.value == 0 ? 18 : mins.value;
                mViewModel.getLimitDiscovery().getAge().setMin(minAge);
            }

            @Override
            public int max() {
                return mViewModel.getLimitDiscovery().getAge().getMax();
            }

            @Override
            public void onMaxChanged(KeyValueResource<Integer> maxs) {
                // A value of 0, sent when the switch is toggled, is stored as the default maximum
                // of 99.
                int maxAge = maxs.value == 0 ? 99 : maxs.value;
                mViewModel.getLimitDiscovery().getAge().setMax(maxAge);
            }
        });

        MultiSelectSpinner ethnicities = layout.findViewById(R.id.ethnicities);
        ethnicities.setEmptySelectionCaption(getString(R.string.all));
        ethnicities.setItems(Constants.getEthnicities());
        ethnicities.setSelection(mViewModel.getLimitDiscovery().getEthnicities());
        // The multi-select signals changes through its adapter, so each change copies the selected
        // strings into the view model.
        ethnicities.getAdapter().registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                mViewModel.getLimitDiscovery().setEthnicities(new ArrayList<>(ethnicities.getSelectedStrings()));
                super.onChanged();
            }

        });

        // Runs after both range controls are built, because it looks them up by the tags
        // listenForChangesTo assigns.
        if (!LorveTo.current.getCurrentUser().getPremium()) {
            View.OnClickListener showUpgradeDialog = (view) -> {
                if (getActivity() != null && getActivity() instanceof SettingsActivity) {
                    ((SettingsActivity) getActivity()).showUpgradeDialog(R.string.reverse_search_cta_msg, LorveToPlusSource.REVERSE_SEARCH);
                    LorveTo.current.getBusProvider().post(new PageViewEvent(ActivityUtils.UpgradeDialog.class.getSimpleName(), LorveToPlusSource.REVERSE_SEARCH.getEventName()));
                }
            };

            View vAge = layout.findViewById(R.id.age);
            vAge.setOnClickListener(showUpgradeDialog);
            // Tag strings must match those built in listenForChangesTo ("<id>:<enable id>" and
            // "<id>:RangeSeekBar").
            vAge.findViewWithTag(R.id.age + ":" + R.id.enable).setClickable(false);
            ((Switch) vAge.findViewWithTag(R.id.age + ":" + R.id.enable)).setChecked(false);
            // If the switch was on, the setChecked(false) above fires its change listener, which
            // resets the stored age limits to 18 and 99 before the switch is disabled.
            vAge.findViewWithTag(R.id.age + ":" + R.id.enable).setEnabled(false);
            vAge.findViewWithTag(R.id.age + ":RangeSeekBar").setClickable(false);
            vAge.findViewWithTag(R.id.age + ":RangeSeekBar").setEnabled(false);

            View vEthnicities = (View) ethnicities.getParent();
            vEthnicities.setOnClickListener(showUpgradeDialog);
            ethnicities.setClickable(false);
            ethnicities.setEnabled(false);

            // The disabled spinner does not take clicks, so this overlay is made clickable to
            // catch them and show the upgrade dialog.
            FrameLayout flEthnicitiesNotPremium = layout.findViewById(R.id.flEthnicitiesNotPremium);
            flEthnicitiesNotPremium.setOnClickListener(showUpgradeDialog);
            flEthnicitiesNotPremium.setClickable(true);
        }

        ((LorveToFragmentActivity) getActivity()).trackPageView(this);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the accumulated limit-discovery edits once, when the fragment is destroyed, rather
        // than on each change.
        mViewModel.updateSettings(LorveTo.current.getAppDatabase());
    }

    /**
     * Inflates a fresh control row for one Range and adds it to the container with the given id.
     * The seek bar and switch read and write only through the Range's min(), max(), lower(),
     * upper() and change callbacks.
     */
    private void listenForChangesTo(@IdRes final int id, int title, Range range) {
        final Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup controls = (ViewGroup) inflater.inflate(R.layout.range_selector, null);
        controls.findViewById(R.id.rangeBar).setVisibility(View.GONE);
        ((TextView) controls.findViewById(R.id.title)).setText(getText(title) + ": ");

        final String info = range.textWhenDisabled(getActivity());
        final TextView rangeLabel = (TextView) controls.findViewById(R.id.range);
        // Both values 0 means no limit is set, so the disabled text is shown instead of the range.
        rangeLabel.setText((range.min() == 0 && range.max() == 0) ? info : range.toString());

        final DiscreteRangeSeekBar rangeBar = new DiscreteRangeSeekBar(range.hasMaxOnly(), range.lower().value, range.upper().value, range.step(), activity, R.drawable.seek_thumb_normal, R.drawable.seek_thumb_pressed);
        rangeBar.setTag(id + ":RangeSeekBar");
        rangeBar.setSelectedMinValue(range.min());
        // A max of 0 means unset, so the thumb is placed at the top bound.
        rangeBar.setSelectedMaxValue((range.max() == 0) ? range.upper().value : range.max());
        rangeBar.setNotifyWhileDragging(true);
        rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
                // Skips the callback while the limit is still unset (0) and the thumb sits at the
                // lower bound, so merely dragging the other thumb does not store a minimum.
                if (range.min() != 0 || !minValue.equals(range.lower().value)) {
                    range.onMinChanged(new KeyValueResource("", rangeBar.getSelectedMinValue()));
                }

                if (range.max() != 0 || !maxValue.equals(range.upper().value)) {
                    range.onMaxChanged(new KeyValueResource("", rangeBar.getSelectedMaxValue()));
                }

                rangeLabel.setText(range.toString());
            }
        });

        controls.addView(rangeBar);

        CompoundButton enable = (CompoundButton) controls.findViewById(R.id.enable);
        enable.setId(enable.hashCode());
        // Tagged so the non-premium block in onCreateView can find this switch; the id is
        // reassigned so the two inflated copies of the layout no longer share R.id.enable.
        enable.setTag(id + ":" + R.id.enable);
        // The switch starts on only when a stored value differs from a bound. The distance case of
        // min 1 and max 0 counts as off.
        if ((range.min() != range.lower().value || range.max() != range.upper().value)
                && !(range.min() == 1 && range.max() == 0)) {
            enable.setChecked(true);
        } else {
            rangeBar.setEnabled(false);
        }
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch either way resets the thumbs to the full range and sends 0 to
                // both callbacks. For age this stores 18 and 99; for distance it stores the first
                // distance entry.
                rangeBar.setSelectedMinValue(range.lower().value);
                rangeBar.setSelectedMaxValue(range.upper().value);
                range.onMinChanged(new KeyValueResource(info, 0));
                range.onMaxChanged(new KeyValueResource(info, 0));

                rangeBar.setEnabled(isChecked);
            }
        });

        ViewGroup viewGroup = (ViewGroup) layout.findViewById(id);
        viewGroup.addView(controls);
    }

    /**
     * Builds the distance choices from list index 1 upward, each keyed by its index, and labels
     * them in km or in miles converted from the km values.
     */
    private List<KeyValueResource<Integer>> getDistances() {
        List<KeyValueResource<Integer>> distance = Lists.newArrayList();
        String withinDistance = getString(R.string.within_distance);
        String units = getString(mViewModel.isMetricDistance ? R.string.unit_km : R.string.guybanner_miles);
        for (int i = 1; i < mDistances.size(); i++) {
            int distanceValue = mDistances.get(i);
            if (!mViewModel.isMetricDistance) {
                distanceValue = UnitsUtil.convertKmsToMiles(distanceValue);
            }

            // The key is the index i, not the distance; the distance Range maps it back through
            // mDistances.
            distance.add(new KeyValueResource<>(String.format(withinDistance, distanceValue, units), i));
        }

        return distance;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }
}
