/*
 * Places one user, or only a bare location, on a Google map using the extras of a Bundle. init
 * must run first, because it stores the dialog callback and builds the map provider that the
 * private helpers use before it reads the bundle. A parcelable AppUser under "USER" is converted
 * through JSON into a User and then handled like a serializable User. With no user, only the exact
 * location is shown. If the user hides their exact location and no defined exact location was
 * passed, the dialog callback runs instead of the map.
 */
package com.lorveto.ui.viewmodel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.lorveto.model.entities.user.User;
import com.lorveto.provider.map.GuysMapProvider;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;

import org.json.JSONException;

public class UserLocationViewModel extends ViewModel {

  private GuysMapProvider mMapProvider;
  private ShowDialog mShowDialog;

  public void init(
      AppCompatActivity activity, GoogleMap googleMap, Bundle bundle, ShowDialog showDialog) {
    mShowDialog = showDialog;
    mMapProvider = new GuysMapProvider(googleMap, activity, null);
    showUser(bundle);
  }

  private void showUser(Bundle bundle) {
    if (bundle != null) {
      Location exactLocation = null;
      // The exact location is optional and applies to every branch below, so it is read before the
      // user is examined.
      if (bundle.getParcelable("EXACT_LOCATION") != null) {
        exactLocation =
            (Location) bundle.getParcelable("EXACT_LOCATION");
      }
      if (bundle.getParcelable("USER") != null) {
        legacyUser(
            (AppUser) bundle.getParcelable("USER"),
            exactLocation);
      } else if (bundle.getSerializable("USER") != null) {
        newUser((User) bundle.getSerializable("USER"), exactLocation);
      } else {
        // With no user under "USER", the map shows only the point, with a null user.
        showOnlyLocation(exactLocation);
      }
    }
  }

  private void showOnlyLocation(Location exactLocation) {
    if (exactLocation != null) {
      mMapProvider.showOnlyOneUser(null, exactLocation.asLatLng());
    }
  }

  private void legacyUser(AppUser appUser, Location exactLocation) {

    if (appUser != null) {
      if (exactLocation != null) {
        // The exact location is copied onto the legacy user so it is carried into the JSON used
        // for conversion.
        appUser.setCurrentLocation(exactLocation);
      }
      Gson gson = new Gson();
      try {
        // Convert the legacy user into the new user model via its JSON form
        User newUser = gson.fromJson(appUser.toJson().toString(), User.class);
        newUser(newUser, exactLocation);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void newUser(User user, Location exactLocation) {
    Gson gson = new Gson();
    if (user != null) {
      // A passed, defined exact location takes priority over the user's stored location when
      // choosing the map position.
      if (user.getHideExactLocation() && (exactLocation == null || exactLocation.isUndefined())) {
        mShowDialog.show();
      } else {
        mMapProvider.showOnlyOneUser(
            gson.fromJson(gson.toJson(user), User.class),
            exactLocation != null ? exactLocation.asLatLng() : user.getLocation().getAsLatLng());
      }
    }
  }

  public interface ShowDialog {
    void show();
  }
}
