package com.dradaria.infra.f;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * Generic storage mechanism based on {@link android.content.SharedPreferences}.
 * <p>
 * Make sure that no two instances exists within the same scope for the same
 * storageName to prevent clashes. Ideally you would want one instance
 * per application.
 * </p>
 */
public class PreferenceStore {

    private SharedPreferences prefs;

    /**
     * Constructor
     * @param context        Context used to obtain the application context
     * @param storageName    Name of application storage
     */
    public PreferenceStore(Context context, String storageName) {
        // The application context is used so the store does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Create new bundled item
     * @param clazz         Item class
     * @param key           Item key
     * @param defaultValue  Default value for item
     * @param <T>           Type of item
     * @return              New instance of PreferenceItem
     * @throws              UnsupportedOperationException
     */
    protected <T> PreferenceItem<T> createItem(Class<T> clazz, String key, T defaultValue) {
        // Exact class match, so a Set, or a subclass of HashSet, is rejected. This list must match
        // the branches in PreferenceItem.getValue and setValue.
        if(!(clazz == String.class ||
             clazz == Integer.class ||
             clazz == Boolean.class ||
             clazz == Float.class ||
             clazz == Long.class ||
             clazz == HashSet.class))
            throw new UnsupportedOperationException(String.format("Persistent item of class %s is not supported", clazz.getSimpleName()));

        return new PreferenceItem<>(this, clazz, key, defaultValue);
    }
}
