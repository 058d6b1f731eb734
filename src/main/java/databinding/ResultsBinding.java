// View binding for res/layout/results.xml, written by hand
// in the form the view-binding generator uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds four ImageButtons and eighteen TextViews under a ScrollView root; sixteen of the TextViews
 * form four groups named Bolme, Carpma, Cikarma and Toplama, each with Basari, Galibiyet,
 * Maglubiyet and Not fields.
 */
public final class ResultsBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The image buttons carry a trailing 2 in both field and id, ibBolme2 and so on; field names
   * match their ids throughout this class.
   */
  @NonNull
  public final ImageButton ibBolme2;

  @NonNull
  public final ImageButton ibCarpma2;

  @NonNull
  public final ImageButton ibCikarma2;

  @NonNull
  public final ImageButton ibToplama2;

  @NonNull
  public final TextView tvBolmeBasari;

  @NonNull
  public final TextView tvBolmeGalibiyet;

  @NonNull
  public final TextView tvBolmeMaglubiyet;

  @NonNull
  public final TextView tvBolmeNot;

  @NonNull
  public final TextView tvCarpmaBasari;

  @NonNull
  public final TextView tvCarpmaGalibiyet;

  @NonNull
  public final TextView tvCarpmaMaglubiyet;

  @NonNull
  public final TextView tvCarpmaNot;

  @NonNull
  public final TextView tvCikarmaBasari;

  @NonNull
  public final TextView tvCikarmaGalibiyet;

  @NonNull
  public final TextView tvCikarmaMaglubiyet;

  @NonNull
  public final TextView tvCikarmaNot;

  /**
   * tvDurum and tvEsittir belong to no group and sit between the Cikarma and Toplama fields
   * because declarations follow text order.
   */
  @NonNull
  public final TextView tvDurum;

  @NonNull
  public final TextView tvEsittir;

  @NonNull
  public final TextView tvToplamaBasari;

  @NonNull
  public final TextView tvToplamaGalibiyet;

  @NonNull
  public final TextView tvToplamaMaglubiyet;

  @NonNull
  public final TextView tvToplamaNot;

  /**
   * Twenty-three positional parameters, eighteen of them TextViews; because the four groups share
   * one type, exchanging for example tvBolmeNot and tvCarpmaNot in the call compiles and binds
   * each field to the other view.
   */
  private ResultsBinding(@NonNull ScrollView rootView, @NonNull ImageButton ibBolme2,
      @NonNull ImageButton ibCarpma2, @NonNull ImageButton ibCikarma2,
      @NonNull ImageButton ibToplama2, @NonNull TextView tvBolmeBasari,
      @NonNull TextView tvBolmeGalibiyet, @NonNull TextView tvBolmeMaglubiyet,
      @NonNull TextView tvBolmeNot, @NonNull TextView tvCarpmaBasari,
      @NonNull TextView tvCarpmaGalibiyet, @NonNull TextView tvCarpmaMaglubiyet,
      @NonNull TextView tvCarpmaNot, @NonNull TextView tvCikarmaBasari,
      @NonNull TextView tvCikarmaGalibiyet, @NonNull TextView tvCikarmaMaglubiyet,
      @NonNull TextView tvCikarmaNot, @NonNull TextView tvDurum, @NonNull TextView tvEsittir,
      @NonNull TextView tvToplamaBasari, @NonNull TextView tvToplamaGalibiyet,
      @NonNull TextView tvToplamaMaglubiyet, @NonNull TextView tvToplamaNot) {
    // Each field is assigned once here and, being final, cannot be rebound later; a binding
    // describes one inflated view tree for its lifetime.
    this.rootView = rootView;
    this.ibBolme2 = ibBolme2;
    this.ibCarpma2 = ibCarpma2;
    this.ibCikarma2 = ibCikarma2;
    this.ibToplama2 = ibToplama2;
    this.tvBolmeBasari = tvBolmeBasari;
    this.tvBolmeGalibiyet = tvBolmeGalibiyet;
    this.tvBolmeMaglubiyet = tvBolmeMaglubiyet;
    this.tvBolmeNot = tvBolmeNot;
    this.tvCarpmaBasari = tvCarpmaBasari;
    this.tvCarpmaGalibiyet = tvCarpmaGalibiyet;
    this.tvCarpmaMaglubiyet = tvCarpmaMaglubiyet;
    this.tvCarpmaNot = tvCarpmaNot;
    this.tvCikarmaBasari = tvCikarmaBasari;
    this.tvCikarmaGalibiyet = tvCikarmaGalibiyet;
    this.tvCikarmaMaglubiyet = tvCikarmaMaglubiyet;
    this.tvCikarmaNot = tvCikarmaNot;
    this.tvDurum = tvDurum;
    this.tvEsittir = tvEsittir;
    this.tvToplamaBasari = tvToplamaBasari;
    this.tvToplamaGalibiyet = tvToplamaGalibiyet;
    this.tvToplamaMaglubiyet = tvToplamaMaglubiyet;
    this.tvToplamaNot = tvToplamaNot;
  }

  /**
   * Returns the ScrollView; every bound field lies in its subtree, since bind found them all
   * through it.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the root is added to parent afterwards only when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All twenty-two lookups must succeed before the root is cast and the binding built; any gap
   * ends in an unchecked NullPointerException.
   */
  @NonNull
  public static ResultsBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      // Buttons are checked before any TextView, so a layout lacking both ibToplama2 and tvDurum
      // reports ibToplama2.
      id = R.id.ibBolme2;
      ImageButton ibBolme2 = rootView.findViewById(id);
      if (ibBolme2 == null) {
        break missingId;
      }

      id = R.id.ibCarpma2;
      ImageButton ibCarpma2 = rootView.findViewById(id);
      if (ibCarpma2 == null) {
        break missingId;
      }

      id = R.id.ibCikarma2;
      ImageButton ibCikarma2 = rootView.findViewById(id);
      if (ibCikarma2 == null) {
        break missingId;
      }

      id = R.id.ibToplama2;
      ImageButton ibToplama2 = rootView.findViewById(id);
      if (ibToplama2 == null) {
        break missingId;
      }

      // From here each group is checked as a block of four in the order Basari, Galibiyet,
      // Maglubiyet, Not, with groups in the order Bolme, Carpma, Cikarma.
      id = R.id.tvBolmeBasari;
      TextView tvBolmeBasari = rootView.findViewById(id);
      if (tvBolmeBasari == null) {
        break missingId;
      }

      id = R.id.tvBolmeGalibiyet;
      TextView tvBolmeGalibiyet = rootView.findViewById(id);
      if (tvBolmeGalibiyet == null) {
        break missingId;
      }

      id = R.id.tvBolmeMaglubiyet;
      TextView tvBolmeMaglubiyet = rootView.findViewById(id);
      if (tvBolmeMaglubiyet == null) {
        break missingId;
      }

      id = R.id.tvBolmeNot;
      TextView tvBolmeNot = rootView.findViewById(id);
      if (tvBolmeNot == null) {
        break missingId;
      }

      id = R.id.tvCarpmaBasari;
      TextView tvCarpmaBasari = rootView.findViewById(id);
      if (tvCarpmaBasari == null) {
        break missingId;
      }

      id = R.id.tvCarpmaGalibiyet;
      TextView tvCarpmaGalibiyet = rootView.findViewById(id);
      if (tvCarpmaGalibiyet == null) {
        break missingId;
      }

      id = R.id.tvCarpmaMaglubiyet;
      TextView tvCarpmaMaglubiyet = rootView.findViewById(id);
      if (tvCarpmaMaglubiyet == null) {
        break missingId;
      }

      // Example: if every Bolme view exists and only tvCarpmaNot and tvToplamaNot are absent, the
      // lookups pass through tvCarpmaMaglubiyet, stop at this eighth TextView lookup, and the
      // message names tvCarpmaNot.
      id = R.id.tvCarpmaNot;
      TextView tvCarpmaNot = rootView.findViewById(id);
      if (tvCarpmaNot == null) {
        break missingId;
      }

      id = R.id.tvCikarmaBasari;
      TextView tvCikarmaBasari = rootView.findViewById(id);
      if (tvCikarmaBasari == null) {
        break missingId;
      }

      id = R.id.tvCikarmaGalibiyet;
      TextView tvCikarmaGalibiyet = rootView.findViewById(id);
      if (tvCikarmaGalibiyet == null) {
        break missingId;
      }

      id = R.id.tvCikarmaMaglubiyet;
      TextView tvCikarmaMaglubiyet = rootView.findViewById(id);
      if (tvCikarmaMaglubiyet == null) {
        break missingId;
      }

      id = R.id.tvCikarmaNot;
      TextView tvCikarmaNot = rootView.findViewById(id);
      if (tvCikarmaNot == null) {
        break missingId;
      }

      // The two ungrouped TextViews are looked up after the Cikarma group and before the Toplama
      // group.
      id = R.id.tvDurum;
      TextView tvDurum = rootView.findViewById(id);
      if (tvDurum == null) {
        break missingId;
      }

      id = R.id.tvEsittir;
      TextView tvEsittir = rootView.findViewById(id);
      if (tvEsittir == null) {
        break missingId;
      }

      id = R.id.tvToplamaBasari;
      TextView tvToplamaBasari = rootView.findViewById(id);
      if (tvToplamaBasari == null) {
        break missingId;
      }

      id = R.id.tvToplamaGalibiyet;
      TextView tvToplamaGalibiyet = rootView.findViewById(id);
      if (tvToplamaGalibiyet == null) {
        break missingId;
      }

      id = R.id.tvToplamaMaglubiyet;
      TextView tvToplamaMaglubiyet = rootView.findViewById(id);
      if (tvToplamaMaglubiyet == null) {
        break missingId;
      }

      // tvToplamaNot is the last lookup, so it is reported only when all twenty-one earlier views
      // are present.
      id = R.id.tvToplamaNot;
      TextView tvToplamaNot = rootView.findViewById(id);
      if (tvToplamaNot == null) {
        break missingId;
      }

      // The cast to ScrollView comes only after every lookup; a root of another type that contains
      // all views fails here with ClassCastException.
      return new ResultsBinding((ScrollView) rootView, ibBolme2, ibCarpma2, ibCikarma2, ibToplama2,
          tvBolmeBasari, tvBolmeGalibiyet, tvBolmeMaglubiyet, tvBolmeNot, tvCarpmaBasari,
          tvCarpmaGalibiyet, tvCarpmaMaglubiyet, tvCarpmaNot, tvCikarmaBasari, tvCikarmaGalibiyet,
          tvCikarmaMaglubiyet, tvCikarmaNot, tvDurum, tvEsittir, tvToplamaBasari,
          tvToplamaGalibiyet, tvToplamaMaglubiyet, tvToplamaNot);
    }
    // id still holds the value assigned just before the failed lookup, so getResourceName names
    // exactly that view, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
