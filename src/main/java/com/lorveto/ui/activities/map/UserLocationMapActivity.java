/*
 * Shows a user's location on a Google map laid out in activity_map. Once the map fragment delivers
 * its map asynchronously, the map, the intent extras and a callback go to UserLocationViewModel.
 * The callback shows a dialog saying the user's location is hidden.
 */
package com.lorveto.ui.activities.map;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.viewmodel.UserLocationViewModel;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;

public class UserLocationMapActivity extends LorveToFragmentActivity implements OnMapReadyCallback {

    private UserLocationViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before the content view is set, as window features require.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        onCreate(savedInstanceState, R.layout.activity_map);

        mViewModel = ViewModelProviders.of(this).get(UserLocationViewModel.class);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs on this activity once the map is ready; the cast assumes R.id.map is a
        // SupportMapFragment in the layout.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mViewModel.init(
                this,
                googleMap,
                getIntent().getExtras(),
                () -> showHiddenUserDialog()
        );
    }

    private void showHiddenUserDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle(R.string.app_name);
        mAlertDialog.setMessage(R.string.user_location_hidden_message);
        // The only button just dismisses the dialog, and nothing else follows.
        mAlertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        mAlertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, results);
    }
}
