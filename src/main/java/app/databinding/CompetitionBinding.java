// View binding for res/layout/competition.xml, written by hand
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
 * Holds one final reference per view of the competition layout; instances come only from bind,
 * directly or through inflate, since the constructor is private.
 */
public final class CompetitionBinding {
  /**
   * The inflated top-level view itself, returned by getRoot; bind casts it to LinearLayout, so a
   * layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView finishedList;

  @NonNull
  public final ProgressBar finishedProgress;

  @NonNull
  public final RecyclerView gamesList;

  @NonNull
  public final ProgressBar gamesProgress;

  @NonNull
  public final RecyclerView invitesList;

  @NonNull
  public final ProgressBar invitesProgress;

  /**
   * Looked up under R.id.tvYeniOyun, and refreshButton under R.id.tvYenile, so renaming these
   * fields leaves the layout ids unchanged.
   */
  @NonNull
  public final TextView newGameButton;

  @NonNull
  public final TextView refreshButton;

  private CompetitionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView finishedList,
      @NonNull ProgressBar finishedProgress, @NonNull RecyclerView gamesList,
      @NonNull ProgressBar gamesProgress, @NonNull RecyclerView invitesList,
      @NonNull ProgressBar invitesProgress, @NonNull TextView newGameButton,
      @NonNull TextView refreshButton) {
    this.rootView = rootView;
    this.finishedList = finishedList;
    this.finishedProgress = finishedProgress;
    this.gamesList = gamesList;
    this.gamesProgress = gamesProgress;
    this.invitesList = invitesList;
    this.invitesProgress = invitesProgress;
    this.newGameButton = newGameButton;
    this.refreshButton = refreshButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes that need parent LayoutParams are not
   * applied and nothing is attached.
   */
  @NonNull
  public static CompetitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is then
   * called on it.
   */
  @NonNull
  public static CompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching; the parent is still passed so the root gets
    // LayoutParams built from it, and the view is added below only on request.
    View root = inflater.inflate(R.layout.competition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each required id; returns a binding only when all
   * eight are found, otherwise throws NullPointerException naming the first id that failed.
   */
  @NonNull
  public static CompetitionBinding bind(@NonNull View rootView) {
    // Each view is looked up in turn; the first one missing ends the block and is reported below.
    int id;
    // id is declared outside the labelled block so that, after a break, it still holds the id
    // whose lookup just failed.
    missingId: {
      id = R.id.finishedList;
      RecyclerView finishedList = rootView.findViewById(id);
      if (finishedList == null) {
        break missingId;
      }

      id = R.id.finishedProgress;
      ProgressBar finishedProgress = rootView.findViewById(id);
      if (finishedProgress == null) {
        break missingId;
      }

      id = R.id.gamesList;
      RecyclerView gamesList = rootView.findViewById(id);
      if (gamesList == null) {
        break missingId;
      }

      id = R.id.gamesProgress;
      ProgressBar gamesProgress = rootView.findViewById(id);
      if (gamesProgress == null) {
        break missingId;
      }

      id = R.id.invitesList;
      RecyclerView invitesList = rootView.findViewById(id);
      if (invitesList == null) {
        break missingId;
      }

      id = R.id.invitesProgress;
      ProgressBar invitesProgress = rootView.findViewById(id);
      if (invitesProgress == null) {
        break missingId;
      }

      id = R.id.tvYeniOyun;
      TextView newGameButton = rootView.findViewById(id);
      if (newGameButton == null) {
        break missingId;
      }

      id = R.id.tvYenile;
      TextView refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      return new CompetitionBinding((LinearLayout) rootView, finishedList, finishedProgress,
          gamesList, gamesProgress, invitesList, invitesProgress, newGameButton, refreshButton);
    }
    // Example: if finishedList, finishedProgress and gamesList are found but gamesProgress is not,
    // id equals R.id.gamesProgress here and the message ends with its full resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
