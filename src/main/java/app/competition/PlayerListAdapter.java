/*
 * Fills the rows of a RecyclerView from Firestore player snapshots, with the row layout and extra
 * fields chosen by listType. Each row takes its player from players and, when present, the
 * QueryDocumentSnapshot and time string at the same index in documents and times. Every row shows
 * the name, photo, percentage, wins and losses. For "basariYil" it adds a ranking background,
 * score and stars, shaped further by mode. Other types show the exercise, turn or winner colour
 * from the paired document. A row click sends the row's current adapter position to the listener
 * given through setListener.
 */
package app.competition;

import app.multiplayer.MultiplayerGameDialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;

import tr.rensanor.dortislem.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder> {

    /**
     * One snapshot per row. Its size is the item count, so documents and times are read at the
     * same positions.
     */
    private final ArrayList<DocumentSnapshot> players;
    /**
     * A row whose index is past the end of this list binds with a null document. Only the branch
     * for types other than "basariYil" reads the document.
     */
    private final ArrayList<QueryDocumentSnapshot> documents;
    private final Context context;
    /**
     * Read only for "basariYil" rows. "basari" shows a position rank and stars, and
     * "yil_birincileri" shows the stored year and three gold stars.
     */
    private final String mode;
    final ArrayList<String> times;
    /**
     * Fixed for the adapter's life, so every row inflates the same layout and takes the same
     * branch. Views hidden for one type therefore need no reset when a row is recycled.
     */
    private final String listType;
    private OnRowClickListener listener;

    public PlayerListAdapter(Context context, ArrayList<DocumentSnapshot> players, ArrayList<QueryDocumentSnapshot> documents, String mode, ArrayList<String> times, String listType) {
        this.context = context;
        this.documents = documents;
        this.players = players;
        this.mode = mode;
        this.times = times;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        // Satır sayısını döndürür
        return players.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, final int listPosition) {

        // The document stays null when documents is shorter than players, as with the empty lists
        // given to the ranking and online adapters.
        DocumentSnapshot player = players.get(listPosition);
        QueryDocumentSnapshot document = null;
        if (documents.size() > listPosition)
            document = this.documents.get(listPosition);

        holder.nameText.setText(player.getString("oyuncu_rumuz"));
        // Color.parseColor throws on text it cannot parse, so both the stored "oyuncu_isim_rengi"
        // and this default must be colour strings such as "#RRGGBB".
        String varsayilanRengi = context.getString(R.string.varsayilan_isim_rengi);

        String nameColor;
        if (player.getData().containsKey("oyuncu_isim_rengi"))
            nameColor = player.getString("oyuncu_isim_rengi");
        else
            nameColor = varsayilanRengi;

        holder.nameText.setTextColor(Color.parseColor(nameColor));

        int imCode;
        // A zero "oyuncu_foto" takes a drawable from avatarResIds only for ids listed in
        // fixedPlayerIds, matched by the same index. Any other id keeps imCode 0, and the image
        // then comes from the "user_foto" value. A non-zero value indexes photoResIds directly, so
        // it must be below that array's length.
        if (player.getLong("oyuncu_foto").intValue() == 0) {
            imCode = 0;
            if (MultiplayerGameDialog.fixedPlayerIds.contains(player.getId())) {
                for (int i = 0; i < MultiplayerGameDialog.fixedPlayerIds.size(); i += 1) {
                    if (player.getId().equals(MultiplayerGameDialog.fixedPlayerIds.get(i))) {
                        imCode = MultiplayerGameDialog.avatarResIds[i];
                        break;
                    }
                }
            }
        }
        else
            imCode = MultiplayerGameDialog.photoResIds[player.getLong("oyuncu_foto").intValue()];


        //Resmi ekrana yerleştir
        (imCode == 0 ? Glide.with(context).load(player.getString("user_foto")) : Glide.with(context).load(imCode))
                .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp)).apply(RequestOptions.circleCropTransform()).into(holder.photoView);




        String s;
		/*
		 * EKRANDA EKSTRA İŞLEM YAPILMASI GEREKEN ÖĞELER
		 */
        //Yüzdeye "Yüzde" yazısı ekle
        s = context.getString(R.string.yuzde) + (int) (double) player.getDouble("oyuncu_yuzde");
        // The (int) cast truncates, so 5.74 shows as 5 here, and its fraction is written
        // separately into percentRemainderText.
        holder.percentText.setText(s);

        //Yüzdenin küsuratını yaz (5.7400002 yerine .74 yaz)
        String s2 = String.valueOf(player.getDouble("oyuncu_yuzde"));
        // Keeps the dot and two digits after it. For 5.7400002 the dot is at index 1 and the
        // length is 9, so 9 - 1 = 8 ≥ 3 and substring(1, 4) gives ".74". Extra digits are cut, not
        // rounded, so 5.749 also gives ".74".
        if (s2.length() - s2.indexOf('.') >= 3) {
            s2 = s2.substring(s2.indexOf('.'), s2.indexOf('.') + 3);
        }
        else {
            // With one decimal digit, 5.7 prints as "5.7" and 3 - 1 = 2 < 3, so a "0" is appended
            // to give "5.70" and then ".70". A whole number prints as 5.0 and ends as ".00".
            s2 = (player.getDouble("oyuncu_yuzde") + "0");
            s2 = s2.substring(s2.indexOf('.'), s2.indexOf('.') + 3);
        }
        holder.percentRemainderText.setText(s2);

        //Doğruya "Yukarı" yazısı ekle
        s = context.getString(R.string.yukari) + (player.getLong("oyuncu_galibiyet").intValue());
        holder.winsText.setText(s);

        //Yanlışa "Aşağı" yazısı ekle
        s = context.getString(R.string.asagi) + (player.getLong("oyuncu_maglubiyet").intValue());
        holder.lossesText.setText(s);

        //Listeye göre özel işlemler yap
        if (listType.equals("basariYil")) {
            // Sira satiri ise

            try {
                //Satırın arka plan rengini beyaz resmi ile ayarla
                if (!player.getId().equals(MultiplayerGameDialog.currentUserName)) {
                    // The signed-in user's row is found by comparing the snapshot id with
                    // currentUserName. The try also covers the write to the static rankText, so a
                    // failure there leaves the background already set.
                    holder.rowLayout.setBackgroundResource(R.drawable.selector_list_beyaz);
                }
                else {
                    //Satırın arka plan rengini yeşil resmi ile ayarla
                    holder.rowLayout.setBackgroundResource(R.drawable.selector_list_yesil);

                    // rankText is updated only when the current user's row is bound, so it stays
                    // unchanged until that row scrolls into view.
                    if (mode.equals("basari"))
                        //Ekrandaki sıra göstergesini de ayarla
                        MultiplayerGameDialog.rankText.setText(String.valueOf(listPosition + 1));
                }
            } catch (Exception ignored) {}

            //Puan yaz ve noktadan sonrasını at
            s = String.valueOf(player.getDouble("oyuncu_basari"));
            // Cuts at the dot instead of rounding, so 1234.0 and 1234.9 both show as "(1234)".
            if (s.contains("."))
                s = s.substring(0, s.indexOf("."));
            s = "(" + s + ")";
            holder.scoreText.setText(s);

            if (mode.equals("basari")) {
                //Sıra numarasını yaz
                holder.rankText.setText(String.valueOf(listPosition + 1));
                // The first three rows get three, two and one star in gold, silver and bronze.
                // Every later row gets a single green star.
                if (listPosition == 0) {
                    s = context.getString(R.string.yildiz);
                    s += context.getString(R.string.yildiz);
                    s += context.getString(R.string.yildiz);
                    holder.starsText.setText(s);
                    //Yıldızlar sarı renkte olsun
                    holder.starsText.setTextColor(0xFFFFD700);
                }
                else if (listPosition == 1) {
                    s = context.getString(R.string.yildiz);
                    s += context.getString(R.string.yildiz);
                    holder.starsText.setText(s);
                    //Yıldızlar gümüş renkte olsun
                    holder.starsText.setTextColor(0xFFC0C0C0);
                }
                else if (listPosition == 2) {
                    holder.starsText.setText(context.getString(R.string.yildiz));
                    //Yıldız bronz renkte olsun
                    holder.starsText.setTextColor(0xFFCD7F32);
                }
                else {
                    holder.starsText.setText(context.getString(R.string.yildiz));
                    holder.starsText.setTextColor(0xFF008000);
                }
            }
            else if (mode.equals("yil_birincileri")) {
                // In the year list the rank view shows the stored "oyuncu_basari_yili" text rather
                // than a position.
                holder.rankText.setText(player.getString("oyuncu_basari_yili"));
                s = context.getString(R.string.yildiz);
                s += context.getString(R.string.yildiz);
                s += context.getString(R.string.yildiz);
                holder.starsText.setText(s);
                //Yıldızlar sarı renkte olsun
                holder.starsText.setTextColor(0xFFFFD700);
            }
        }
        else {
            //Sira satiri degilse (puan satiri)

            if (listType.equals("online")) {
                //Online satiri ise
                holder.exerciseText.setVisibility(View.GONE);
            }
            else {
                //Online satiri degilse
                holder.exerciseText.setVisibility(View.VISIBLE);
                // String.valueOf turns a missing "egzersiz" value into the text "null".
                holder.exerciseText.setText(String.valueOf(document.getString("egzersiz")));
            }

            if (listType.equals("oyunlar")) {
                //Oyun listesiyse
                try {
                    //Sıra bendeyse satırın arka planını yeşil yap
                    String sira = document.getString("sira");
                    // equals is called on currentUserName, so a missing "sira" value compares
                    // false and gives a red row.
                    if (MultiplayerGameDialog.currentUserName.equals(sira))
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_list_yesil);
                    else
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_list_kirmizi);
                }
                catch (Exception ignored) {}

                //Sureyi Yaz
                s = context.getString(R.string.kumSaati) + times.get(listPosition);
                // times is indexed by row position, so it needs an entry for every player shown in
                // this list type.
                holder.starsText.setText(s);
                holder.starsText.setTextColor(0xFFA00000);
                holder.starsText.setShadowLayer(0, 0, 0, 0);

                //Sira ve puan yazısını gizle
                holder.rankText.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.GONE);
                holder.exerciseText.setVisibility(View.VISIBLE);
            }

            // This is not an else-if, but "oyunlar" and "biten" are different values, so at most
            // one of these blocks runs.
            if (listType.equals("biten")) {
                try {
                    //Kazanan bensem satırın arka planını yeşil yap
                    if (document.getString("kazanan").equals(MultiplayerGameDialog.currentUserName))
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_list_yesil);
                    else
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_list_kirmizi);
                }
                catch (Exception ignored) {}
            }
        }
        // The listener is reattached on every bind. onRowClick reads the position at click time,
        // not the listPosition used here.
        holder.rowLayout.setOnClickListener(v -> onRowClick(holder, v));
    }

    /**
     * Inflates row_liste_kucuk first and replaces it with row_liste_buyuk for "basariYil" and
     * "oyunlar". Every other type keeps the small row.
     */
    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kuçük satırı dondurur
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_liste_kucuk, parent, false);
        // Büyük satırı dondurur
        if (listType.equals("basariYil") || listType.equals("oyunlar"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_liste_buyuk, parent, false);
        return new PlayerViewHolder(view);
    }

    /**
     * Looks up one row's views once per inflation. An id missing from the inflated layout leaves
     * its field null.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        // Satır öğelerini tutar, büyük ve küçük satırlar için aynıdır
        private final ConstraintLayout rowLayout;
        private final TextView nameText;
        private final ImageView photoView;
        private final TextView percentText;
        private final TextView percentRemainderText;
        private final TextView winsText;
        private final TextView lossesText;
        private final TextView exerciseText;
        private final TextView rankText;
        private final TextView scoreText;
        private final TextView starsText;

        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.clOyunRow);
            nameText = itemView.findViewById(R.id.tvIsim);
            photoView = itemView.findViewById(R.id.imResim);
            percentText = itemView.findViewById(R.id.tvYuzde);
            percentRemainderText = itemView.findViewById(R.id.tvYuzdeKusur);
            winsText = itemView.findViewById(R.id.tvDogru);
            lossesText = itemView.findViewById(R.id.tvYanlis);
            exerciseText = itemView.findViewById(R.id.tvEgzersiz);
            rankText = itemView.findViewById(R.id.tvSira);
            scoreText = itemView.findViewById(R.id.tvPuan);
            starsText = itemView.findViewById(R.id.tvYildiz);
        }
    }

    /**
     * getAdapterPosition gives the row's current place, which can differ from its bound position.
     * It is RecyclerView.NO_POSITION once the row is removed.
     */
    private void onRowClick(PlayerViewHolder holder, View v) {
        // Satır tıklandığında
        listener.onItemClick(holder.getAdapterPosition());
    }

    // Click olayının interface ile dinlenmesi
    public void setListener(OnRowClickListener listener) {
        // Must be called before any row is clicked, because onRowClick uses the listener directly.
        // A later call replaces the earlier listener for all rows.
        this.listener = listener;
    }

}
