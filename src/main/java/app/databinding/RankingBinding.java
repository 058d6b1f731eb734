// View binding for res/layout/ranking.xml, written by hand
// in the form the view-binding generator uses.
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.NullPointerException;
import java.lang.String;
import tr.rensanor.dortislem.R;

/**
 * Binds two RecyclerViews, two ProgressBars, two TextViews and a nested LinearLayout beneath a
 * LinearLayout root.
 */
public final class RankingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ProgressBar onlineLoadingIndicator;

  @NonNull
  public final RecyclerView onlineRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView refreshButton;

  /**
   * A LinearLayout found by id within the root; it is a different field from rootView even though
   * both have the same type.
   */
  @NonNull
  public final LinearLayout yearResultsLayout;

  @NonNull
  public final TextView yearToggleButton;

  /**
   * Parameter order must match the call in bind; the two ProgressBar and two RecyclerView
   * arguments are interchangeable to the compiler, so a swap still compiles.
   */
  private RankingBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingIndicator,
      @NonNull ProgressBar onlineLoadingIndicator, @NonNull RecyclerView onlineRecyclerView,
      @NonNull RecyclerView recyclerView, @NonNull TextView refreshButton,
      @NonNull LinearLayout yearResultsLayout, @NonNull TextView yearToggleButton) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.onlineLoadingIndicator = onlineLoadingIndicator;
    this.onlineRecyclerView = onlineRecyclerView;
    this.recyclerView = recyclerView;
    this.refreshButton = refreshButton;
    this.yearResultsLayout = yearResultsLayout;
    this.yearToggleButton = yearToggleButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams during inflation; the root is attached separately and
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs all seven ids to resolve within rootView or its descendants; the failure is an unchecked
   * NullPointerException, so callers need no throws clause.
   */
  @NonNull
  public static RankingBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    missingId: {
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.onlineLoadingIndicator;
      ProgressBar onlineLoadingIndicator = rootView.findViewById(id);
      if (onlineLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.onlineRecyclerView;
      RecyclerView onlineRecyclerView = rootView.findViewById(id);
      if (onlineRecyclerView == null) {
        break missingId;
      }

      // Example: if only R.id.recyclerView is absent, the first three lookups succeed, id is set
      // to R.id.recyclerView, the break skips refreshButton and the rest, and the message names
      // recyclerView.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      TextView refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.yearResultsLayout;
      LinearLayout yearResultsLayout = rootView.findViewById(id);
      if (yearResultsLayout == null) {
        break missingId;
      }

      id = R.id.yearToggleButton;
      TextView yearToggleButton = rootView.findViewById(id);
      if (yearToggleButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup and then fails at this cast with
      // ClassCastException.
      return new RankingBinding((LinearLayout) rootView, loadingIndicator, onlineLoadingIndicator,
          onlineRecyclerView, recyclerView, refreshButton, yearResultsLayout, yearToggleButton);
    }
    // The name is resolved here rather than in the block, so the lookup of the resource name costs
    // nothing on the success path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
