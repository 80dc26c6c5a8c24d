package com.garrovia.cateringcircle;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garrovia.cateringcircle.network.NetworkUtility;

/**
 * The running application: one Gson and the app's preferences, stored in NetworkUtility.appPref.
 */
public class Application extends android.app.Application {

    private static Application instance;
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application get() {
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setPreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Returns the stored value, or null when the key was never set.
     */
    public static String getPrefranceData(String key) {
        return preferences().getString(key, null);
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences(NetworkUtility.appPref, Context.MODE_PRIVATE);
    }
}
