/*
 * Saved view state carrying, besides the parent state, a map from string keys to Bundles.
 * writeToParcel writes the count, the keys as a string array, then the bundles as a typed array in
 * map index order; the private parcel constructor reads them back in that same order and rebuilds
 * the map, so both sides must change together. CREATOR calls that constructor with or without a
 * class loader.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState
  extends AbsSavedState {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
    new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      @Override
      public ExtendableSavedState createFromParcel(final Parcel in) {
        return new ExtendableSavedState(in, null);
      }

      @Override
      public ExtendableSavedState createFromParcel(final Parcel in, final ClassLoader loader) {
        return new ExtendableSavedState(in, loader);
      }

      @Override
      public ExtendableSavedState[] newArray(final int size) {
        return new ExtendableSavedState[size];
      }
    };
  public final SimpleArrayMap<String, android.os.Bundle> states;

  private ExtendableSavedState(final Parcel in, final ClassLoader classLoader) {
    super(in, classLoader);

    // The count comes first because readStringArray and readTypedArray fill arrays that must
    // already have the written length.
    final int size = in.readInt();
    final String[] keys = new String[size];
    in.readStringArray(keys);
    final android.os.Bundle[] states = new android.os.Bundle[size];
    in.readTypedArray(states, android.os.Bundle.CREATOR);

    this.states = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      // Keys and bundles are paired by index, matching the order writeToParcel used.
      this.states.put(keys[i], states[i]);
    }
  }

  public ExtendableSavedState(final Parcelable superState) {
    super(superState);
    // A new state starts empty; callers fill the public map directly.
    this.states = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{"
      + Integer.toHexString(System.identityHashCode(this)) + " states=" + states + "}";
  }

  @Override
  public void writeToParcel(final Parcel out, final int flags) {
    super.writeToParcel(out, flags);

    final int size = states.size();
    out.writeInt(size);

    final String[] keys = new String[size];
    final android.os.Bundle[] states = new android.os.Bundle[size];

    for (int i = 0; i < size; i++) {
      keys[i] = this.states.keyAt(i);
      states[i] = this.states.valueAt(i);
    }
    out.writeStringArray(keys);
    out.writeTypedArray(states, 0);
  }
}
