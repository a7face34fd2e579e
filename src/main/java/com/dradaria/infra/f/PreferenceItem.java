package com.dradaria.infra.f;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Generic bundled item
 * @param <T> Type of bundled item
 */
public class PreferenceItem<T> {

    private PreferenceStore store;
    private final Class<T> type;
    private final String key;
    private final T defaultValue;

    PreferenceItem(PreferenceStore store, Class<T> clazz, String key, T defaultValue) {
        this.store = store;
        this.type = clazz;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Get item value from store
     * @return  Stored value
     */
    @SuppressWarnings("unchecked")
    public T getValue() {
        SharedPreferences prefs = this.store.getPrefs();

        // The default value must be non-null for Integer, Float, Long and Boolean, because it is
        // unboxed.
        if(type == String.class)
            return (T)prefs.getString(key, (String)defaultValue);
        else if(type == Integer.class)
            return (T) (Integer)prefs.getInt(key, (Integer)defaultValue);
        else if(type == Float.class)
            return (T) (Float)prefs.getFloat(key, (Float)defaultValue);
        else if(type == Long.class)
            return (T) (Long)prefs.getLong(key, (Long)defaultValue);
        else if(type == Boolean.class)
            return (T) (Boolean)prefs.getBoolean(key, (Boolean)defaultValue);
        else if(type == HashSet.class) {
            // A null default gives null when the key is not stored.
            Set<String> stored = prefs.getStringSet(key, (HashSet) defaultValue);
            return stored == null ? null : (T) new HashSet(stored);
        }

        // Reached only for a type outside the list accepted by createItem.
        return null;
    }

    /**
     * Store item value
     * @param value Value to store
     */
    @SuppressWarnings("unchecked")
    public void setValue(T value) {
        SharedPreferences.Editor editor = store.getPrefs().edit();

        // apply() writes asynchronously, so the value is visible to getValue at once but not yet
        // on disk. A null value for a numeric or boolean type throws when unboxed.
        if(type == String.class)
            editor.putString(key, (String)value).apply();
        else if(type == Integer.class)
            editor.putInt(key, (Integer)value).apply();
        else if(type == Float.class)
            editor.putFloat(key, (Float)value).apply();
        else if(type == Long.class)
            editor.putLong(key, (Long)value).apply();
        else if(type == Boolean.class)
            editor.putBoolean(key, (Boolean)value).apply();
        else if(type == HashSet.class)
            editor.putStringSet(key, (HashSet)value).apply();
    }
}
