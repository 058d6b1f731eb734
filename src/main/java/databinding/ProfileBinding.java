// View binding for res/layout/profile.xml, written by hand
// in the form the view-binding generator uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds twenty-six required views under a ScrollView root: a CardView, a RecyclerView, twenty-one
 * ImageButtons, an EditText, a Button and a TextView.
 */
public final class ProfileBinding {
  /**
   * The inflated root; bind casts it to ScrollView only after all twenty-six lookups succeed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView colorCardView;

  @NonNull
  public final RecyclerView colorRecyclerView;

  /**
   * The ibAvB fields run from 1 to 10 and the ibAvG fields likewise; declarations, constructor
   * parameters and lookups all use text order, so 10 comes right after 1.
   */
  @NonNull
  public final ImageButton ibAvB1;

  @NonNull
  public final ImageButton ibAvB10;

  @NonNull
  public final ImageButton ibAvB2;

  @NonNull
  public final ImageButton ibAvB3;

  @NonNull
  public final ImageButton ibAvB4;

  @NonNull
  public final ImageButton ibAvB5;

  @NonNull
  public final ImageButton ibAvB6;

  @NonNull
  public final ImageButton ibAvB7;

  @NonNull
  public final ImageButton ibAvB8;

  @NonNull
  public final ImageButton ibAvB9;

  /**
   * The ibAvG group is checked only after all ten ibAvB buttons, in the same text order.
   */
  @NonNull
  public final ImageButton ibAvG1;

  @NonNull
  public final ImageButton ibAvG10;

  @NonNull
  public final ImageButton ibAvG2;

  @NonNull
  public final ImageButton ibAvG3;

  @NonNull
  public final ImageButton ibAvG4;

  @NonNull
  public final ImageButton ibAvG5;

  @NonNull
  public final ImageButton ibAvG6;

  @NonNull
  public final ImageButton ibAvG7;

  @NonNull
  public final ImageButton ibAvG8;

  @NonNull
  public final ImageButton ibAvG9;

  /**
   * ibAvMyProfile shares the ImageButton type with the twenty numbered buttons but is looked up
   * under its own id.
   */
  @NonNull
  public final ImageButton ibAvMyProfile;

  /**
   * Bound as EditText, so the view with R.id.nameInput must be an EditText or a subclass; the
   * generic return of findViewById turns a mismatch into a ClassCastException at the assignment in
   * bind.
   */
  @NonNull
  public final EditText nameInput;

  /**
   * saveButton is a plain Button while the avatar controls are ImageButtons; the declared type
   * decides which class the found view must be.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView statusText;

  /**
   * Takes twenty-seven arguments by position, twenty-one of them ImageButtons; exchanging two, for
   * example ibAvB2 and ibAvB10, still compiles but wires each field to the other button.
   */
  private ProfileBinding(@NonNull ScrollView rootView, @NonNull CardView colorCardView,
      @NonNull RecyclerView colorRecyclerView, @NonNull ImageButton ibAvB1,
      @NonNull ImageButton ibAvB10, @NonNull ImageButton ibAvB2, @NonNull ImageButton ibAvB3,
      @NonNull ImageButton ibAvB4, @NonNull ImageButton ibAvB5, @NonNull ImageButton ibAvB6,
      @NonNull ImageButton ibAvB7, @NonNull ImageButton ibAvB8, @NonNull ImageButton ibAvB9,
      @NonNull ImageButton ibAvG1, @NonNull ImageButton ibAvG10, @NonNull ImageButton ibAvG2,
      @NonNull ImageButton ibAvG3, @NonNull ImageButton ibAvG4, @NonNull ImageButton ibAvG5,
      @NonNull ImageButton ibAvG6, @NonNull ImageButton ibAvG7, @NonNull ImageButton ibAvG8,
      @NonNull ImageButton ibAvG9, @NonNull ImageButton ibAvMyProfile, @NonNull EditText nameInput,
      @NonNull Button saveButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.colorCardView = colorCardView;
    this.colorRecyclerView = colorRecyclerView;
    this.ibAvB1 = ibAvB1;
    this.ibAvB10 = ibAvB10;
    this.ibAvB2 = ibAvB2;
    this.ibAvB3 = ibAvB3;
    this.ibAvB4 = ibAvB4;
    this.ibAvB5 = ibAvB5;
    this.ibAvB6 = ibAvB6;
    this.ibAvB7 = ibAvB7;
    this.ibAvB8 = ibAvB8;
    this.ibAvB9 = ibAvB9;
    this.ibAvG1 = ibAvG1;
    this.ibAvG10 = ibAvG10;
    this.ibAvG2 = ibAvG2;
    this.ibAvG3 = ibAvG3;
    this.ibAvG4 = ibAvG4;
    this.ibAvG5 = ibAvG5;
    this.ibAvG6 = ibAvG6;
    this.ibAvG7 = ibAvG7;
    this.ibAvG8 = ibAvG8;
    this.ibAvG9 = ibAvG9;
    this.ibAvMyProfile = ibAvMyProfile;
    this.nameInput = nameInput;
    this.saveButton = saveButton;
    this.statusText = statusText;
  }

  /**
   * Returns the ScrollView in whose subtree bind found every other field.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can build LayoutParams for the root; attaching is
    // left to addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a complete binding or throws; there is no partial result, so callers never see a field
   * left null.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      // The two color views are checked first, so a layout lacking both the color card and any
      // avatar button reports R.id.colorCardView.
      id = R.id.colorCardView;
      CardView colorCardView = rootView.findViewById(id);
      if (colorCardView == null) {
        break missingId;
      }

      id = R.id.colorRecyclerView;
      RecyclerView colorRecyclerView = rootView.findViewById(id);
      if (colorRecyclerView == null) {
        break missingId;
      }

      id = R.id.ibAvB1;
      ImageButton ibAvB1 = rootView.findViewById(id);
      if (ibAvB1 == null) {
        break missingId;
      }

      // Example: with ibAvB1 through ibAvB9 present but ibAvB10 absent, lookup stops here at the
      // fourth step, before ibAvB2 is tried, and the message names ibAvB10.
      id = R.id.ibAvB10;
      ImageButton ibAvB10 = rootView.findViewById(id);
      if (ibAvB10 == null) {
        break missingId;
      }

      id = R.id.ibAvB2;
      ImageButton ibAvB2 = rootView.findViewById(id);
      if (ibAvB2 == null) {
        break missingId;
      }

      id = R.id.ibAvB3;
      ImageButton ibAvB3 = rootView.findViewById(id);
      if (ibAvB3 == null) {
        break missingId;
      }

      id = R.id.ibAvB4;
      ImageButton ibAvB4 = rootView.findViewById(id);
      if (ibAvB4 == null) {
        break missingId;
      }

      id = R.id.ibAvB5;
      ImageButton ibAvB5 = rootView.findViewById(id);
      if (ibAvB5 == null) {
        break missingId;
      }

      id = R.id.ibAvB6;
      ImageButton ibAvB6 = rootView.findViewById(id);
      if (ibAvB6 == null) {
        break missingId;
      }

      id = R.id.ibAvB7;
      ImageButton ibAvB7 = rootView.findViewById(id);
      if (ibAvB7 == null) {
        break missingId;
      }

      id = R.id.ibAvB8;
      ImageButton ibAvB8 = rootView.findViewById(id);
      if (ibAvB8 == null) {
        break missingId;
      }

      id = R.id.ibAvB9;
      ImageButton ibAvB9 = rootView.findViewById(id);
      if (ibAvB9 == null) {
        break missingId;
      }

      id = R.id.ibAvG1;
      ImageButton ibAvG1 = rootView.findViewById(id);
      if (ibAvG1 == null) {
        break missingId;
      }

      id = R.id.ibAvG10;
      ImageButton ibAvG10 = rootView.findViewById(id);
      if (ibAvG10 == null) {
        break missingId;
      }

      id = R.id.ibAvG2;
      ImageButton ibAvG2 = rootView.findViewById(id);
      if (ibAvG2 == null) {
        break missingId;
      }

      id = R.id.ibAvG3;
      ImageButton ibAvG3 = rootView.findViewById(id);
      if (ibAvG3 == null) {
        break missingId;
      }

      id = R.id.ibAvG4;
      ImageButton ibAvG4 = rootView.findViewById(id);
      if (ibAvG4 == null) {
        break missingId;
      }

      id = R.id.ibAvG5;
      ImageButton ibAvG5 = rootView.findViewById(id);
      if (ibAvG5 == null) {
        break missingId;
      }

      id = R.id.ibAvG6;
      ImageButton ibAvG6 = rootView.findViewById(id);
      if (ibAvG6 == null) {
        break missingId;
      }

      id = R.id.ibAvG7;
      ImageButton ibAvG7 = rootView.findViewById(id);
      if (ibAvG7 == null) {
        break missingId;
      }

      id = R.id.ibAvG8;
      ImageButton ibAvG8 = rootView.findViewById(id);
      if (ibAvG8 == null) {
        break missingId;
      }

      id = R.id.ibAvG9;
      ImageButton ibAvG9 = rootView.findViewById(id);
      if (ibAvG9 == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, so after a break id always matches the view
      // just found absent.
      id = R.id.ibAvMyProfile;
      ImageButton ibAvMyProfile = rootView.findViewById(id);
      if (ibAvMyProfile == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // statusText is the last lookup; it is reported only when all twenty-five earlier views are
      // present.
      id = R.id.statusText;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      // The argument list must follow the constructor's parameter order exactly; it repeats the
      // lookup order, ending with nameInput, saveButton and statusText.
      return new ProfileBinding((ScrollView) rootView, colorCardView, colorRecyclerView, ibAvB1,
          ibAvB10, ibAvB2, ibAvB3, ibAvB4, ibAvB5, ibAvB6, ibAvB7, ibAvB8, ibAvB9, ibAvG1, ibAvG10,
          ibAvG2, ibAvG3, ibAvG4, ibAvG5, ibAvG6, ibAvG7, ibAvG8, ibAvG9, ibAvMyProfile, nameInput,
          saveButton, statusText);
    }
    // An unknown id makes getResourceName throw Resources.NotFoundException instead of producing
    // the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
