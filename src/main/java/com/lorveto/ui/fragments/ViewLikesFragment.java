/*
 * Lists the users who liked a photo in a RecyclerView. The adapter is owned by the activity-scoped
 * PhotoLikesViewModel, so the fragment only attaches it and wires clicks. Tapping a user opens
 * UserProfileActivity with that user as the "USER" extra. When the view is destroyed, the click
 * listener and the adapter are detached again.
 */
package com.lorveto.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.imagelikes.ImageLikesAdapter;
import com.lorveto.ui.viewmodel.PhotoLikesViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentViewLikesBinding;

public class ViewLikesFragment extends BaseLorveToFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, as the fragment framework attaches the
        // returned root itself.
        FragmentViewLikesBinding mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_view_likes, container, false));

        mBinding.rvLikes.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lookups scope to the activity, so they return the same view model and the same
        // adapter.
        mBinding.rvLikes.setAdapter(ViewModelProviders.of(getActivity()).get(PhotoLikesViewModel.class).getAdapter());

        // The listener captures this fragment, which is why onDestroyView sets it back to null.
        ViewModelProviders.of(getActivity()).get(PhotoLikesViewModel.class).getAdapter().setOnItemClickListener((user, pos) -> {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("USER", user);
            startLorveToActivity(intent);
        });

        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        FragmentViewLikesBinding binding = DataBindingUtil.getBinding(getView());
        // The adapter is taken from the list: on leaving, the activity's view models are already
        // cleared, and a new one would have no likes to build an adapter from.
        if (binding != null && binding.rvLikes.getAdapter() instanceof ImageLikesAdapter) {
            ((ImageLikesAdapter) binding.rvLikes.getAdapter()).setOnItemClickListener(null);
            // Detaching ties the adapter, which outlives this view, no longer to the old
            // RecyclerView.
            binding.rvLikes.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the class name as the screen name each time the fragment comes to the front.
        setScreenName(this.getClass().getSimpleName());
    }

}
