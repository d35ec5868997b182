// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served here).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A small working Remote Config. Defaults come from setDefaultsAsync (a defaultsMap XML resource
 * or a Map). The "server" is a local JSON file holding one flat object of key to value, named by
 * the system property {@value #FILE_PROPERTY}; without the property or the file a fetch fails, as
 * offline. Activated values are kept in the app's preferences, so they outlive the process as
 * Firebase's do. A value reads from the activated config, else the defaults, else "".
 */
public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences activated;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        activated = context.getSharedPreferences("firebase_remote_config_activated", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application, as Firebase keeps one per FirebaseApp.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = currentApplication();
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * Firebase gets the application from its init provider; this replacement asks the process's
     * ActivityThread for it.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application in this process", e);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of a defaultsMap XML resource.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults = map;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the given map; each value reads as its string form.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        defaults = map;
        return Tasks.forResult(null);
    }

    /**
     * Reads the published values. They take effect only once activated.
     */
    public Task<Void> fetch() {
        try {
            fetched = readPublished();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Fetches, then activates the fetched values. The result is true when that changed them.
     */
    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        boolean changed = !fetched.equals(activated.getAll());
        SharedPreferences.Editor editor = activated.edit().clear();
        for (Map.Entry<String, String> entry : fetched.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = activated.getString(key, null);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * Firebase's reading: "1", "true", "t", "yes", "y" and "on" are true, in any case; anything
     * else is false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("1") || value.equals("true") || value.equals("t")
                || value.equals("yes") || value.equals("y") || value.equals("on");
    }

    /**
     * The published file: one JSON object; a value that is not a string (a number, a nested
     * object) is taken as its JSON text.
     */
    private static Map<String, String> readPublished() throws Exception {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("Remote Config is unreachable: no file in " + FILE_PROPERTY);
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }
}
