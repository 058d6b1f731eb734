// View binding for res/layout/settings.xml, written by hand
// in the form the view-binding generator uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Holds the root ScrollView of the settings layout and eighteen child views: five rbArkaplan
 * buttons, five rbSure buttons, two radio groups and six toggles. Every field is final and
 * non-null, so an instance exists only when bind found all eighteen.
 */
public final class SettingsBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every child field below is found by its own id in bind. Whether an rbArkaplan or rbSure button
   * sits inside rgArkaplan or rgGeriSayim is set by the layout and is not checked here.
   */
  @NonNull
  public final RadioButton rbArkaplan1;

  @NonNull
  public final RadioButton rbArkaplan2;

  @NonNull
  public final RadioButton rbArkaplan3;

  @NonNull
  public final RadioButton rbArkaplan4;

  @NonNull
  public final RadioButton rbArkaplan5;

  @NonNull
  public final RadioButton rbSure1000;

  @NonNull
  public final RadioButton rbSure1500;

  @NonNull
  public final RadioButton rbSure2000;

  @NonNull
  public final RadioButton rbSure2500;

  @NonNull
  public final RadioButton rbSure3000;

  @NonNull
  public final RadioGroup rgArkaplan;

  @NonNull
  public final RadioGroup rgGeriSayim;

  @NonNull
  public final ToggleButton tbABar;

  @NonNull
  public final ToggleButton tbAnim;

  @NonNull
  public final ToggleButton tbGeriSayim;

  @NonNull
  public final ToggleButton tbIslemYonu;

  @NonNull
  public final ToggleButton tbOyunSes;

  @NonNull
  public final ToggleButton tbSoruyuBaslat;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor stores the arguments without any checks of its own.
   */
  private SettingsBinding(@NonNull ScrollView rootView, @NonNull RadioButton rbArkaplan1,
      @NonNull RadioButton rbArkaplan2, @NonNull RadioButton rbArkaplan3,
      @NonNull RadioButton rbArkaplan4, @NonNull RadioButton rbArkaplan5,
      @NonNull RadioButton rbSure1000, @NonNull RadioButton rbSure1500,
      @NonNull RadioButton rbSure2000, @NonNull RadioButton rbSure2500,
      @NonNull RadioButton rbSure3000, @NonNull RadioGroup rgArkaplan,
      @NonNull RadioGroup rgGeriSayim, @NonNull ToggleButton tbABar, @NonNull ToggleButton tbAnim,
      @NonNull ToggleButton tbGeriSayim, @NonNull ToggleButton tbIslemYonu,
      @NonNull ToggleButton tbOyunSes, @NonNull ToggleButton tbSoruyuBaslat) {
    this.rootView = rootView;
    this.rbArkaplan1 = rbArkaplan1;
    this.rbArkaplan2 = rbArkaplan2;
    this.rbArkaplan3 = rbArkaplan3;
    this.rbArkaplan4 = rbArkaplan4;
    this.rbArkaplan5 = rbArkaplan5;
    this.rbSure1000 = rbSure1000;
    this.rbSure1500 = rbSure1500;
    this.rbSure2000 = rbSure2000;
    this.rbSure2500 = rbSure2500;
    this.rbSure3000 = rbSure3000;
    this.rgArkaplan = rgArkaplan;
    this.rgGeriSayim = rgGeriSayim;
    this.tbABar = tbABar;
    this.tbAnim = tbAnim;
    this.tbGeriSayim = tbGeriSayim;
    this.tbIslemYonu = tbIslemYonu;
    this.tbOyunSes = tbOyunSes;
    this.tbSoruyuBaslat = tbSoruyuBaslat;
  }

  /**
   * Returns the same ScrollView on every call. It is the view a caller attaches to the screen or
   * hands back as a fragment's view.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root is inflated standalone and nothing is attached.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view afterwards. The returned root
    // is therefore the layout's own root rather than parent, and bind can cast it. attachToParent
    // true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child under rootView in field order and builds the binding only when all of
   * them are found. Otherwise it reports the first id that was absent.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed.
      // For example, if rbSure1500 is absent, the first six lookups succeed, id equals
      // R.id.rbSure1500, and the message names that resource.
      id = R.id.rbArkaplan1;
      // findViewById checks rootView itself and all its descendants, so a view nested at any depth
      // in the layout is found.
      RadioButton rbArkaplan1 = rootView.findViewById(id);
      if (rbArkaplan1 == null) {
        break missingId;
      }

      id = R.id.rbArkaplan2;
      RadioButton rbArkaplan2 = rootView.findViewById(id);
      if (rbArkaplan2 == null) {
        break missingId;
      }

      id = R.id.rbArkaplan3;
      RadioButton rbArkaplan3 = rootView.findViewById(id);
      if (rbArkaplan3 == null) {
        break missingId;
      }

      id = R.id.rbArkaplan4;
      RadioButton rbArkaplan4 = rootView.findViewById(id);
      if (rbArkaplan4 == null) {
        break missingId;
      }

      id = R.id.rbArkaplan5;
      RadioButton rbArkaplan5 = rootView.findViewById(id);
      if (rbArkaplan5 == null) {
        break missingId;
      }

      id = R.id.rbSure1000;
      RadioButton rbSure1000 = rootView.findViewById(id);
      if (rbSure1000 == null) {
        break missingId;
      }

      id = R.id.rbSure1500;
      RadioButton rbSure1500 = rootView.findViewById(id);
      if (rbSure1500 == null) {
        break missingId;
      }

      id = R.id.rbSure2000;
      RadioButton rbSure2000 = rootView.findViewById(id);
      if (rbSure2000 == null) {
        break missingId;
      }

      id = R.id.rbSure2500;
      RadioButton rbSure2500 = rootView.findViewById(id);
      if (rbSure2500 == null) {
        break missingId;
      }

      id = R.id.rbSure3000;
      RadioButton rbSure3000 = rootView.findViewById(id);
      if (rbSure3000 == null) {
        break missingId;
      }

      id = R.id.rgArkaplan;
      RadioGroup rgArkaplan = rootView.findViewById(id);
      if (rgArkaplan == null) {
        break missingId;
      }

      id = R.id.rgGeriSayim;
      RadioGroup rgGeriSayim = rootView.findViewById(id);
      if (rgGeriSayim == null) {
        break missingId;
      }

      id = R.id.tbABar;
      ToggleButton tbABar = rootView.findViewById(id);
      if (tbABar == null) {
        break missingId;
      }

      id = R.id.tbAnim;
      ToggleButton tbAnim = rootView.findViewById(id);
      if (tbAnim == null) {
        break missingId;
      }

      id = R.id.tbGeriSayim;
      ToggleButton tbGeriSayim = rootView.findViewById(id);
      if (tbGeriSayim == null) {
        break missingId;
      }

      id = R.id.tbIslemYonu;
      ToggleButton tbIslemYonu = rootView.findViewById(id);
      if (tbIslemYonu == null) {
        break missingId;
      }

      id = R.id.tbOyunSes;
      ToggleButton tbOyunSes = rootView.findViewById(id);
      if (tbOyunSes == null) {
        break missingId;
      }

      id = R.id.tbSoruyuBaslat;
      ToggleButton tbSoruyuBaslat = rootView.findViewById(id);
      if (tbSoruyuBaslat == null) {
        break missingId;
      }

      // The cast is only checked here. A root that is not a ScrollView passes all eighteen lookups
      // and then throws ClassCastException.
      return new SettingsBinding((ScrollView) rootView, rbArkaplan1, rbArkaplan2, rbArkaplan3,
          rbArkaplan4, rbArkaplan5, rbSure1000, rbSure1500, rbSure2000, rbSure2500, rbSure3000,
          rgArkaplan, rgGeriSayim, tbABar, tbAnim, tbGeriSayim, tbIslemYonu, tbOyunSes,
          tbSoruyuBaslat);
    }
    // getResourceName gives the package-qualified type and entry name of the absent id. The thrown
    // NullPointerException carries that name, so the caller sees which element of the layout
    // lacked its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
