/*
 * Loads cruise items from CruiseRepository, keeps only the items whose username appears among the
 * response's users, and publishes the result through a LiveData that every instance shares because
 * the field is static. getCruiseItems chooses a result limit from preferences, based on whether an
 * API key is stored and whether the current user is premium. A failed response publishes null,
 * while a successful one is filtered on an AsyncTask and set back on the main thread. The position
 * and username lookups read whatever value is currently published and return null when there is
 * none. toggleUserFavStatus adds or removes a favourite according to the current user's fav list
 * and shows a toast with the outcome.
 */
package com.lorveto.ui.viewmodel;

import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.repositories.AppUserRepository;
import com.lorveto.repositories.CruiseRepository;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;

public class CruiseViewModel extends ViewModel {

    /**
     * Static, so the published list outlives any single view model instance and is seen by all of
     * them.
     */
    private static MutableLiveData<CruiseResponseEntity> sCruiseLiveItems;

    /**
     * Only the first instance creates the LiveData; later instances reuse it and immediately see
     * the last published list.
     */
    public CruiseViewModel() {
        if (sCruiseLiveItems == null) {
            sCruiseLiveItems = new MutableLiveData<>();
        }
    }


    /**
     * Each call registers another observer on a fresh repository result, and that observer is tied
     * to the owner's lifecycle.
     */
    public void getCruiseItems(LifecycleOwner owner) {
        CruiseRepository.getCruiseItems(getCruiseItemLimit())
                .observe(owner, response -> {
                    // A null response is ignored and leaves the current value in place.
                    if (response != null) {
                        if (response.isSuccessful()) {
                            filterCruiseItems(response.body);
                        } else {
                            // Publishing null after a failure makes getItemByPosition and
                            // getCruiseUser return null until a later success.
                            sCruiseLiveItems.setValue(null);
                        }
                    }
                });
    }

    public void toggleUserFavStatus(User user, LifecycleOwner owner) {
        // favExist is read before the request and chooses the remove or add call, the success
        // message and the "before" flag passed to updateFavs.
        boolean favExist = LorveTo.current.getCurrentUser().getFavs().contains(user.getUserId());
        int successString;

        if (!favExist) {
            successString = R.string.activityviewprofile_addedtofavourites;
        } else {
            successString = R.string.activityviewprofile_removedfromfavourites;
        }

        LiveData<? extends ApiResponse> response = favExist ? AppUserRepository.removeFromFavorite(user.getUserId()) : AppUserRepository.addToFavorite(user.getUserId());

        response.observe(owner, response1 -> {
            if (response1.isSuccessful()) {
                updateFavs(user.getUserId(), favExist);
                Toast.makeText(LorveTo.context, user.getUsername() + " " + LorveTo.context.getString(successString),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The same error string is shown whether the add or the remove failed.
                Toast.makeText(LorveTo.context, R.string.activityviewprofile_addedtofavourites_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * pos is not range-checked, so an index outside the filtered list throws
     * IndexOutOfBoundsException.
     */
    public CruiseResponseEntity.CruiseItem getItemByPosition(int pos) {
        if (sCruiseLiveItems.getValue() != null) {
            return sCruiseLiveItems.getValue().getCruiseItem().get(pos);
        } else {
            return null;
        }
    }

    /**
     * A linear scan using an exact, case-sensitive username match, which returns the first user
     * found.
     */
    public User getCruiseUser(String userName) {
        if (sCruiseLiveItems.getValue() != null) {
            for (User user : sCruiseLiveItems.getValue().getUsers()) {
                if (user.getUsername().equals(userName)) {
                    return user;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the first image whose name equals profileImg, or null if none does; images must not
     * be null.
     */
    public User.Image getUserImage(String profileImg, ArrayList<User.Image> images) {
        for (User.Image image : images) {
            if (image.getName().equals(profileImg)) {
                return image;
            }
        }
        return null;
    }

    private void updateFavs(String favUserId, boolean before) {
        LorveTo.current.getCurrentUserRepository().updateFavList(favUserId, before);
    }

    /**
     * Filters items in place on a background thread, then publishes it in onPostExecute on the
     * main thread, where setValue must be called. Example: items A(x), B(y), C(x) with users [x]
     * become [A, C], keeping their order.
     */
    private static void filterCruiseItems(CruiseResponseEntity items) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<CruiseResponseEntity.CruiseItem> filteredItems = new ArrayList<>();

                for (CruiseResponseEntity.CruiseItem cruiseItem : items.getCruiseItem()) {
                    for (User user : items.getUsers()) {
                        if (user.getUsername().equals(cruiseItem.getUsername())) {
                            filteredItems.add(cruiseItem);
                            // The break adds an item once, even if several users share its
                            // username.
                            break;
                        }
                    }
                }
                items.setCruiseItem(filteredItems);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                sCruiseLiveItems.setValue(items);
            }
        }.execute();

    }

    /**
     * With no stored API key the free limit is used without reading the current user; with a key,
     * getPremium picks the premium or the free limit.
     */
    private int getCruiseItemLimit() {
        if (AppPrefs.getApiKey(LorveTo.context) != null) {
            if (LorveTo.current.getCurrentUser().getPremium()) {
                return AppPrefs.getCruiseLimitPremium(LorveTo.context);
            } else {
                return AppPrefs.getCruiseLimitFree(LorveTo.context);
            }
        } else {
            return AppPrefs.getCruiseLimitFree(LorveTo.context);
        }
    }

    public MutableLiveData<CruiseResponseEntity> getCruiseLiveItems() {
        return sCruiseLiveItems;
    }
}
