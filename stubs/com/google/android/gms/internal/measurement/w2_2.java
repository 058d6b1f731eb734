// Stand-in for the analytics SDK's measurement engine: passes each logged event to its listeners while collection
// is on, and keeps the user properties set on it.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import events.AnalyticsEventListener;

public class w2_2 {
    private final List<AnalyticsEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private volatile boolean collectionEnabled = true;

    /** Logs an event: every registered listener gets it, stamped with the current time. */
    public void G(String origin, String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        long timestampMillis = System.currentTimeMillis();
        for (AnalyticsEventListener listener : listeners) {
            listener.onEvent(origin, name, params, timestampMillis);
        }
    }

    public void b(AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    /** Sets a user property; the last argument, always true from the app, changes nothing here. */
    public synchronized void f(String origin, String name, Object value, boolean fromApp) {
        userProperties.put(name, value);
    }

    public void e(boolean enabled) {
        collectionEnabled = enabled;
    }
}
