/*
 * Wraps one private SharedPreferences file, named by the app_name string resource, with static
 * methods to read, test, write, remove and clear string values. Each method reopens the file from
 * the given Context and reassigns the static fields, so no state carries from one call to the
 * next. Changing app_name points every method at a different file.
 */
package co.obdetro.viajandovip.util;

import android.content.Context;
import android.content.SharedPreferences;

import co.obdetro.viajandovip.R;

public class PreferencesHelper {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after already sees the change.
     */
    public static void clearPreferences (Context context) {

        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        editor = preferences.edit();

        editor.clear();
        editor.apply();
    }

    /**
     * Returns "" for a missing key; hasPreference tells that apart from a stored empty string.
     */
    public static String getPreference(Context context, String key) {

        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        return preferences.getString(key,"");
    }

    public static Boolean hasPreference(Context context, String key) {

        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        return preferences.contains(key);
    }

    public static void putPreference(Context context, String key, String value) {

        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        editor = preferences.edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static void removePreference(Context context, String key) {

        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
