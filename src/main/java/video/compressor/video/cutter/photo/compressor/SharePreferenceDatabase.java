package video.compressor.video.cutter.photo.compressor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceDatabase {
    Context mContext;
    SharedPreferences pref;
    String dataName = "NotchPhoneX";

    public SharePreferenceDatabase(Context context) {
        this.mContext = context;
        pref = mContext.getSharedPreferences(dataName, Context.MODE_PRIVATE);
    }


    /*add integer value to shared value*/
    public void addIntItem(String key, int intValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, intValue);
        editor.commit();
    }


    /*add float value to sharedvalue*/

    public void addFloatItem(String key, float floatValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, floatValue);
        editor.commit();
    }

    /*add long value to shared preference*/
    public void addLogItem(String key, long longValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, longValue);
        editor.commit();
    }

    /*add string value to sharedpreference*/
    public void addStringItem(String key, String string) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, string);
        editor.commit();
    }

    /*add boolean value to sharedpreference*/
    public void addBoolItem(String key, boolean booleanValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, booleanValue);
        editor.commit();
    }

    /*get integer value to shared value*/
    public int getIntItem(String key) {
        return pref.getInt(key, -1);
    }


    /*get float value to shared value*/
    public float getFloatItem(String key) {
        return pref.getFloat(key, -1);
    }


    /*get long value to shared value*/
    public long getLongItem(String key) {
        return pref.getLong(key, 0);
    }

    /*get string value to shared value*/
    public String getStrItem(String key) {
        return pref.getString(key, "");
    }

    /*get boolean value to shared value*/
    public Boolean getBoolItem(String key) {
        return pref.getBoolean(key, false);
    }


    /*clear all value of shared value*/
    public void clearAllItem() {
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /*remove user selected key into shared value*/
    public void removeItem(String key) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

}
