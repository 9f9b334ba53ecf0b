package velmetia.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** What the tests and the start do with the app: the backend, the device, the screens. */
@SuppressWarnings("unchecked")
public class Screens {

    /** The backend stand-in, back to its data; the app's settings point at it. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.shared();
        backend.reset();
        return backend;
    }

    /** A test's start: the backend back to its data, the device ready, the user logged in. */
    public static Backend loggedIn(String username) throws Exception {
        Backend backend = backend();
        device(41.1119, 123.0003);
        loggedIn(backend, username);
        return backend;
    }

    /** The permissions the app asks for granted, and the device at a position. */
    public static void device(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.CALL_PHONE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        android.net.Uri sound = android.net.Uri.parse("content://media/internal/audio/media/1");
        android.media.RingtoneManager.setActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_NOTIFICATION, sound);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("velmetia", 0);
    }

    /** Logged in as the app leaves it after log-in (token and profile stored). */
    public static void loggedIn(Backend backend, String username) {
        com.alibaba.fastjson.JSONObject user = backend.find("users", "username", username);
        prefs().edit().putString("access_token", backend.token(username)).putString("id", user.getString("id"))
                .putString("userId", user.getString("id")).putString("username", username)
                .putString("realname", user.getString("realname")).putString("companyId", user.getString("companyId"))
                .putString("companyName", user.getString("companyName")).commit();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The screen closes as Android closes it. */
    public static void finish(Activity a) {
        controllers.get(a).pause().stop().destroy();
    }

    /** The user comes back to the screen from the one it opened. */
    public static void back(Activity a) {
        controllers.get(a).pause().stop().restart().resume();
        idle();
    }

    /** Runs the main looper, letting its clock move, until the condition holds (the app's requests run on pool threads). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the time, as the app runs on while the user waits. */
    public static void wait(int millis) {
        long end = System.currentTimeMillis() + millis;
        until("time passing", () -> System.currentTimeMillis() > end);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, once it has started one. */
    public static Intent started(Activity from) {
        until("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the intent opens, started as Android starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen's fragment of the class (platform or support), once it has its view. */
    public static <T> T fragment(Activity a, Class<T> cls) {
        List<Object> all = new ArrayList<>(a.getFragmentManager().getFragments());
        if (a instanceof android.support.v4.app.FragmentActivity) {
            all.addAll(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments());
        }
        for (Object f : all) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Row i of a list (after its header rows), made by the list's own adapter. */
    public static View row(android.widget.ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The rows of a list, its header and footer left out. */
    public static int rows(android.widget.ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's last row: its load-more footer. */
    public static void loadMore(android.widget.ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Turns the wheels of the picker dialog showing to the indexes, as a user scrolls them, then confirms. */
    public static void pick(int... indexes) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<android.widget.NumberPicker> wheels = new ArrayList<>();
        List<View> all = new ArrayList<>();
        all.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof android.widget.NumberPicker) {
                wheels.add((android.widget.NumberPicker) v);
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        java.lang.reflect.Method turn = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        for (int i = 0; i < indexes.length; i++) {
            turn.invoke(wheels.get(i), indexes[i], true);
        }
        ArrayList<View> ok = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        idle();
    }

    /** The markers and lines on a map, keyed by their kind and number: the map keeps them though it draws nothing here. */
    public static java.util.Map<String, Object> overlays(View mapView) {
        try {
            Object map = mapView.getClass().getMethod("getMap").invoke(mapView);
            Object delegate = field(map, com.autonavi.amap.mapcore.interfaces.IAMap.class);
            return new java.util.TreeMap<>((java.util.Map<String, Object>) field(field(delegate,
                    com.amap.api.maps.interfaces.IGlOverlayLayer.class), java.util.Map.class));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, Class<?> type) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f.get(o);
                }
            }
        }
        throw new AssertionError("no " + type);
    }

    /** The titles of the map's markers. */
    public static List<String> markers(View mapView) {
        List<String> titles = new ArrayList<>();
        for (Object o : overlays(mapView).values()) {
            if (o instanceof com.amap.api.maps.model.Marker) {
                titles.add(String.valueOf(((com.amap.api.maps.model.Marker) o).getTitle()));
            }
        }
        return titles;
    }

    /** The alert dialog with the title, once it shows. */
    public static android.app.AlertDialog alert(String title) {
        until("dialog " + title, () -> {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The main screen as the user reaches it: the launcher starts the splash, which logs in with the stored token. */
    public static velmetia.demo.activity_fragment.MainTabActivity main() throws Exception {
        return open(started(start(velmetia.demo.activity_fragment.SplashActivity.class)));
    }

    /** Waits until no loading dialog shows: each request closes its own. */
    public static void noLoadingDialog() {
        until("no loading dialog", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the text, shown since the last one waited for. */
    public static void toast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The texts of the visible text views (buttons and fields included), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the visible view showing the text. */
    public static void clickText(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                break;
            }
        }
        idle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }
}
