/*
 * Shows the main settings list. Items from SettingsRepository are displayed in a RecyclerView
 * through SettingsAdapter, and each click is forwarded to SettingsViewModel.parseClick. The view
 * model is taken from the activity scope, so it is the same instance that other fragments of the
 * same activity get when they ask it for SettingsViewModel.
 */
package com.lorveto.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveto.repositories.SettingsRepository;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.adapters.recycler.settings.SettingsAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentSettingsBinding;

public class SettingsFragment extends BaseLorveToFragment {
    private SettingsViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSettingsBinding binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_settings, container, false));

        // Activity-scoped so the click handling state outlives this fragment and is shared with
        // sibling fragments.
        mViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        // The host must be a SettingsActivity, or this cast fails when the view is created.
        SettingsAdapter settingsAdapter = new SettingsAdapter((SettingsActivity) getActivity(), SettingsRepository.getListModel().getSettingsItems());
        settingsAdapter.setListener(mViewModel::parseClick);
        binding.rvSettings.setHasFixedSize(true);
        // Keeps up to 25 off-screen item views, so scrolling back does not rebind them.
        binding.rvSettings.setItemViewCacheSize(25);
        binding.rvSettings.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvSettings.setAdapter(settingsAdapter);

        ActionBar actionBar = getLorveToActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.all_settings);
            actionBar.setLogo(R.drawable.lorveto_app_horizontal);
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }
}
