/*
 * Reads the "google_app_id" string resource through ResourceUtils, and looks up a value across two
 * parallel string arrays.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class AppIdUtils {
  /** Returns the value paired with the given key, or null when there is none. */
  public static String lookupMappedValue(final String key,
      final String[] keys, final String[] values) {
    Preconditions.checkNotNull(keys);
    Preconditions.checkNotNull(values);

    // Only indices present in both arrays are searched: with keys {"a","b"} and values {"1"}, size
    // is 1, so "b" yields null.
    final int size = Math.min(keys.length, values.length);
    for (int i = 0; i < size; i++) {
      // A null key matches a null entry, and when keys repeat the first matching index wins.
      if ((key == null && keys[i] == null)
          || (key != null && key.equals(keys[i]))) {
        return values[i];
      }
    }
    return null;
  }

  public static String getGoogleAppId(
      final Context context, final String resourceName, final String packageName) {
    Preconditions.checkNotNull(context);
    return ResourceUtils.getStringByName("google_app_id", context.getResources(),
        TextUtils.isEmpty(packageName) ? ResourceUtils.resolvePackageName(context) : packageName);
  }
}
