// View binding for res/layout/about.xml, written by hand
// in the form the view-binding generator uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds a single Button under a LinearLayout root.
 */
public final class AboutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button playStoreButton;

  /**
   * Private; instances come only from bind, directly or through inflate.
   */
  private AboutBinding(@NonNull LinearLayout rootView, @NonNull Button playStoreButton) {
    this.rootView = rootView;
    this.playStoreButton = playStoreButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after inflation.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    // With only one lookup, the only id that can be reported is R.id.playStoreButton.
    missingId: {
      id = R.id.playStoreButton;
      Button playStoreButton = rootView.findViewById(id);
      if (playStoreButton == null) {
        break missingId;
      }

      // The cast happens after the lookup, so a non-LinearLayout root that does contain the button
      // fails with ClassCastException rather than the missing-view message.
      return new AboutBinding((LinearLayout) rootView, playStoreButton);
    }
    // The message reads Missing required view with ID: followed by the full resource name of
    // playStoreButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
