/*
 * Answers the Maps API's engine interfaces with dynamic proxies, so maps work without the Play
 * services module. install() puts a creator proxy into a static field and sets the camera and
 * bitmap factories. The creator makes one Engine per map view or fragment and adds it to the
 * shared static maps list. Each Engine answers the lifecycle, map and UI-settings calls, and holds
 * a Mark for each marker. Camera updates are wrapped functions from a Port, which is a camera plus
 * a view size, to a new camera. They are applied in move(), and changed() batches the listener
 * calls onto the main looper. The test helpers markerTitles, tapMarker and tapInfoWindow act on
 * current().
 */
package com.lorveto.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Google Play services' map engine, which a phone brings and this machine lacks, as a plain stand-in behind the Maps
 * API's own classes (MapView, SupportMapFragment, GoogleMap, Marker, Projection, UiSettings, CameraUpdateFactory,
 * BitmapDescriptorFactory): it answers their engine interfaces (obfuscated names as in play-services-maps 18.0) with
 * proxies. Each map keeps its camera, its markers and the shown info window; the projection is Web Mercator with
 * 256 px tiles over the map view's size (1080x1920 px while it has none). Camera changes and the map's first load
 * fire the camera listeners on the main looper. Nothing is drawn but the info window, a real view on the map.
 */
public final class MapEngine {
    /**
     * These bounds clamp every camera and are also what getMinZoomLevel and getMaxZoomLevel
     * report.
     */
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    /**
     * This reason is passed to the move-started listener for every camera change, whatever caused
     * it.
     */
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    /**
     * A copy-on-write list, because the test thread iterates it while the main looper adds and
     * removes maps.
     */
    private static final List<Engine> maps = new CopyOnWriteArrayList<>();

    private MapEngine() {
    }

    /** Answers a call of an engine interface by method name; null stands for the return type's default. */
    private interface Answer {
        /**
         * Dispatch uses the method name only, so overloads with the same name share one answer.
         */
        Object answer(String name, Object[] args) throws Exception;
    }

    /** Puts the engine in place of Google Play services' maps module and forgets the maps of an earlier process. */
    static void install() {
        // Maps from an earlier process would otherwise stay in the list, and current() could pick
        // them.
        maps.clear();
        try {
            // The static field zzc of zzca is replaced, by reflection, with a proxy of zzf that
            // creator() answers.
            Field creator = com.google.android.gms.maps.internal.zzca.class.getDeclaredField("zzc");
            creator.setAccessible(true);
            creator.set(null, proxy(MapEngine::creator, com.google.android.gms.maps.internal.zzf.class));
        } catch (ReflectiveOperationException e) {
            // If the field cannot be set, no map would work, so installation fails at once.
            throw new IllegalStateException(e);
        }
        // The factories are also set directly, for code that uses them without going through the
        // creator.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) proxy(MapEngine::camera, ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzi) proxy(MapEngine::bitmap, com.google.android.gms.internal.maps.zzi.class));
    }

    /** Titles of the current map's visible markers on screen ("(marker)" for one without a title). */
    public static List<String> markerTitles() {
        Engine map = current();
        return map == null ? new ArrayList<>() : map.titles();
    }

    /** Titles of the visible markers on screen of the map whose own view this is; none for any other view. */
    public static List<String> markerTitles(View view) {
        for (Engine map : maps) if (map.view == view) return map.titles();
        return new ArrayList<>();
    }

    /**
     * Taps the current map's marker with this title: the marker-click listener, and unless it consumes the click the
     * engine's default (the camera moves to the marker, its info window opens). False if no such marker is shown.
     */
    public static boolean tapMarker(String title) {
        Engine map = current();
        Engine.Mark mark = null;
        // With no map, the loop runs over an empty list and the method answers false.
        for (Engine.Mark each : map == null ? new ArrayList<Engine.Mark>() : map.onScreen()) {
            // Among shown markers with this title, the one with the highest zIndex wins; the
            // strict comparison keeps the first added on a tie. For markers "A" at z 0 and z 1,
            // the one at z 1 is tapped.
            if (each.display().equals(title) && (mark == null || each.zIndex > mark.zIndex)) mark = each;
        }
        if (mark == null) return false;
        Object listener = map.listeners.get("setOnMarkerClickListener");
        final Engine.Mark tapped = mark;
        // A listener that returns true consumes the tap; with no listener, or with false, the
        // default below runs.
        if (listener == null || !(Boolean) call(() -> ((com.google.android.gms.maps.internal.zzat) listener).zzb(tapped.delegate))) {
            // The camera centres on the marker and keeps its zoom, through the same wrapped
            // function that move() expects from the camera factory.
            map.move(ObjectWrapper.wrap((Function<Port, CameraPosition>) p -> p.at(tapped.position, p.camera.zoom)), null);
            map.showWindow(tapped);
        }
        return true;
    }

    /** Taps the current map's shown info window (the info-window-click listener); false if none is shown. */
    public static boolean tapInfoWindow() {
        Engine map = current();
        return map != null && map.clickWindow();
    }

    /** The newest map whose view is shown, else the newest map. */
    private static Engine current() {
        // isShown() needs the view and all its parents to be visible and attached, so a map whose
        // view is hidden is passed over.
        for (int i = maps.size() - 1; i >= 0; i--) if (maps.get(i).view.isShown()) return maps.get(i);
        return maps.isEmpty() ? null : maps.get(maps.size() - 1);
    }

    private static Object proxy(Answer answer, Class<?>... types) {
        // Object's methods and asBinder are answered here, so the answers only ever see engine
        // calls.
        return Proxy.newProxyInstance(types[0].getClassLoader(), types, (self, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            String name = method.getName();
            // Proxies are equal only to themselves, which Mark's zzC relies on as well.
            if (name.equals("equals") && method.getParameterTypes()[0] == Object.class) return self == a[0];
            if (name.equals("hashCode") && a.length == 0) return System.identityHashCode(self);
            if (name.equals("toString") && a.length == 0) return "MapEngine " + types[0].getSimpleName();
            if (name.equals("asBinder")) return new android.os.Binder();
            Object result = answer.answer(name, a);
            Class<?> type = method.getReturnType();
            // A null answer for a primitive return type becomes that type's default, read from a
            // new one-element array: false for boolean, 0 for int or float.
            return result != null || !type.isPrimitive() || type == void.class ? result : Array.get(Array.newInstance(type, 1), 0);
        });
    }

    private interface Remote {
        Object call() throws Exception;
    }

    /**
     * Checked exceptions from the app's listeners are rethrown as IllegalStateException, since
     * Answer callers such as Runnables cannot throw them.
     */
    private static Object call(Remote remote) {
        try {
            return remote.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the task at once on the main thread; from any other thread it is posted there.
     */
    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else new Handler(Looper.getMainLooper()).post(task);
    }

    /** The maps module's creator: the factories and a new map for each MapView or map fragment. */
    private static Object creator(String name, Object[] a) {
        switch (name) {
            case "zze":
                return proxy(MapEngine::camera, ICameraUpdateFactoryDelegate.class);
            case "zzj":
                return proxy(MapEngine::bitmap, com.google.android.gms.internal.maps.zzi.class);
            case "zzf":  // a SupportMapFragment's delegate, for its activity
            case "zzg":  // a MapView's delegate, for its context and options
                // The first argument is the wrapped context; options are present only when a
                // second argument is passed.
                Engine map = new Engine(ObjectWrapper.unwrap((IObjectWrapper) a[0]), a.length > 1 ? (GoogleMapOptions) a[1] : null);
                maps.add(map);
                // The returned proxy implements both the MapView and fragment delegate interfaces,
                // so either creation call can use it.
                return map.delegate;
            default:
                return null;
        }
    }

    /** The camera factory: each update is the new camera as a function of the map's camera and size. */
    private static Object camera(String name, Object[] a) {
        // Each update is a function that move() applies later to the map's Port, so it reads the
        // camera and view size at move time, not at creation time.
        Function<Port, CameraPosition> move;
        switch (name) {
            case "newCameraPosition":
                move = p -> clamp((CameraPosition) a[0]);
                break;
            case "newLatLng":
                move = p -> p.at((LatLng) a[0], p.camera.zoom);
                break;
            case "newLatLngZoom":
                move = p -> p.at((LatLng) a[0], (float) a[1]);
                break;
            case "newLatLngBounds":
                // This form uses the view's size at move time, with a[1] as the padding.
                move = p -> p.fit((LatLngBounds) a[0], p.width, p.height, (int) a[1]);
                break;
            case "newLatLngBoundsWithSize":
                move = p -> p.fit((LatLngBounds) a[0], (int) a[1], (int) a[2], (int) a[3]);
                break;
            case "scrollBy":
                // Moves the centre by the scroll amount in screen pixels. On a 1080 px wide view,
                // scrollBy(100, 0) centres the place that was at screen x 640.
                move = p -> p.at(p.fromScreen(p.width / 2.0 + (float) a[0], p.height / 2.0 + (float) a[1]), p.camera.zoom);
                break;
            case "zoomBy":
                move = p -> p.at(p.camera.target, p.camera.zoom + (float) a[0]);
                break;
            case "zoomByWithFocus":
                // Keeps the place under the focus pixel (a[1], a[2]) fixed while zooming; see
                // Port.zoom.
                move = p -> p.zoom(p.camera.zoom + (float) a[0], (int) a[1], (int) a[2]);
                break;
            case "zoomIn":
                move = p -> p.at(p.camera.target, p.camera.zoom + 1);
                break;
            case "zoomOut":
                move = p -> p.at(p.camera.target, p.camera.zoom - 1);
                break;
            case "zoomTo":
                move = p -> p.at(p.camera.target, (float) a[0]);
                break;
            default:
                return null;
        }
        return ObjectWrapper.wrap(move);
    }

    /** The bitmap descriptor factory: a descriptor is its description ("resource marker_online_default"...). */
    private static Object bitmap(String name, Object[] a) {
        // Each factory method name maps to a kind of descriptor; any name not listed becomes
        // "icon".
        String kind = Map.of("zzd", "default", "zze", "default hue", "zzf", "asset", "zzg", "bitmap", "zzh", "file",
                "zzi", "path", "zzj", "resource").getOrDefault(name, "icon");
        // With no argument, trim() removes the trailing space, so the description is just the
        // kind, such as "default".
        Object arg = a.length == 0 ? "" : a[0];
        // A bitmap is described by its size, for example "bitmap 48x48".
        if (arg instanceof Bitmap) arg = ((Bitmap) arg).getWidth() + "x" + ((Bitmap) arg).getHeight();
        // Resource ids become entry names, so descriptions do not depend on generated ids.
        if (name.equals("zzj")) arg = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((int) arg);
        return ObjectWrapper.wrap((kind + " " + arg).trim());
    }

    /** The camera within the engine's zoom levels and Web Mercator's latitudes. */
    private static CameraPosition clamp(CameraPosition camera) {
        // Latitude is limited to Web Mercator's square world, ±85.05112878°. Longitude is not
        // clamped here.
        LatLng target = new LatLng(Math.max(-85.05112878, Math.min(85.05112878, camera.target.latitude)), camera.target.longitude);
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, camera.zoom)), camera.tilt, camera.bearing);
    }

    /**
     * World pixel coordinates at this zoom, on a world of 256·2^zoom px. At zoom 0, (0, 0) maps to
     * (128, 128).
     */
    private static double[] world(LatLng point, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    /**
     * The inverse of world(). y is clamped to the world's height, so points beyond the top or
     * bottom give the limit latitudes.
     */
    private static LatLng latLng(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        y = Math.max(0, Math.min(size, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }

    /** A camera over a view of this size: the projection, and the cameras that updates lead to. */
    private static final class Port {
        final CameraPosition camera;
        final int width, height;
        final double size, cx, cy;

        Port(CameraPosition camera, int width, int height) {
            this.camera = camera;
            this.width = width;
            this.height = height;
            // The width of the whole world in pixels at this zoom, used in toScreen() to pick the
            // nearest copy of the world.
            size = 256 * Math.pow(2, camera.zoom);
            double[] center = world(camera.target, camera.zoom);
            cx = center[0];
            cy = center[1];
        }

        Point toScreen(LatLng point) {
            double[] p = world(point, camera.zoom);
            // Shifts dx to the nearest copy of the world. With size 1024 and an offset of 900,
            // round(900/1024) is 1, so dx becomes −124, and the point is drawn 124 px left of
            // centre instead of off screen.
            double dx = p[0] - cx - size * Math.round((p[0] - cx) / size);
            return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + p[1] - cy));
        }

        LatLng fromScreen(double x, double y) {
            // No wrap is applied here; the screen offset from the centre is added to the centre's
            // world pixel.
            return latLng(cx + x - width / 2.0, cy + y - height / 2.0, camera.zoom);
        }

        boolean shows(LatLng point) {
            Point p = toScreen(point);
            // Points on the view's edges count as shown.
            return p.x >= 0 && p.x <= width && p.y >= 0 && p.y <= height;
        }

        VisibleRegion region() {
            LatLng nearLeft = fromScreen(0, height), nearRight = fromScreen(width, height);
            LatLng farLeft = fromScreen(0, 0), farRight = fromScreen(width, 0);
            // When the view is at least as wide as the world, the bounds span every longitude. For
            // example, at zoom 2 the world is 1024 px, which is narrower than the default 1080 px.
            boolean around = width >= size;
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(
                    new LatLng(nearLeft.latitude, around ? -180 : farLeft.longitude),
                    new LatLng(farLeft.latitude, around ? 179.999999 : farRight.longitude)));
        }

        Object answer(String name, Object[] a) {
            switch (name) {
                case "toScreenLocation":
                    return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
                case "fromScreenLocation":
                    Point point = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return fromScreen(point.x, point.y);
                case "getVisibleRegion":
                    return region();
                default:
                    return null;
            }
        }

        CameraPosition at(LatLng target, float zoom) {
            // Keeps the current tilt and bearing and clamps the result.
            return clamp(new CameraPosition(target, zoom, camera.tilt, camera.bearing));
        }

        /** The camera at this zoom that keeps the place under the screen point (x, y) there. */
        CameraPosition zoom(float zoom, double x, double y) {
            // The zoom is clamped before focus is computed, so the focus point still holds when
            // the requested zoom is out of range.
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            // focus is the world pixel, at the new zoom, of the place now under (x, y); the new
            // centre is that pixel moved back by (x, y)'s offset from the view's centre.
            double[] focus = world(fromScreen(x, y), zoom);
            return at(latLng(focus[0] - x + width / 2.0, focus[1] - y + height / 2.0, zoom), zoom);
        }

        /** The camera that shows the bounds in a view of this size, inside the padding. */
        CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
            // Corners are projected at zoom 0, on a 256 px world.
            double[] sw = world(bounds.southwest, 0), ne = world(bounds.northeast, 0);
            // A negative dx means the bounds cross the 180th meridian, so one world width is
            // added.
            double dx = ne[0] - sw[0] < 0 ? ne[0] - sw[0] + 256 : ne[0] - sw[0], dy = sw[1] - ne[1];
            // scale is the number of view pixels per zoom-0 pixel that fits both axes. The 1e-9
            // guards against bounds of zero size, and the space left after padding is at least 1
            // px.
            double scale = Math.min(Math.max(1, width - 2 * padding) / Math.max(dx, 1e-9), Math.max(1, height - 2 * padding) / Math.max(dy, 1e-9));
            // The zoom is log2(scale), and the centre is the bounds' midpoint. Bounds of 1×1
            // zoom-0 px in a 1080×1920 view with no padding give scale 1080 and zoom ≈ 10.08.
            return at(latLng(sw[0] + dx / 2, (sw[1] + ne[1]) / 2, 0), (float) (Math.log(scale) / Math.log(2)));
        }
    }

    /** One map: its view, camera, markers, listeners (by the setter's name) and shown info window. */
    private static final class Engine {
        /**
         * The view handed out as the map; the only child it ever gets is the info window.
         */
        final FrameLayout view;
        final Object delegate = proxy(this::lifecycle, IMapViewDelegate.class, IMapFragmentDelegate.class);
        final IGoogleMapDelegate map = (IGoogleMapDelegate) proxy(this::map, IGoogleMapDelegate.class);
        final List<Mark> markers = new CopyOnWriteArrayList<>();
        final Map<String, Object> listeners = new ConcurrentHashMap<>();
        final Map<String, Boolean> settings = new ConcurrentHashMap<>();
        /**
         * Until options or onInflate set a camera, the map looks at (0, 0) at the minimum zoom.
         */
        volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        volatile Mark shown;
        /**
         * Touched only inside onMain tasks.
         */
        View window;
        /**
         * mapType starts at 1; ids numbers this map's markers.
         */
        int mapType = 1, ids;
        /**
         * loaded marks that the first ready callback has run; pending marks that a listener round
         * is already posted.
         */
        boolean loaded, pending;

        Engine(Context context, GoogleMapOptions options) {
            view = new FrameLayout(context);
            if (options != null && options.getCamera() != null) camera = clamp(options.getCamera());
        }

        Port port() {
            // An unmeasured view counts as 1080×1920 px.
            return new Port(camera, view.getWidth() > 0 ? view.getWidth() : 1080, view.getHeight() > 0 ? view.getHeight() : 1920);
        }

        List<Mark> onScreen() {
            Port port = port();
            List<Mark> out = new ArrayList<>();
            for (Mark mark : markers) if (mark.visible && port.shows(mark.position)) out.add(mark);
            return out;
        }

        List<String> titles() {
            List<String> out = new ArrayList<>();
            for (Mark mark : onScreen()) out.add(mark.display());
            return out;
        }

        /** MapView's and SupportMapFragment's delegate. */
        private Object lifecycle(String name, Object[] a) {
            switch (name) {
                case "getView":
                case "onCreateView":
                    // A view can have only one parent, so it is detached before it is handed out
                    // again.
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    return ObjectWrapper.wrap(view);
                case "onInflate":
                    // a[1] holds the options inflated from the layout, and may be null.
                    if (a[1] != null && ((GoogleMapOptions) a[1]).getCamera() != null) camera = clamp(((GoogleMapOptions) a[1]).getCamera());
                    return null;
                case "getMap":
                    return map;
                case "isReady":
                    return true;
                case "getMapAsync":
                    ready(a[0]);
                    return null;
                case "onDestroy":
                    // Removal means current() and markerTitles(View) stop finding this map.
                    maps.remove(this);
                    return null;
                default:
                    return null;
            }
        }

        /** GoogleMap's delegate. */
        private Object map(String name, Object[] a) {
            // Every listener setter is stored under its own name, and a null argument clears it.
            // changed(), tapMarker and showWindow look listeners up by these names.
            if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                if (a[0] == null) listeners.remove(name);
                else listeners.put(name, a[0]);
                return null;
            }
            switch (name) {
                case "getMaxZoomLevel":
                    return MAX_ZOOM;
                case "getMinZoomLevel":
                    return MIN_ZOOM;
                case "getMapType":
                    return mapType;
                case "setMapType":
                    mapType = (int) a[0];
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getProjection":
                    // The projection is a snapshot of the camera and size at the time of the call;
                    // later moves do not reach it.
                    return proxy(port()::answer, IProjectionDelegate.class);
                case "getUiSettings":
                    return proxy(this::ui, IUiSettingsDelegate.class);
                case "moveCamera":
                case "animateCamera":
                    // Animations are applied at once, just as moves are.
                    move(a[0], null);
                    return null;
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // The callback is the last argument; the duration variant has the duration
                    // before it, and the duration is ignored.
                    move(a[0], a[a.length - 1]);
                    return null;
                case "addMarker":
                    Mark mark = new Mark((MarkerOptions) a[0]);
                    markers.add(mark);
                    return mark.delegate;
                case "clear":
                    // The copy-on-write list iterates a snapshot, so each marker can remove itself
                    // during the loop.
                    for (Mark each : markers) each.remove();
                    return null;
                case "getMapAsync":
                    ready(a[0]);
                    return null;
                default:
                    return null;
            }
        }

        private Object ui(String name, Object[] a) {
            if (name.equals("setAllGesturesEnabled")) {
                // One call sets all four gesture keys that the matching isXGesturesEnabled getters
                // read.
                for (String gesture : new String[]{"Scroll", "Zoom", "Tilt", "Rotate"}) settings.put(gesture + "GesturesEnabled", (Boolean) a[0]);
            } else if (name.startsWith("set")) {
                // The setter's name without "set" becomes the key that the matching "is" getter
                // reads back; unset keys answer true.
                settings.put(name.substring(3), (Boolean) a[0]);
            } else if (name.startsWith("is")) {
                return settings.getOrDefault(name.substring(2), true);
            }
            return null;
        }

        /** Calls the map-ready callback on the main looper; the camera goes idle once after the first. */
        void ready(Object callback) {
            // The callback is posted, so getMapAsync returns before onMapReady runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                call(() -> {
                    ((com.google.android.gms.maps.internal.zzar) callback).zzb(map);
                    return null;
                });
                // Only the first ready callback triggers a camera round; it is posted after this
                // task, so the listeners run after onMapReady.
                if (!loaded) changed();
                loaded = true;
            });
        }

        /** Applies a camera update of the engine's camera factory; an animation ends at once (onFinish). */
        @SuppressWarnings("unchecked")
        void move(Object update, Object callback) {
            // The camera changes synchronously, so getCameraPosition right after a move sees it;
            // the listeners run later.
            camera = ((Function<Port, CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) update)).apply(port());
            // onFinish is posted before changed() posts, so it runs first unless a listener round
            // was already pending.
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> call(() -> {
                ((com.google.android.gms.maps.internal.zzd) callback).zzc();
                return null;
            }));
            changed();
        }

        /** Fires the camera listeners on the main looper, once for the changes made until then. */
        synchronized void changed() {
            // Several moves before the main looper runs lead to one round, and that round reads
            // the camera as it is then.
            if (pending) return;
            pending = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (this) {
                    // pending is cleared before the listeners run, so a listener that moves the
                    // camera schedules a new round.
                    pending = false;
                }
                call(() -> {
                    Object started = listeners.get("setOnCameraMoveStartedListener"), moved = listeners.get("setOnCameraMoveListener");
                    Object change = listeners.get("setOnCameraChangeListener"), idle = listeners.get("setOnCameraIdleListener");
                    // The listeners fire in this order: started, move, change with the camera,
                    // idle.
                    if (started != null) ((com.google.android.gms.maps.internal.zzv) started).zzb(REASON_DEVELOPER_ANIMATION);
                    if (moved != null) ((com.google.android.gms.maps.internal.zzt) moved).zzb();
                    if (change != null) ((com.google.android.gms.maps.internal.zzn) change).zzb(camera);
                    if (idle != null) ((com.google.android.gms.maps.internal.zzp) idle).zzb();
                    return null;
                });
            });
        }

        /**
         * Opens the marker's info window: the adapter's window, else its contents, else title and snippet. The window
         * is a view on the map above the marker; a tap on it is an info-window click.
         */
        void showWindow(Mark mark) {
            // shown is set at once, so the marker reports its window as shown before the main
            // looper builds the view.
            shown = mark;
            onMain(() -> {
                if (window != null) view.removeView(window);
                window = null;
                // Another marker's window, or a hide, came in before this task ran, so this window
                // is not built.
                if (shown != mark) return;
                Object adapter = listeners.get("setInfoWindowAdapter");
                View content = adapter == null ? null : (View) call(() -> ObjectWrapper.unwrap(
                        ((com.google.android.gms.maps.internal.zzi) adapter).zzc(mark.delegate)));
                // When zzc gives no view, zzb is asked next.
                if (content == null && adapter != null) content = (View) call(() -> ObjectWrapper.unwrap(
                        ((com.google.android.gms.maps.internal.zzi) adapter).zzb(mark.delegate)));
                // The plain fallback needs a non-empty title or snippet. With only a snippet, the
                // title is null and the first line reads "null".
                if (content == null && (mark.title != null && !mark.title.isEmpty() || mark.snippet != null && !mark.snippet.isEmpty())) {
                    TextView text = new TextView(view.getContext());
                    text.setText(mark.snippet == null || mark.snippet.isEmpty() ? mark.title : mark.title + "\n" + mark.snippet);
                    content = text;
                }
                // With nothing to show, no window opens, and the marker stops counting as shown.
                if (content == null || shown != mark) {
                    if (shown == mark) shown = null;
                    return;
                }
                FrameLayout frame = new FrameLayout(view.getContext());
                frame.addView(content);
                frame.setOnClickListener(v -> clickWindow());
                // Measured without limits, so the window takes its natural size.
                frame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                Point at = port().toScreen(mark.position);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The window is centred above the marker's screen point, and kept off the left and
                // top edges.
                params.leftMargin = Math.max(0, at.x - frame.getMeasuredWidth() / 2);
                params.topMargin = Math.max(0, at.y - frame.getMeasuredHeight());
                view.addView(frame, params);
                window = frame;
            });
        }

        boolean clickWindow() {
            // Answers true whenever a window is shown, even with no click listener.
            Mark mark = shown;
            Object listener = listeners.get("setOnInfoWindowClickListener");
            if (mark != null && listener != null) call(() -> {
                ((com.google.android.gms.maps.internal.zzad) listener).zzb(mark.delegate);
                return null;
            });
            return mark != null;
        }

        void hideWindow(Mark mark) {
            // Hiding another marker's window does nothing.
            if (shown != mark) return;
            shown = null;
            onMain(() -> {
                // shown is checked again on the main thread, since a showWindow may have come in
                // after the hide.
                if (window != null && shown == null) view.removeView(window);
                if (shown == null) window = null;
            });
        }

        /** A marker: its options as set and changed, and the marker delegate (Marker's calls). */
        final class Mark {
            /**
             * Ids run m0, m1 and so on within each map.
             */
            final String id = "m" + ids++;
            final com.google.android.gms.internal.maps.zzx delegate =
                    (com.google.android.gms.internal.maps.zzx) proxy(this::answer, com.google.android.gms.internal.maps.zzx.class);
            volatile LatLng position;
            volatile String title, snippet, icon;
            volatile boolean visible, draggable, flat;
            volatile float alpha, zIndex, rotation;
            volatile IObjectWrapper tag;

            Mark(MarkerOptions options) {
                position = options.getPosition();
                title = options.getTitle();
                snippet = options.getSnippet();
                // The icon is kept as its descriptor's description, or "default" when none is set.
                icon = options.getIcon() == null ? "default" : ObjectWrapper.unwrap(options.getIcon().zza());
                visible = options.isVisible();
                draggable = options.isDraggable();
                flat = options.isFlat();
                alpha = options.getAlpha();
                zIndex = options.getZIndex();
                rotation = options.getRotation();
            }

            String display() {
                return title == null || title.isEmpty() ? "(marker)" : title;
            }

            void remove() {
                markers.remove(this);
                hideWindow(this);
            }

            private Object answer(String name, Object[] a) {
                switch (name) {
                    case "zzd": return alpha;
                    case "zze": return rotation;
                    case "zzf": return zIndex;
                    // The hash code is derived from the id, so it stays the same for a marker.
                    case "zzg": return id.hashCode();
                    case "zzh": return tag;
                    case "zzi": return position;
                    case "zzj": return id;
                    case "zzk": return snippet;
                    case "zzl": return title;
                    case "zzm": hideWindow(this); break;
                    case "zzn": remove(); break;
                    case "zzo": alpha = (float) a[0]; break;
                    case "zzq": draggable = (boolean) a[0]; break;
                    case "zzr": flat = (boolean) a[0]; break;
                    case "zzs": icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]); break;
                    case "zzu": position = (LatLng) a[0]; break;
                    case "zzv": rotation = (float) a[0]; break;
                    case "zzw": snippet = (String) a[0]; break;
                    case "zzx": tag = (IObjectWrapper) a[0]; break;
                    case "zzy": title = (String) a[0]; break;
                    case "zzz": visible = (boolean) a[0]; break;
                    case "zzA": zIndex = (float) a[0]; break;
                    // A removed marker gets no window.
                    case "zzB": if (markers.contains(this)) showWindow(this); break;
                    // Two markers are equal only if they have the same delegate proxy.
                    case "zzC": return a[0] == delegate;
                    case "zzD": return draggable;
                    case "zzE": return flat;
                    case "zzF": return shown == this;
                    case "zzG": return visible;
                    default: break;
                }
                return null;
            }
        }
    }
}
