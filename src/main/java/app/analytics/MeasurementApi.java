/*
 * Declares the calls a caller makes for measurement: logging events with a Bundle of parameters,
 * setting user ids and default event parameters, and reading user properties and limits. It also
 * reads the app instance id, timestamp, current screen and app id.
 */
package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
  void logEvent(String origin, String name, Bundle params);

  void logEventWithParams(String origin, String name, Bundle params);

  void setUserIdentifier(String userId);

  List<Bundle> getConditionalUserProperties(String origin,
      String propertyNamePrefix);

  int getMaxUserProperties(String appId);

  Map<String, Object> getUserProperties(String origin, String propertyNamePrefix,
      boolean includeInternalUserProperties);

  void setUserId(String id);

  String getAppInstanceIdentifier();

  long getCurrentTimestamp();

  String getCurrentScreenName();

  String getCurrentScreenClass();

  String getGmpAppId();

  void setDefaultEventParameters(Bundle defaultParameters);
}
