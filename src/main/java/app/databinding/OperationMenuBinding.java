// View binding for res/layout/operation_menu.xml, written by hand
// in the form the view-binding generator uses.
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds four ImageButtons, six ImageViews and two RelativeLayouts under a LinearLayout root; every
 * field is required, so bind fails if the layout lacks any one of them.
 */
public final class OperationMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fifthImageView;

  @NonNull
  public final ImageView firstImageView;

  /**
   * firstLayout is found under R.id.rlYarisma and secondLayout under R.id.rlOyuncular; field names
   * do not follow the ids.
   */
  @NonNull
  public final RelativeLayout firstLayout;

  /**
   * The operation buttons map to ids as follows: first to R.id.ibToplama, second to
   * R.id.ibCikarma, third to R.id.ibCarpma, fourth to R.id.ibBolme.
   */
  @NonNull
  public final ImageButton firstOperationButton;

  @NonNull
  public final ImageView fourthImageView;

  @NonNull
  public final ImageButton fourthOperationButton;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final ImageButton secondOperationButton;

  /**
   * Image views are numbered up to sixth while buttons stop at fourth; fifthImageView and
   * sixthImageView have no button field with a matching number.
   */
  @NonNull
  public final ImageView sixthImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final ImageButton thirdOperationButton;

  /**
   * Arguments are positional and many share a type, so swapping two ImageView or ImageButton
   * arguments in the call in bind would compile and bind the wrong views.
   */
  private OperationMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView fifthImageView,
      @NonNull ImageView firstImageView, @NonNull RelativeLayout firstLayout,
      @NonNull ImageButton firstOperationButton, @NonNull ImageView fourthImageView,
      @NonNull ImageButton fourthOperationButton, @NonNull ImageView secondImageView,
      @NonNull RelativeLayout secondLayout, @NonNull ImageButton secondOperationButton,
      @NonNull ImageView sixthImageView, @NonNull ImageView thirdImageView,
      @NonNull ImageButton thirdOperationButton) {
    this.rootView = rootView;
    this.fifthImageView = fifthImageView;
    this.firstImageView = firstImageView;
    this.firstLayout = firstLayout;
    this.firstOperationButton = firstOperationButton;
    this.fourthImageView = fourthImageView;
    this.fourthOperationButton = fourthOperationButton;
    this.secondImageView = secondImageView;
    this.secondLayout = secondLayout;
    this.secondOperationButton = secondOperationButton;
    this.sixthImageView = sixthImageView;
    this.thirdImageView = thirdImageView;
    this.thirdOperationButton = thirdOperationButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root to parent afterwards only when attachToParent
    // is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.operation_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order shown, not in field order: fifthImageView is checked first, so it is
   * the one reported if it and later views are all absent.
   */
  @NonNull
  public static OperationMenuBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      id = R.id.fifthImageView;
      ImageView fifthImageView = rootView.findViewById(id);
      if (fifthImageView == null) {
        break missingId;
      }

      id = R.id.firstImageView;
      ImageView firstImageView = rootView.findViewById(id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.rlYarisma;
      RelativeLayout firstLayout = rootView.findViewById(id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.ibToplama;
      ImageButton firstOperationButton = rootView.findViewById(id);
      if (firstOperationButton == null) {
        break missingId;
      }

      id = R.id.fourthImageView;
      ImageView fourthImageView = rootView.findViewById(id);
      if (fourthImageView == null) {
        break missingId;
      }

      // Example: a layout lacking both R.id.ibBolme and R.id.ibCarpma reports only R.id.ibBolme,
      // since it is checked earlier.
      id = R.id.ibBolme;
      ImageButton fourthOperationButton = rootView.findViewById(id);
      if (fourthOperationButton == null) {
        break missingId;
      }

      id = R.id.secondImageView;
      ImageView secondImageView = rootView.findViewById(id);
      if (secondImageView == null) {
        break missingId;
      }

      id = R.id.rlOyuncular;
      RelativeLayout secondLayout = rootView.findViewById(id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.ibCikarma;
      ImageButton secondOperationButton = rootView.findViewById(id);
      if (secondOperationButton == null) {
        break missingId;
      }

      id = R.id.sixthImageView;
      ImageView sixthImageView = rootView.findViewById(id);
      if (sixthImageView == null) {
        break missingId;
      }

      id = R.id.thirdImageView;
      ImageView thirdImageView = rootView.findViewById(id);
      if (thirdImageView == null) {
        break missingId;
      }

      id = R.id.ibCarpma;
      ImageButton thirdOperationButton = rootView.findViewById(id);
      if (thirdOperationButton == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast requires the root to be a
      // LinearLayout, otherwise ClassCastException.
      return new OperationMenuBinding((LinearLayout) rootView, fifthImageView, firstImageView,
          firstLayout, firstOperationButton, fourthImageView, fourthOperationButton,
          secondImageView, secondLayout, secondOperationButton, sixthImageView, thirdImageView,
          thirdOperationButton);
    }
    // getResourceName turns the failing id into its package:id/entry name; it throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
