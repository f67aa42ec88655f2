/*
 * These tests drive the app's home screen, user grid, map, filter, paging, photo browsing and
 * location reporting under Robolectric, against backend calls answered through Servers. Each test
 * makes other accounts through the shared Session, logs in through a Device and then polls with
 * Device.await for up to 30 seconds, because loads finish asynchronously. Other accounts act
 * through Servers.as before or after the login, so that what the app loads can be checked against
 * what they did. Servers.start runs before every test, ahead of any account being made.
 */
package com.lorveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavo.base.prefs.AppPrefs;
import com.elnovia.lorveto.R;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.MapEngine;
import com.lorveto.device.Servers;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.CruiseActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.guys.GuysGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Home and discovery from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own Session and
     * its own account.
     */
    private final Session session = new Session();
    private final String me = session.me;

    @Before
    public void servers() throws Exception {
        // Runs before each test body, so the backend is up before the first account is made.
        Servers.start();
    }

    /**
     * The tests give a larger dLat to a user they expect later in the nearest-first order, for
     * example 0.1 before 0.3.
     */
    private String other(double dLat) throws Exception {
        return session.other(dLat);
    }

    /**
     * With false the location prompt is left to the test, which then denies or allows it through
     * the Device.
     */
    private Device login(boolean allowLocation) throws Exception {
        return session.login(allowLocation);
    }

    @Test
    public void homeDrawerCountsNotificationsAndBuddyRequests() throws Exception {
        // The other account is made before register so that myId exists for the two PUTs, which
        // both land before the app logs in.
        String faver = other(0.1);
        String myId = session.register();
        Servers.as(faver, "PUT /v2/users/" + myId + "/fav");
        Servers.as(faver, "PUT /v2/users/" + myId + "/friend");
        Device device = login(true).drawer();
        // getText returns a CharSequence, hence contentEquals; both counters are polled in one
        // condition because they can load at different moments.
        assertTrue(device.await(() -> "1".contentEquals(((TextView) device.find("nav_notification/tv_counter")).getText())
                && "1".contentEquals(((TextView) device.find("nav_received_request/tv_counter")).getText()), 30000));
    }

    @Test
    public void guysGridListsOthersNearestFirstAndOpensAProfile() throws Exception {
        // The farther user is created first, so a nearest-first result cannot come from creation
        // order.
        String far = other(0.3), near = other(0.1);
        Device device = login(true);
        assertTrue(device.await(() -> Session.first(device, "main_gaytrixlist2", near, far), 30000));
        device.tap(near);
        assertTrue(device.activity() instanceof UserProfileActivity);
        // The profile screen gets the tapped user as the serialized "USER" extra of its intent.
        assertEquals(near, ((User) device.activity().getIntent().getSerializableExtra("USER")).getUsername());
    }

    @Test
    public void withoutLocationTheGridAsksForItAndLoadsOnceAllowed() throws Exception {
        String near = other(0.1);
        // The location prompt is denied at login, so the grid has no position to load with.
        Device device = login(false).deny();
        // The grid shows inc_deny_location in place of users while location is refused.
        assertTrue(device.await(() -> device.find("inc_deny_location") != null, 30000));
        // Tapping the placeholder asks again, and allow grants the permission this time.
        device.tap("inc_deny_location").allow();
        assertTrue(device.await(() -> Session.names(device, "main_gaytrixlist2").contains(near), 30000));
    }

    @Test
    public void pagingLoadsTheNextOffset() throws Exception {
        List<String> mine = new ArrayList<>();
        // This creates 41 users at latitude offsets 0.010, 0.011 and so on up to 0.050, so
        // mine.get(0) is the nearest and mine.get(40) is the 41st, just past the first page.
        for (int i = 0; i < 41; i++) mine.add(other(0.01 + i * 0.001));
        Device device = login(true);
        Session.quiet(device);  // the grid's first loads are in (a page-0 answer after the next page's request would be appended)
        assertTrue(device.await(() -> Session.first(device, "main_gaytrixlist2", mine.get(0)), 30000));
        RecyclerView grid = (RecyclerView) device.find("main_gaytrixlist2");
        GuysGridAdapter adapter = (GuysGridAdapter) grid.getAdapter();
        // The first page holds 40 users at positions 0 to 39, and position 40 is a loading row
        // whose view type is not 0.
        assertTrue(device.await(() -> adapter.getItemCount() == 41 && adapter.getItemViewType(40) != 0, 30000)); // 40, "more"
        grid.scrollToPosition(40);
        // Scrolling to the loading row requests the next page, which shows as offset 40 and a user
        // row (type 0) at position 40.
        assertTrue(device.await(() -> adapter.getOffset() == 40 && adapter.getItemViewType(40) == 0, 30000));
        // This second scroll binds the new row, so its user's name can be found among the grid's
        // names.
        grid.scrollToPosition(40);  // the next page's first user, where the loading row was
        assertTrue(device.await(() -> Session.names(device, "main_gaytrixlist2").contains(mine.get(40)), 30000));
    }

    @Test
    public void freeUsersGetThePlusPagesAndPlusUnlocksNewGuys() throws Exception {
        String near = other(0.1);
        Device device = login(true);
        // For a free account each of these three tabs should show upgrade_layout; the tab title is
        // the assertion message, so a failure names the tab.
        for (int tab : new int[]{R.string.fresh_meat, R.string.viewed_me, R.string.faved_me}) {
            assertNotNull(Session.text(tab), device.page("pager", Session.text(tab)).find("upgrade_layout"));
        }
        AppPrefs.setTempLorveToPlusMember(LorveTo.context);  // as a validated purchase does
        // The membership flag is set before this new launch, so the app is in the member state
        // from its start; it is placed at the session's position so that near is found.
        Device plus = Device.launch().location(session.lat, session.lng).page("pager", Session.text(R.string.fresh_meat));
        assertTrue(plus.await(() -> Session.first(plus, "main_gaytrixlist2", near), 30000));
    }

    @Test
    public void viewedMeAndFavedMeListWhoLookedAndFaved() throws Exception {
        String viewer = other(0.1), faver = other(0.2);
        String myId = session.register();
        Servers.as(viewer, "GET /v2/users/" + myId + "/profile");
        Servers.as(faver, "PUT /v2/users/" + myId + "/fav");
        // Login comes before the flag is set; the relaunch that follows then opens straight on the
        // viewed-me tab.
        login(true);
        AppPrefs.setTempLorveToPlusMember(LorveTo.context);
        Device device = Device.launch().location(session.lat, session.lng).page("pager", Session.text(R.string.viewed_me));
        // Equality with a one-element list also checks that the faver does not show up among the
        // viewers.
        assertTrue(device.await(() -> Session.names(device, "user_list").equals(List.of(viewer)), 30000));
        device.page("pager", Session.text(R.string.faved_me));
        assertTrue(device.await(() -> Session.names(device, "user_list").equals(List.of(faver)), 30000));
    }

    @Test
    public void buddiesGridListsAcceptedBuddies() throws Exception {
        String myId = session.register();
        List<String> buddies = List.of(other(0.1), other(0.2)), requests = new ArrayList<>();
        for (String buddy : buddies) {
            // Pulls the request id out of the raw JSON reply; for example, a reply containing
            // "request":{"id":"abc"} becomes abc. If the pattern does not match, the whole reply
            // is kept unchanged.
            requests.add(Servers.as(buddy, "PUT /v2/users/" + myId + "/friend").replaceAll(".*\"request\":\\{\"id\":\"(\\w+)\".*", "$1"));
        }
        Device device = login(true);
        for (String request : requests) {
            // The accepts use the API key that login stored in AppPrefs, so they have to come
            // after login.
            Servers.call("POST", "/v2/request/" + request + "/accept", AppPrefs.getApiKey(LorveTo.context), "{}");
        }
        // The accepts happened after the app logged in, so the list is refreshed to reload it.
        device.page("pager", Session.text(R.string.friends)).refresh("srl_user_list");
        assertTrue(device.await(() -> Session.names(device, "user_list").containsAll(buddies), 30000));

        String first = Session.names(device, "user_list").get(0), next = Session.names(device, "user_list").get(1);
        device.tap(first);  // blocked from his profile, he leaves the grid, and the next tile still opens its buddy
        // button1 is the dialog's positive button, which confirms the block.
        assertTrue(device.await(() -> device.menu("menu_block").find("button1") != null, 30000));
        device.tap("button1").back();
        // Only the second buddy should remain after the block.
        assertTrue(device.await(() -> Session.names(device, "user_list").equals(List.of(next)), 30000));
        device.tap(next);
        assertEquals(next, ((User) device.activity().getIntent().getSerializableExtra("USER")).getUsername());
    }

    @Test
    public void mapShowsNearbyGuysAndAMarkerOpensTheProfile() throws Exception {
        String near = other(0.1);
        Device device = login(true).tap("menu_map");
        // Markers are read from MapEngine by title, which is the username.
        assertTrue(device.await(() -> MapEngine.markerTitles().contains(near), 30000));
        device.tap(near).tap(near);
        assertTrue(device.activity() instanceof UserProfileActivity);
        assertEquals(near, ((User) device.activity().getIntent().getSerializableExtra("USER")).getUsername());
    }

    @Test
    public void aSavedFilterIsSentAndNarrowsTheGrid() throws Exception {
        String far = other(1.0), near = other(0.1);
        Device device = login(true);
        assertTrue(device.await(() -> Session.first(device, "main_gaytrixlist2", near, far), 30000));
        // Enables the distance filter, sets it to 50 and saves it with done.
        device.tap("menu_filter_honey").tap("distance/enable").range("distance", 50).menu("done");
        // A latitude offset of 0.01 shows as 1.1 km on a profile, so near at 0.1 is about 11 km
        // away and far at 1.0 about 111 km; a limit of 50 keeps only near.
        assertTrue(device.await(() -> Session.names(device, "main_gaytrixlist2").equals(List.of(near)), 30000));
        // The saved filter is polled until the backend has stored it; Session.call wraps the call,
        // which throws a checked exception, for use inside the lambda.
        assertTrue(device.await(() -> Session.call(() -> Servers.call("GET", "/v2/profile/filter", Session.myKey(), null))
                .has("distance"), 30000));
        assertEquals(50, Servers.call("GET", "/v2/profile/filter", Session.myKey(), null).get("distance").getAsInt());
    }

    @Test
    public void aTravelCityChangesTheOrder() throws Exception {
        // The random term moves the position by less than 0.01 degree.
        session.lat = 52.52 + Math.random() / 100;  // in Berlin
        session.lng = 13.405;
        String berliner = other(0.01);
        String parisian = Session.name();
        // The Paris user is created with an explicit "lat lng" string rather than an offset from
        // the session's position.
        Servers.account(parisian, (48.8566 + Math.random() / 100) + " 2.3522");
        Device device = login(true);
        // Seen from Berlin, the Berlin user ranks ahead of the Paris one.
        assertTrue(device.await(() -> Session.first(device, "main_gaytrixlist2", berliner, parisian), 30000));
        device.tap("menu_filter_honey").tap("location").search("Paris");
        assertTrue(device.await(() -> device.find("lst_searchresults/Paris, Ile-de-France") != null, 30000));
        device.tap("lst_searchresults/Paris, Ile-de-France");
        assertEquals("Paris, Ile-de-France", ((TextView) device.find("location_name")).getText().toString());
        device.menu("done");
        // After the travel city is chosen the order reverses and the Paris user comes first.
        assertTrue(device.await(() -> Session.first(device, "main_gaytrixlist2", parisian), 30000));
    }

    @Test
    public void cruiseShowsTheNewestPhotosAndItsFavShowsInFavourites() throws Exception {
        String poser = other(0.1);
        // The photo is uploaded with the poser's own key, so it counts as his newest photo.
        Servers.upload(Servers.key(poser), AccountJobsTest.photo());
        Device device = login(true).drawer().tap(Session.text(R.string.drawer_new_photos));
        assertTrue(device.await(() -> device.activity() instanceof CruiseActivity && device.find("cruise_item_imageview") != null, 30000));
        ViewPager pager = (ViewPager) device.find("cruise_viewpager");
        // The first page of the pager belongs to the poser's photo, the only one uploaded.
        assertEquals(poser, pager.getAdapter().getPageTitle(0));
        device.menu("menu_fav");
        String posersId = Session.id(poser);
        // The fav is polled on the current user held in memory, by the poser's id.
        assertTrue(device.await(() -> LorveTo.current.getCurrentUser().getFavs().contains(posersId), 30000));
        // The favourites list loaded before the fav, so it is refreshed.
        device.back().page("pager", Session.text(R.string.prefs_favourites)).refresh("srl_user_list");
        assertTrue(device.await(() -> Session.names(device, "user_list").contains(poser), 30000));
    }

    @Test
    public void thePhonesPositionReachesTheBackend() throws Exception {
        // Moves the phone one degree north of the session's position.
        Device device = login(true).location(session.lat + 1, session.lng);
        // Exact comparison works here because the value is polled until the backend stores exactly
        // the number that was sent.
        assertTrue(device.await(() -> Session.location(Session.myKey()).get("lat").getAsDouble() == session.lat + 1, 30000));
        assertEquals(session.lng, Session.location(Session.myKey()).get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void mobileSettingsSetTheCruiseLimits() {
        // No login takes place: launching alone must fetch the settings that set both limits.
        Device device = Device.launch();
        assertTrue(device.await(() -> AppPrefs.getCruiseLimitFree(LorveTo.context) == 20
                && AppPrefs.getCruiseLimitPremium(LorveTo.context) == 100, 30000));
    }
}
