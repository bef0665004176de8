/*
 * Keeps log entries as one JSON array string under a single preferences key, in the file that the
 * current LogConfig names. add appends and read parses. send posts all current entries together
 * with the app map, then drops exactly that many from the front. Changing the config switches
 * files, and entries left in the old file stay there.
 */
package com.nornera.android.core.private_;

import com.nornera.android.core.log.LogConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * The entries of a log, kept in the preferences file that its {@link LogConfig} names until they
 * are sent to the log's endpoint.
 */
public class LogStore
{
    private static final String KEY_ENTRIES = "entries";

    private final PreferencesStore preferencesStore;
    private final DataRequester dataRequester;
    private final Map<String, Serializable> app;
    private volatile LogConfig logConfig;

    /**
     * @param app what tells the server which app sends, put in every upload.
     */
    public LogStore(PreferencesStore preferencesStore, DataRequester dataRequester, Map<String, Serializable> app,
                    LogConfig logConfig)
    {
        this.preferencesStore = preferencesStore;
        this.dataRequester = dataRequester;
        this.app = app;
        this.logConfig = logConfig;
    }

    public void setLogConfig(LogConfig logConfig)
    {
        this.logConfig = logConfig;
    }

    /**
     * add, read and removeFirst are synchronized, so their read-modify-write cycles don't
     * overwrite each other's changes.
     */
    public synchronized void add(JSONObject entry)
    {
        JSONArray entries = read();
        entries.put(entry);
        preferencesStore.open(logConfig.getStorageName()).putString(KEY_ENTRIES, entries.toString()).commit();
    }

    public synchronized JSONArray read()
    {
        String stored = preferencesStore.open(logConfig.getStorageName()).getString(KEY_ENTRIES);
        try
        {
            return stored == null ? new JSONArray() : new JSONArray(stored);
        }
        catch (JSONException e)
        {
            // Stored text that doesn't parse reads as empty, and the next add overwrites it.
            return new JSONArray();
        }
    }

    /**
     * Posts the kept entries under the log's event name, and removes them once the server answers
     * 2xx. Entries added meanwhile stay.
     *
     * @return whether the entries were sent; true when there was nothing to send.
     */
    public boolean send() throws IOException
    {
        // Read once, so the event name and the endpoint come from the same config.
        LogConfig config = logConfig;
        JSONArray entries = read();
        if (entries.length() == 0)
        {
            return true;
        }
        JSONObject body = new JSONObject();
        try
        {
            body.put("name", config.getEventName());
            body.put("app", app != null ? new JSONObject(app) : new JSONObject());
            body.put("entries", entries);
        }
        catch (JSONException e)
        {
            // Wrapped, so callers only handle one checked exception type.
            throw new IOException(e);
        }
        int status = dataRequester.post(config.getEndpoint(), body);
        if (status < 200 || status >= 300)
        {
            return false;
        }
        // send isn't synchronized, so entries may be added during the post, and they come after
        // the sent ones. Example: 3 are sent and 2 are added meanwhile, so 5 are stored and
        // removeFirst(3) leaves the 2 new ones.
        removeFirst(entries.length());
        return true;
    }

    private synchronized void removeFirst(int count)
    {
        JSONArray entries = read();
        JSONArray left = new JSONArray();
        for (int i = count; i < entries.length(); i++)
        {
            left.put(entries.opt(i));
        }
        preferencesStore.open(logConfig.getStorageName()).putString(KEY_ENTRIES, left.toString()).commit();
    }
}
