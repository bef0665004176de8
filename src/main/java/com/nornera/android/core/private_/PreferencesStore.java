/*
 * Gives the SDK one shared store bound to the application context, and opens named private
 * SharedPreferences files through it. Each opened Preferences object reads straight from its file
 * but gathers writes in one lazily created editor. The commit, save or apply call hands that
 * editor to the platform and then drops it. Pending writes are not visible to the getters until
 * that step. Opening the same name twice gives two objects, each with its own separate pending
 * editor.
 */
package com.nornera.android.core.private_;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The SDK's key-value storage: named preference files, each read directly and written through a
 * chained edit that ends in commit, save or apply.
 */
public class PreferencesStore
{
    /**
     * Replaced whenever a caller passes a context whose application context differs from the
     * stored one.
     */
    private static PreferencesStore instance;

    private final Context context;

    private PreferencesStore(Context context)
    {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PreferencesStore getInstance(Context context)
    {
        // Compares by identity, so passing the same application context again keeps the existing
        // instance.
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new PreferencesStore(context);
        }
        return instance;
    }

    /**
     * @throws IllegalArgumentException for an empty name.
     */
    public Preferences open(String name)
    {
        if (name == null || name.isEmpty())
        {
            throw new IllegalArgumentException("A preferences file needs a name");
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        return new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static class Preferences
    {
        private final SharedPreferences preferences;
        /**
         * Null while nothing is pending; every put and remove writes into this one editor until
         * commit, save or apply.
         */
        private SharedPreferences.Editor editor;

        Preferences(SharedPreferences preferences)
        {
            this.preferences = preferences;
        }

        private SharedPreferences.Editor edit()
        {
            if (editor == null)
            {
                editor = preferences.edit();
            }
            return editor;
        }

        public boolean contains(String key)
        {
            return preferences.contains(key);
        }

        public String getString(String key)
        {
            return preferences.getString(key, null);
        }

        public String getString(String key, String defaultValue)
        {
            return preferences.getString(key, defaultValue);
        }

        /**
         * Same result as the one-argument getString.
         */
        public String getStringOrNull(String key)
        {
            return preferences.getString(key, null);
        }

        public long getLong(String key, long defaultValue)
        {
            return preferences.getLong(key, defaultValue);
        }

        public int getInt(String key, int defaultValue)
        {
            return preferences.getInt(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue)
        {
            return preferences.getBoolean(key, defaultValue);
        }

        public Set<String> getStringSet(String key, Set<String> defaultValue)
        {
            return preferences.getStringSet(key, defaultValue);
        }

        public Preferences put(String key, String value)
        {
            return putString(key, value);
        }

        public Preferences put(String key, long value)
        {
            return putLong(key, value);
        }

        public Preferences put(String key, boolean value)
        {
            return putBoolean(key, value);
        }

        public Preferences putString(String key, String value)
        {
            edit().putString(key, value);
            return this;
        }

        public Preferences putLong(String key, long value)
        {
            edit().putLong(key, value);
            return this;
        }

        public Preferences putInt(String key, int value)
        {
            edit().putInt(key, value);
            return this;
        }

        public Preferences putBoolean(String key, boolean value)
        {
            edit().putBoolean(key, value);
            return this;
        }

        public Preferences putStringSet(String key, Set<String> value)
        {
            edit().putStringSet(key, value);
            return this;
        }

        public Preferences remove(String key)
        {
            edit().remove(key);
            return this;
        }

        /**
         * Removes every key at once.
         */
        public void clear()
        {
            // Commits at once through a fresh editor and then drops the pending one, so puts made
            // before clear and not yet committed are lost.
            preferences.edit().clear().commit();
            editor = null;
        }

        /**
         * Writes the pending edit synchronously.
         */
        public boolean commit()
        {
            // Returns true when nothing is pending. The editor is dropped even when commit returns
            // false, so a failed write is not retried on the next call.
            boolean saved = editor == null || editor.commit();
            editor = null;
            return saved;
        }

        public boolean save()
        {
            return commit();
        }

        /**
         * Writes the pending edit in the background.
         */
        public void apply()
        {
            if (editor != null)
            {
                // Apply updates the in-memory values at once and writes the file later, so no
                // success flag comes back.
                editor.apply();
                editor = null;
            }
        }
    }
}
