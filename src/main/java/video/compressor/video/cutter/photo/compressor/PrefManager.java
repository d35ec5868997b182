/*
 * Wraps a private SharedPreferences file named after the app package, offering plain string get
 * and set plus a Gson-encoded list of clicked app identifiers. Every write commits synchronously.
 */
package video.compressor.video.cutter.photo.compressor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PrefManager {

    private Context context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        this.context = context;
        if (pref == null) {
            pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        editor = pref.edit();
    }

    public static String KEY_CLICKED_APPS_FROM_STORE = "clickedAppsFromStore";



    /**
     * Reads the whole list, appends app only if it is not already present, then writes the list
     * back as JSON, so each value appears once.
     */
    public void saveClickedApp(String app) {
        ArrayList<String> apps = getClickedAppsHistory();
        if (apps != null && !apps.contains(app)) {
            apps.add(app);
        }
        Gson gson = new Gson();
        String jsonText = gson.toJson(apps);
        editor.putString(KEY_CLICKED_APPS_FROM_STORE, jsonText);
        editor.commit();
    }

    public ArrayList<String> getClickedAppsHistory() {
        Gson gson = new Gson();
        String json = pref.getString(KEY_CLICKED_APPS_FROM_STORE, "");
        // A missing key yields "", for which Gson returns null; that is replaced by an empty list
        // so callers never get null.
        ArrayList<String> history = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (history == null)
            history = new ArrayList<>();
        return history;
    }

    public String getString(String str_key) {
        // Returns "" for a missing key.
        return pref.getString(str_key, "");

    }

    public void setString(String str_key,
                          String str_value) {
        editor.putString(str_key, str_value);
        editor.commit();

    }




}
