// View binding for res/layout/level_select.xml, written by hand
// in the form the view-binding generator uses.
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * The layout consists of a single GridView, so the binding holds no child views and performs no id
 * lookups.
 */
public final class LevelSelectBinding {
  @NonNull
  private final GridView rootView;

  /**
   * Same object as rootView; both fields refer to the inflated root.
   */
  @NonNull
  public final GridView gridView;

  private LevelSelectBinding(@NonNull GridView rootView, @NonNull GridView gridView) {
    this.rootView = rootView;
    this.gridView = gridView;
  }

  @NonNull
  public GridView getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LevelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.level_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LevelSelectBinding bind(@NonNull View rootView) {
    // Explicit null check throws NullPointerException with the message rootView; a non-null root
    // that is not a GridView fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Unlike the other bindings, bind never reports a missing id here; only the type of the root
    // matters.
    GridView gridView = (GridView) rootView;

    return new LevelSelectBinding((GridView) rootView, gridView);
  }
}
