package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, which no registry here serves and whose server can't be
 * had: the "server's values" are a static map, empty unless a test sets them with
 * {@link #setServerValues(Map)}. fetch copies them as fetched and calls its listener at once;
 * activateFetched makes them active; the getters answer the active value, else the default,
 * else false / "".
 */
public class FirebaseRemoteConfig {

    private static final Map<String, Object> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> fetched;
    private Map<String, Object> active = new HashMap<>();

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }

    /** A finished fetch. */
    public static class FetchTask {

        private FetchTask() {
        }

        /** Calls the listener at once: the fetch is already complete. */
        public FetchTask addOnCompleteListener(OnCompleteListener listener) {
            // Firebase instead runs the listener later on the main thread, even when the task has
            // already finished.
            listener.onComplete(this);
            return this;
        }
    }

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** For tests: replaces the values the "server" hands out on the next fetch. */
    public static void setServerValues(Map<String, Object> values) {
        synchronized (serverValues) {
            serverValues.clear();
            serverValues.putAll(values);
        }
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /** Fetches the server's values; the cache expiry does not matter, each fetch is fresh. */
    public FetchTask fetch(long cacheExpirationSeconds) {
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        return new FetchTask();
    }

    /** Makes the last fetched values active; false when nothing was fetched since. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true", in any case, reads as true here; Firebase also takes values such as "1",
        // "yes" and "on" as true.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private Object get(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
