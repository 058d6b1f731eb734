// View binding for res/layout/activity_main.xml, written by hand
// in the form the view-binding generator uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds a DrawerLayout root together with a FrameLayout, NavigationView, LinearLayout and Toolbar
 * found beneath it.
 */
public final class ActivityMainBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * A LinearLayout found under R.id.root; it differs in type from the DrawerLayout returned by
   * getRoot, so the two can never be the same view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout fragmentLayout, @NonNull NavigationView navView,
      @NonNull LinearLayout root, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.fragmentLayout = fragmentLayout;
    this.navView = navView;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The local named root is the inflated DrawerLayout and is unrelated to the root field.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      // The cast runs before any id is assigned; a root of another type throws ClassCastException
      // here and never reaches the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The id resource is fragment_layout with an underscore, while the field is fragmentLayout.
      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = rootView.findViewById(id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.root;
      LinearLayout root = rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast a second time for the first argument; both casts yield the same object.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, fragmentLayout, navView,
          root, toolbar);
    }
    // Only four ids can be reported here, since the drawer itself is obtained by cast rather than
    // by lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
