/*
 * Wraps one Context to give screens a toolbox: string preferences under "velmetia", form-encoded
 * GET and POST calls to a server whose address a preference may override, JSON checks, and UI
 * helpers. The request methods block, so they belong on a worker thread. Toasts, dialog dismissal,
 * activity starts and speech post to a main-looper Handler, so those workers can still use them.
 * Text-to-speech lives in static fields shared by every instance.
 */
package velmetia.demo.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.CheckEntity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EditAndViewEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.config.Config;

/**
 * The app's helpers: preferences, requests to the server, dialogs and toasts (safe from pool
 * threads), jumps between screens, form checks and the device checks.
 */
public class Tool {
    /**
     * Shared by every Tool, so one engine serves the whole app; speak creates it on first use.
     */
    private static TextToSpeech tts;
    private static Context ttsContext;
    private static boolean ttsReady;
    /**
     * Text asked for before the engine finished starting; onInit speaks it and then clears it.
     */
    private static final List<String> toSpeak = new ArrayList<String>();

    /**
     * Bound to the main looper whatever thread builds the Tool, so posted work runs on the UI
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    public Tool() {
        this(DemoApplication.getInstance());
    }

    public Tool(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        // Always the application context's file, so Tools built on different activities share the
        // same values.
        return context.getApplicationContext().getSharedPreferences("velmetia", Context.MODE_PRIVATE);
    }

    /** "" for a key never set. */
    public String getXML(String key) {
        return preferences().getString(key, "");
    }

    public void setXML(String key, String value) {
        // commit writes synchronously and blocks until the disk write finishes, unlike apply.
        preferences().edit().putString(key, value).commit();
    }

    public Map<String, String> getMap(List<MapEntity> list) {
        // Keeps list order, so query() emits parameters in that order; a repeated key keeps its
        // first position but takes the last value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (MapEntity entity : list) {
            map.put(entity.getKey(), entity.getValue());
        }
        return map;
    }

    private String server() {
        String ipaddress = getXML("ipaddress");
        // An unset or empty "ipaddress" preference falls back to Config.ipaddress; the path is
        // appended directly, with no separator added.
        return ipaddress.equals("") ? Config.ipaddress : ipaddress;
    }

    /**
     * Joins UTF-8 form-encoded pairs with &, sending a null value as empty; for example, {a=1,
     * b=null, c="x y"} gives a=1&b=&c=x+y.
     */
    private static String query(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** body null for a GET. The failure body is kept too; a connection failure gives "". */
    private ConnectInfo send(String url, String body) {
        ConnectInfo info = new ConnectInfo();
        // Starts empty, so a connection failure still returns a non-null string.
        info.result = "";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 20 seconds, and a timeout lands in the catch
            // below.
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            // Only a POST writes a body; a GET keeps the connection's default method.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            // Any 2xx counts as success: 204 / 100 is 2 and passes, while 302 or 404 do not.
            info.isSuccess = code / 100 == 2;
            // An error status reads the error stream, which can be null; the loop's null check
            // then leaves result empty.
            InputStream in = info.isSuccess ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0;) {
                bytes.write(b, 0, n);
            }
            info.result = bytes.toString("UTF-8");
        } catch (Exception e) {
            info.isSuccess = false;
            // Every I/O failure, timeouts included, also shows the connection-error toast, which
            // is posted and so is safe from this worker.
            setToast(Config.conerror);
        }
        return info;
    }

    public ConnectInfo sendGetMessageGetEntity(String path, Map<String, String> map) {
        try {
            // An empty map leaves the URL ending in "?". An encoding failure, such as a null key,
            // is rethrown unchecked rather than returned as a failed ConnectInfo.
            return send(server() + path + "?" + query(map), null);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ConnectInfo sendPostMessageGetEntity(String path, Map<String, String> map) {
        try {
            // Same as the GET form, but the encoded map goes in a form-encoded body.
            return send(server() + path, query(map));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The legacy paths (fk and userId sent, {result, msg} back) take a form post too. */
    public ConnectInfo sendMessageGetEntity(String path, Map<String, String> map) {
        return sendPostMessageGetEntity(path, map);
    }

    /** Reverse geocoding at the map web service: regeocode.formatted_address. */
    public ConnectInfo getAddressByLatlng(LatLng latLng) {
        // The shipper.mapservice system property can replace the base; the location is written
        // longitude first, as lng,lat.
        return send(System.getProperty("shipper.mapservice", "https://restapi.amap.com/")
                + "v3/geocode/regeo?output=json&location=" + latLng.longitude + "," + latLng.latitude, null);
    }

    /** A JSON object or array is a body to read. */
    public boolean checkResult(String result) {
        // Only checks that the text parses: "[1]" passes as an array and "ok" fails. A null result
        // throws inside the try, so it also returns false and shows the error toast.
        try {
            if (result.trim().startsWith("[")) {
                new JSONArray(result);
            } else {
                new JSONObject(result);
            }
            return true;
        } catch (Exception e) {
            setToast(Config.error);
            return false;
        }
    }

    public Dialog createDialog() {
        // Not shown here. Touching outside does not close it, though the back key still can.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismissDialog(final Dialog dialog) {
        // Posted, so workers may call it; a null or already closed dialog is ignored.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setToast(final String text) {
        // Posting lets worker threads toast; the application context keeps the toast independent
        // of any activity.
        main.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A toast at x, y from the top left, alpha percent opaque. */
    public void showCustomToast(int x, int y, int alpha, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // x and y are offsets from the top-left corner; alpha 50 gives a view alpha of 0.5. Unlike
        // setToast this is not posted, so call it on the main thread.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        if (toast.getView() != null) {
            toast.getView().setAlpha(alpha / 100f);
        }
        toast.show();
    }

    public void showNormalDialog(String message) {
        // Not posted: call it on the main thread, with a context that can host a window.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public void jumpToActivity(Class<?> cls) {
        start(new Intent(context, cls));
    }

    public void jumpToActivityWithCotnent(MapEntity entity, Class<?> cls) {
        start(new Intent(context, cls).putExtra(entity.getKey(), entity.getValue()));
    }

    public void jumpToActivityWithListCotnent(List<MapEntity> list, Class<?> cls) {
        // Each entry becomes a string extra; a later entry with the same key replaces an earlier
        // one.
        Intent intent = new Intent(context, cls);
        for (MapEntity entity : list) {
            intent.putExtra(entity.getKey(), entity.getValue());
        }
        start(intent);
    }

    private void start(final Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Posted, so the jump helpers work from worker threads.
        main.post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    public void setTitleAndButton(List<ViewcontentEntity> list) {
        for (ViewcontentEntity entity : list) {
            // Sets each text directly, so call it on the main thread.
            entity.view.setText(entity.text);
        }
    }

    /** The cursor goes to the end of what a field holds when it gets the focus. */
    public void setViewDrawLeft(List<EditText> list) {
        for (final EditText edit : list) {
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Puts the caret after the last character, for example at index 5 for
                        // "hello".
                        edit.setSelection(edit.getText().length());
                    }
                }
            });
        }
    }

    /** Each field's clear button shows while the field holds text. */
    public void setEditTextListener(List<EditAndViewEntity> list) {
        for (final EditAndViewEntity entity : list) {
            // Sets the starting state first, because the watcher fires only on later edits.
            // INVISIBLE keeps the button's space, so the layout does not shift.
            entity.view.setVisibility(entity.edit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            entity.edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    entity.view.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    public List<String> getStrByEdittext(List<EditText> list) {
        List<String> texts = new ArrayList<String>();
        for (EditText edit : list) {
            // Trimmed, so a field holding only spaces reads as empty, which setCheck treats as
            // missing.
            texts.add(edit.getText().toString().trim());
        }
        return texts;
    }

    /** The first empty value shows its message and takes the focus. */
    public boolean setCheck(List<CheckEntity> list, List<View> views) {
        // Checks in list order, so the earliest missing value wins.
        for (CheckEntity entity : list) {
            if (checkStringNull(entity.value)) {
                setToast(context.getString(entity.msgRes));
                entity.edit.requestFocus();
                return false;
            }
        }
        return true;
    }

    public boolean checkStringNull(String s) {
        // The literal text "null" counts as empty; for example, "" + null gives "null".
        return s == null || s.equals("") || s.equals("null");
    }

    /** true when all are granted; otherwise asks for them. */
    public boolean checkPermission(Activity activity, int requestCode, String deniedMessage, String[] permissions) {
        // Asks only for permissions not yet granted. The answer arrives later in the activity's
        // onRequestPermissionsResult, carrying requestCode.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        setToast(deniedMessage);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    public boolean checkNetWork() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A null active network means no connection.
        return info != null && info.isConnected();
    }

    public boolean checkSim() {
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getNowTime() {
        // Builds a new formatter on each call, since SimpleDateFormat is not thread-safe. The hour
        // uses the 24-hour clock, so 2 pm gives 14.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Kilometres along the ground. */
    public double getDistance(NaviLatLng start, NaviLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(end.getLongitude() - start.getLongitude()) / 2), 2);
        // Haversine distance on a sphere of radius 6371.0088 km. Two points one degree of
        // longitude apart on the equator give 6371.0088 × π / 180, about 111.2 km.
        return 2 * 6371.0088 * Math.asin(Math.sqrt(a));
    }

    /** Speaks through Android's TextToSpeech; what comes before it is ready waits for it. */
    public void speak(final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The first call, with ttsContext still null, creates the engine; a different
                // application context replaces it and marks it not ready.
                if (ttsContext != context.getApplicationContext()) {
                    ttsContext = context.getApplicationContext();
                    ttsReady = false;
                    tts = new TextToSpeech(ttsContext, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // On failure ttsReady stays false, so later texts keep queueing in
                            // toSpeak.
                            ttsReady = status == TextToSpeech.SUCCESS;
                            if (ttsReady) {
                                tts.setLanguage(Locale.CHINA);
                                for (String s : toSpeak) {
                                    // QUEUE_ADD plays the queued texts one after another in
                                    // arrival order, rather than cutting in.
                                    tts.speak(s, TextToSpeech.QUEUE_ADD, null, null);
                                }
                                toSpeak.clear();
                            }
                        }
                    });
                }
                // Before onInit succeeds, text waits in toSpeak; three calls made during start-up
                // are spoken in order once the engine is ready.
                if (ttsReady) {
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                } else {
                    toSpeak.add(text);
                }
            }
        });
    }
}
