/*
 * Holds the parameters of one user search, which FindUsers2Command turns into a request body and
 * advances with withOffset for the next page. All fields are set in the constructor, and the
 * with-methods return new instances instead of changing this one.
 */
package com.cytavo.base.api.command;

import com.google.android.gms.maps.model.LatLngBounds;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.SearchFilter;

public class FindUsersCriteria {
    /**
     * The only field that isn't public final; it is read through getLatLngBounds and is null when
     * the search has no map bounds.
     */
    private LatLngBounds mLatLngBounds;

    public LatLngBounds getLatLngBounds() {
        return mLatLngBounds;
    }

    public final boolean f2p;
    public final SearchFilter searchFilter;
    public final Location location;
    public final int offset;
    /**
     * A value of 0 or less turns off both the limit and paging in FindUsers2Command.
     */
    public final int maxResults;
    public final boolean isMap;

    public FindUsersCriteria(boolean f2p, SearchFilter searchFilter, Location location, int offset, int maxResults, boolean isMapSearch, LatLngBounds latLngBounds) {
        this.f2p = f2p;
        this.searchFilter = searchFilter;
        this.location = location;
        this.offset = offset;
        this.maxResults = maxResults;
        this.isMap = isMapSearch;
        mLatLngBounds = latLngBounds;
    }

    /**
     * The other fields are passed through as is, so both instances refer to the same SearchFilter
     * and Location objects.
     */
    public FindUsersCriteria withOffset(int newOffset) {
        // latLngBounds is not copied
        return new FindUsersCriteria(f2p, searchFilter, location, newOffset, maxResults, isMap, null);
    }

    public FindUsersCriteria withMaxResults(int newMaxResults) {
        // latLngBounds is not copied
        return new FindUsersCriteria(f2p, searchFilter, location, offset, newMaxResults, isMap, null);
    }
}
