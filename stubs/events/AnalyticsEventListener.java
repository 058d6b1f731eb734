// Stand-in for the analytics SDK's event listener: told of each event the measurement engine (w2_2) logs.
package events;

import android.os.Bundle;

public interface AnalyticsEventListener {
    void onEvent(String origin, String name, Bundle params, long timestampMillis);
}
