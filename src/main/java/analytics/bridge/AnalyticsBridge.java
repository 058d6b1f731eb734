/*
 * Thin pass-through that hands event logging, listener registration, user-property writes and the
 * data-collection switch to the one object given at construction, adding no checks or state of its
 * own.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;

import events.AnalyticsEventListener;

public class AnalyticsBridge {

    private final w2_2 measurement;

    public AnalyticsBridge(w2_2 measurement) {
        this.measurement = measurement;
    }

    public void logEvent(String origin, String name, Bundle params) {
        measurement.G(origin, name, params);
    }

    public void registerListener(AnalyticsListener listener) {
        measurement.b(listener);
    }

    public void setUserProperty(String origin, String name, Object value) {
        // The fourth argument is always true for every property set through this bridge.
        measurement.f(origin, name, value, true);
    }

    public final void setDataCollectionEnabled(boolean enabled) {
        measurement.e(enabled);
    }

    public interface AnalyticsListener extends AnalyticsEventListener { }

}
