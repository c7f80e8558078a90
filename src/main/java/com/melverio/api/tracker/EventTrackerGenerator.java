/*
 * Keeps one Tracker per id in a static map. Each Tracker counts sessions and their total time in
 * the default preferences. A caller starts a Tracker, and commit then adds one session and the
 * time since start. stop disarms the Tracker, so a later commit writes nothing.
 */
package com.melverio.api.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One session tracker per tracking id. Sessions are only counted locally, in the app's default
 * preferences under "<id>.sessions" and "<id>.time" (milliseconds); nothing is sent.
 */
public class EventTrackerGenerator {

    private static Map<String, Tracker> _trackers = new HashMap<String, Tracker>();

    public static synchronized void init(Context context, String id) {
        // init replaces any tracker already held for the id, while get keeps the existing one.
        _trackers.put(id, new Tracker(context, id));
    }

    public static synchronized Tracker get(Context context, String id) {
        Tracker tracker = _trackers.get(id);
        if (tracker == null) {
            tracker = new Tracker(context, id);
            _trackers.put(id, tracker);
        }
        return tracker;
    }

    public static class Tracker {

        private SharedPreferences _prefs;
        private String _id;
        /**
         * -1 means not started, and commit then returns without writing.
         */
        private long _start = -1;

        private Tracker(Context context, String id) {
            _prefs = PreferenceManager.getDefaultSharedPreferences(context);
            _id = id;
        }

        public void start() {
            _start = SystemClock.elapsedRealtime();
        }

        public void commit() {
            if (_start < 0) {
                return;
            }
            // Both keys are read and written in one edit. Example: stored sessions 3 and time
            // 5000, with 2000 ms since start, become 4 and 7000.
            _prefs.edit()
                    .putInt(_id + ".sessions", _prefs.getInt(_id + ".sessions", 0) + 1)
                    .putLong(_id + ".time", _prefs.getLong(_id + ".time", 0)
                            + SystemClock.elapsedRealtime() - _start)
                    .commit();
        }

        public void stop() {
            _start = -1;
        }
    }
}
