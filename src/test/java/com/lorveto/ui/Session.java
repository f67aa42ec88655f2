package com.lorveto.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavo.base.prefs.AppPrefs;
import com.elnovia.lorveto.R;
import com.google.gson.JsonObject;
import com.lorveto.application.LorveTo;
import com.lorveto.device.Device;
import com.lorveto.device.Servers;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.viewmodel.UserProfileViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A test's user ("me") at a place of the test's own, far from the other tests' accounts (the backend keeps them
 * all), the other people the test registers around it, and what the tests read off the screen.
 */
class Session {
    final String me = name();
    double lat = -50 + 100 * Math.random(), lng = -170 + 340 * Math.random();
    private String myId;

    static String name() {
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static String text(int id) {
        return LorveTo.context.getString(id);
    }

    /** Another account, dLat degrees north of this test's place (0.1 is about 11 km). */
    String other(double dLat) throws Exception {
        String name = name();
        Servers.account(name, (lat + dLat) + " " + lng);
        return name;
    }

    static String id(String username) throws Exception {
        return Servers.call("GET", "/v2/users/current", Servers.key(username), null).getAsJsonObject("user").get("id").getAsString();
    }

    /** Registers me (once), complete and at this test's place; answers my id. */
    String register() throws Exception {
        if (myId == null) {
            Servers.account(me, lat + " " + lng);
            myId = id(me);
        }
        return myId;
    }

    /** Logs me in at this test's place and waits for Home; allows the location that Home asks for, if told to. */
    Device login(boolean allowLocation) throws Exception {
        register();
        Device device = Device.launch().location(lat, lng).tap("login_btn");
        device.type("login_username", me).type("login_password", "secret22").tap("login_loginbutton");
        assertTrue(device.await(() -> device.activity() instanceof HomeActivity, 30000));
        if (!allowLocation) return device;
        // Allowed at the first start, the guys grid shows the phone's position after a pull down
        assertTrue(device.allow().await(() -> location(myKey()) != null, 30000));
        return device.refresh("srl_gaytrix");
    }

    /** Logs in and opens the profile of the other account from the guys grid, once the backend's answer is in. */
    Device profileOf(String other) throws Exception {
        Device device = login(true);
        assertTrue(device.await(() -> names(device, "main_gaytrixlist2").contains(other), 30000));
        return loaded(device.tap(other));
    }

    /** Waits for the shown profile's data from the backend (the friendship comes only with it). */
    static Device loaded(Device device) {
        UserProfileViewModel profile = ViewModelProviders.of((FragmentActivity) device.activity()).get(UserProfileViewModel.class);
        assertTrue(device.await(() -> profile.getAppUser().getValue() != null && profile.getAppUser().getValue().getFriend() != null, 30000));
        return device;
    }

    static <T> T call(java.util.concurrent.Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until no request of the app (either API layer) has been under way for a while, on any thread. */
    static void quiet(Device device) {
        int[] calm = {0};
        assertTrue(device.await(() -> (Thread.getAllStackTraces().values().stream().noneMatch(trace -> java.util.Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().equals(com.cytavo.base.api.AppApi.class.getName())
                        || frame.getClassName().equals("retrofit2.OkHttpCall")))
                ? ++calm[0] : (calm[0] = 0)) >= 5, 30000));
    }

    static String myKey() {
        return AppPrefs.getApiKey(LorveTo.context);
    }

    /** The backend's users/current answer for this API key (its status when refused). */
    static JsonObject current(String apiKey) {
        return call(() -> Servers.call("GET", "/v2/users/current", apiKey, null));
    }

    /** The location that the backend holds for the account, or null. */
    static JsonObject location(String apiKey) {
        return current(apiKey).getAsJsonObject("user").getAsJsonObject("location");
    }

    /** Another person's phone calls the backend: "METHOD PATH [JSON]" (see Servers.as); answers the JSON. */
    /** The backend stand-in's log of this test class's calls. */
    static String backendLog() {
        return call(() -> new String(java.nio.file.Files.readAllBytes(new java.io.File("target/backend.log").toPath())));
    }

    static JsonObject as(String username, String request) {
        return com.google.gson.JsonParser.parseString(call(() -> Servers.as(username, request))).getAsJsonObject();
    }

    /** The usernames of the tiles shown in the list, in order. */
    static List<String> names(Device device, String list) {
        List<String> names = new ArrayList<>();
        View view = device.find(list);
        for (int i = 0; view instanceof RecyclerView && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView name = ((ViewGroup) view).getChildAt(i).findViewById(R.id.view_guytile_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Whether the list starts with these usernames. */
    static boolean first(Device device, String list, String... expected) {
        List<String> names = names(device, list);
        return names.size() >= expected.length && names.subList(0, expected.length).equals(List.of(expected));
    }
}
