/*
 * Defines the calls a Binder client can make on the measurement service, from logging events and
 * screen views to reading, adding and removing user and conditional properties and resetting data.
 * It extends IInterface. MeasurementServiceStub maps each incoming transaction code to one of
 * these methods, so parameter order here must match the order in which the stub reads arguments.
 */
package app.analytics;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

/** Interface between the application and the Measurement service. */
public interface MeasurementService extends IInterface {
  void logEvent(t_2 event, q9 appInfo);

  void setUserProperty(h9 userProperty, q9 appInfo);

  void beginSession(q9 appInfo);

  void logEventFromApp(t_2 event, String origin, String packageName);

  void retrieveAppData(q9 appInfo);

  List<h9> getUserPropertiesForApp(q9 appInfo, boolean includeInternal);

  /**
   * The stub writes the returned array straight into the reply with writeByteArray, so the caller
   * reads it back as one byte array.
   */
  byte[] getEventBundleBytes(t_2 event, String packageName);

  void recordScreenView(long timestamp, String currentScreenName, String previousScreenName,
      String packageName);

  String getAppInstanceId(q9 appInfo);

  void addConditionalProperty(c_2 property, q9 appInfo);

  void removeConditionalProperty(c_2 property);

  List<h9> getUserPropertiesFilter(String origin, String name, boolean includeInternal,
      q9 appInfo);

  List<h9> getUserProperties(String packageName, String origin, String name,
      boolean includeInternal);

  List<c_2> getConditionalPropertiesForApp(String packageName,
      String origin, q9 appInfo);

  List<c_2> getConditionalProperties(String packageName, String origin,
      String name);

  void resetAnalyticsData(q9 appInfo);

  void setDefaultEventParams(Bundle defaultParams, q9 appInfo);

  void resetAppInstance(q9 appInfo);
}
