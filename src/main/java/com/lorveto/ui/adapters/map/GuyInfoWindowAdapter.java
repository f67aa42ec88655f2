/*
 * Supplies custom Google Maps info windows for the selected user's marker, showing the username
 * and a profile thumbnail. A caller records the selection through itemClicked or setSelectedUser.
 * When the map asks for a window, initView inflates the balloon layout, sets a placeholder image
 * and starts an asynchronous image load. A map info window is drawn once as a static image, so
 * MarkerCallback hides and re-shows the window when the load succeeds, and mRedrawnMarker limits
 * this to one redraw per selection.
 */
package com.lorveto.ui.adapters.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lorveto.application.LorveTo;
import com.lorveto.provider.map.UserMarker;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.BalloonGsoverlayBinding;
import com.squareup.picasso.Callback;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;

public class GuyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Selected user; while it is null or has no app user, getInfoWindow returns null and the map
     * falls back to its default window.
     */
    private UserMarker mSelectedUser;
    /**
     * Marker last rendered or set by the caller; MarkerCallback redraws this one, and
     * setSelectedUser(null) clears it.
     */
    private Marker mSelectedMarker;
    // Marker whose window has already been redrawn for the loaded image of the current selection.
    private Marker mRedrawnMarker;
    private LifecycleOwner lifecycleOwner;

    public GuyInfoWindowAdapter(Context context, LifecycleOwner lifecycleOwner) {
        mLayoutInflater = LayoutInflater.from(context);
        this.lifecycleOwner = lifecycleOwner;
    }

    public void itemClicked(UserMarker user) {
        this.mSelectedUser = user;
        // Reset so the newly selected user's window can be redrawn once after its image loads.
        mRedrawnMarker = null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        if (mSelectedUser == null || mSelectedUser.getAppUser() == null) {
            // Returning null makes the map call getInfoContents, which also returns null, so the
            // default window is used.
            return null;
        }
        return initView(marker);
    }

    @Override
    public View getInfoContents(final Marker marker) {
        return null;
    }

    private View initView(final Marker marker) {
        mSelectedMarker = marker;
        // Inflated with no parent because the map renders the returned view itself.
        BalloonGsoverlayBinding binding = DataBindingUtil.bind(mLayoutInflater.inflate(R.layout.balloon_gsoverlay, null));
        binding.detailText.setText(mSelectedUser.getAppUser().getUsername());
        // Placeholder shown until the loader's callback triggers a redraw with the real image.
        binding.detailImage.setImageResource(R.drawable.ic_default_small);
        LorveTo.current.glideImageLoader().loadMapImage(false, false, mSelectedUser.getAppUser().getProfileImage(), AppApi.Size.THUMB, binding.detailImage, checkAccess(), new MarkerCallback());
        return binding.getRoot();
    }

    private boolean checkAccess() {
        // True when the current user's id, read from prefs, is in the selected user's private
        // access list; the result is passed to the loader as a flag.
        return mSelectedUser.getAppUser().getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context));
    }

    public UserMarker getSelectedUser() {
        return mSelectedUser;
    }

    public void setSelectedUser(UserMarker selectedUser) {
        this.mSelectedUser = selectedUser;
        mRedrawnMarker = null;

        if (selectedUser == null) {
            mSelectedMarker = null;
        }
    }

    public void setSelectedMarker(Marker selectedMarker) {
        this.mSelectedMarker = selectedMarker;
    }

    public class MarkerCallback implements Callback {
        MarkerCallback() {}

        @Override
        public void onSuccess() {
            // Skip the redraw when the selection was cleared or the window was closed before the
            // image finished loading.
            if (mSelectedMarker == null) {
                return;
            }
            if (!mSelectedMarker.isInfoWindowShown()) {
                return;
            }
            // The redrawn window loads the image again; that load must not redraw once more.
            if (mSelectedMarker.equals(mRedrawnMarker)) {
                return;
            }
            // Recorded before showInfoWindow, because showing calls getInfoWindow again, which
            // starts another load whose success must stop at the guard above.
            mRedrawnMarker = mSelectedMarker;
            // Re-show the info window so the loaded image is rendered
            mSelectedMarker.hideInfoWindow();
            mSelectedMarker.showInfoWindow();
        }

        @Override
        public void onError(Exception e) {

        }
    }

}
