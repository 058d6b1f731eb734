/*
 * Receives Binder transactions for the measurement service and turns each one into a call on the
 * abstract MeasurementService methods, which a subclass implements. The method c switches on the
 * transaction code and reads the arguments from data in parameter order. It then calls the method
 * and writes a no-exception header into reply, followed by any result. Codes 1, 2, 4 to 7 and 9 to
 * 20 are handled.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

public abstract class MeasurementServiceStub extends p0_2 implements MeasurementService {
  public MeasurementServiceStub() {
    super("com.google.android.gms.measurement.internal.IMeasurementService");
  }

  /**
   * Each handled case writes writeNoException before any result, so the caller can check the
   * status header before reading the value. An exception thrown by the implementation leaves this
   * method before that write.
   */
  @Override
  protected final boolean c(int code, Parcel data, Parcel reply, int flags) {
    switch(code) {
      case 1:
        this.logEvent(q0_2.a(data, t_2.CREATOR), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 2:
        this.setUserProperty(q0_2.a(data, h9.CREATOR), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      // Codes 3 and 8 share the default path: nothing is read or written and false is returned.
      case 3:
      case 8:
      default:
        return false;
      case 4:
        this.beginSession(q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 5:
        // Arguments are read in sequence from data, so the caller must write the event, then
        // origin, then packageName. Reordering either side shifts every later value.
        this.logEventFromApp(q0_2.a(data, t_2.CREATOR), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 6:
        this.retrieveAppData(q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 7:
        List userPropsList = this.getUserPropertiesForApp(q0_2.a(data, q9.CREATOR), q0_2.f(data));
        reply.writeNoException();
        // Lists go back as typed lists, and writeTypedList also accepts a null list.
        reply.writeTypedList(userPropsList);
        return true;
      case 9:
        byte[] bytes = this.getEventBundleBytes(q0_2.a(data, t_2.CREATOR), data.readString());
        reply.writeNoException();
        reply.writeByteArray(bytes);
        return true;
      case 10:
        // The timestamp is read as a long before the three strings, matching the parameter order
        // of recordScreenView.
        this.recordScreenView(data.readLong(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 11:
        String appId = this.getAppInstanceId(q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        // The id string is written as returned, and a null result is written as a null string.
        reply.writeString(appId);
        return true;
      case 12:
        this.addConditionalProperty(q0_2.a(data, c_2.CREATOR), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 13:
        this.removeConditionalProperty(q0_2.a(data, c_2.CREATOR));
        reply.writeNoException();
        return true;
      case 14:
        List appUserPropList = this.getUserPropertiesFilter(data.readString(), data.readString(), q0_2.f(data), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        reply.writeTypedList(appUserPropList);
        return true;
      case 15:
        List userPropList = this.getUserProperties(data.readString(), data.readString(), data.readString(), q0_2.f(data));
        reply.writeNoException();
        reply.writeTypedList(userPropList);
        return true;
      case 16:
        List conPropForAppList = this.getConditionalPropertiesForApp(data.readString(), data.readString(), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        reply.writeTypedList(conPropForAppList);
        return true;
      case 17:
        List conPropList = this.getConditionalProperties(data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeTypedList(conPropList);
        return true;
      case 18:
        this.resetAnalyticsData(q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 19:
        this.setDefaultEventParams(q0_2.a(data, Bundle.CREATOR), q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
      case 20:
        this.resetAppInstance(q0_2.a(data, q9.CREATOR));
        reply.writeNoException();
        return true;
    }
  }
}
