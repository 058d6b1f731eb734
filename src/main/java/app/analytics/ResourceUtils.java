/*
 * Picks which package to read resources from, and reads a string resource by name, returning null
 * rather than throwing when it is absent.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {
  public static String resolvePackageName(Context context) {
    try {
      // Falls back to the app's own package when this resource is missing.
      return context.getResources().getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
    } catch (Resources.NotFoundException e) {
      return context.getPackageName();
    }
  }

  public static final String getStringByName(
      String name, Resources resources, String packageName) {
    final int identifier = resources.getIdentifier(name, "string", packageName);
    String value = null;
    // getIdentifier returns 0 when no such string exists, so the read is skipped and null is
    // returned.
    if (identifier != 0) {
      try {
        value = resources.getString(identifier);
      } catch (Resources.NotFoundException e) {
        // A missing string resolves to null.
      }
    }
    return value;
  }
}
