/*
 * Shows per-operation practice statistics for the four arithmetic operations, and lets the user
 * reset the statistics of one operation. onCreateView inflates the layout and caches its views in
 * fields through bilesenlerBagla. It then opens the "tercihler" SharedPreferences, loads four
 * integer counters per operation into fields with sonuclariAl, and renders them with
 * hepsiniGuncelle. For each operation, hepsiniGuncelle shows a success percentage, capped win and
 * loss counts, and a 1–5 grade. Tapping one of the four image buttons records the operation in
 * islem and opens a confirmation dialog. Its positive button zeroes that operation's stored
 * counters, reloads them and redraws every operation.
 */
package app.multiplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import databinding.ResultsBinding;
import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

/**
 * İşlemlerin istatistiklerini (başarı yüzdesi vb.) gösterir.
 */
public class StatisticsFragment extends Fragment implements View.OnClickListener {
    /**
     * Kullanıcı tercihlerini almak için.
     */
    private SharedPreferences tercihler;
    /**
     * Kullanıcı tercihleri editörü.
     */
    private SharedPreferences.Editor tercihlerEditor;
    /**
     * Fragment ana layout'u (View Binding ile).
     */
    private ResultsBinding binding;

    // İstatistik sayaçlarını tutan değişkenler.
    // Toplama
    private TextView topSonucText;
    /**
     * Win and loss totals read from preferences; the Win and Lose text methods show them beside a
     * prefix, switching to a fixed "10000+" text once a total reaches 10000.
     */
    private int topGalibiyet;
    private int topMaglubiyet;
    private TextView topGalibiyetText;
    private TextView topMaglubiyetText;

    // Çıkarma
    private TextView cikSonucText;
    private int cikGalibiyet;
    private int cikMaglubiyet;
    private TextView cikGalibiyetText;
    private TextView cikMaglubiyetText;

    // Çarpma
    private TextView carpSonucText;
    private int carpGalibiyet;
    private int carpMaglubiyet;
    private TextView carpGalibiyetText;
    private TextView carpMaglubiyetText;

    // Bölme
    private TextView bolSonucText;
    private int bolGalibiyet;
    private int bolMaglubiyet;
    private TextView bolGalibiyetText;
    private TextView bolMaglubiyetText;

    // İşlem sıfırlama butonları
    private ImageButton ibTopla;
    private ImageButton ibCik;
    private ImageButton ibCarp;
    private ImageButton ibBol;

    /**
     * Toplama işlemi için işlem yapılan soru sayısı.
     */
    private int topISayisi;

    /**
     * Çıkarma işlemi için işlem yapılan soru sayısı.
     */
    private int cikISayisi;

    /**
     * Çarpma işlemi için işlem yapılan soru sayısı.
     */
    private int carpISayisi;

    /**
     * Bölme işlemi için işlem yapılan soru sayısı.
     */
    private int bolISayisi;

    /**
     * Toplama işlemi için başarı yüzdesi değeri metni.
     */
    private TextView topBasariText;

    /**
     * Çıkarma işlemi için başarı yüzdesi değeri metni.
     */
    private TextView cikBasariText;

    /**
     * Çarpma işlemi için başarı yüzdesi değeri metni.
     */
    private TextView carpBasariText;

    /**
     * Bölme işlemi için başarı yüzdesi değeri metni.
     */
    private TextView bolBasariText;

    /**
     * Toplama soruları için başarı oranı değeri.
     */
    private int topBasari;

    /**
     * Çıkarma soruları için başarı oranı değeri.
     */
    private int cikBasari;

    /**
     * Çarpma soruları için başarı oranı değeri.
     */
    private int carpBasari;

    /**
     * Bölme soruları için başarı oranı değeri.
     * */
    private int bolBasari;

    /**
     * Toplama sorularında doğru cevap sayısı.
     * */
    private int topDogru;

    /**
     * Correct-answer counts for subtraction, multiplication and division, loaded in sonuclariAl.
     * Each is the numerator of its operation's success percentage.
     */
    private int cikDogru;
    private int carpDogru;
    private int bolDogru;

    // İşlemler türünü belirtir (Toplama vb.)
    private String islem = "";

    // Eşittir durumu için gerekli bileşenler.
    private TextView esittirBaslik;
    /**
     * Shows the R.string.esittir text followed by the count computed in esittirDurum;
     * esittirBaslik above it carries the matching status text and colour.
     */
    private TextView esittirText;

    /**
     * Tüm işlemlere ait sonuçları tercihlerden alır.
     */
    private void sonuclariAl() {
        // Every counter defaults to 0 when its key is absent, so a fresh install renders "?"
        // grades and the R.string.yuzde placeholder. Key names differ from field names (e.g.
        // topISayisi comes from "topSSayisi"); sifirla must write these same keys for a reset to
        // take effect here.
        topDogru = tercihler.getInt("topDogru", 0);
        topISayisi = tercihler.getInt("topSSayisi", 0);
        topGalibiyet = tercihler.getInt("toplamaGalibiyet", 0);
        topMaglubiyet = tercihler.getInt("toplamaMaglubiyet", 0);
        cikDogru = tercihler.getInt("cikDogru", 0);
        cikISayisi = tercihler.getInt("cikSSayisi", 0);
        cikGalibiyet = tercihler.getInt("cikarmaGalibiyet", 0);
        cikMaglubiyet = tercihler.getInt("cikarmaMaglubiyet", 0);
        carpDogru = tercihler.getInt("carpDogru", 0);
        carpISayisi = tercihler.getInt("carpSSayisi", 0);
        carpGalibiyet = tercihler.getInt("carpmaGalibiyet", 0);
        carpMaglubiyet = tercihler.getInt("carpmaMaglubiyet", 0);
        bolDogru = tercihler.getInt("bolDogru", 0);
        bolISayisi = tercihler.getInt("bolSSayisi", 0);
        bolGalibiyet = tercihler.getInt("bolmeGalibiyet", 0);
        bolMaglubiyet = tercihler.getInt("bolmeMaglubiyet", 0);
    }

    /**
     * Gerekli bileşenleri bağlar.
     */
    private void bilesenlerBagla() {
        // Requires binding to be assigned already, so onCreateView inflates it before calling this
        // method.
        topSonucText = binding.tvToplamaNot;
        cikSonucText = binding.tvCikarmaNot;
        carpSonucText = binding.tvCarpmaNot;
        bolSonucText = binding.tvBolmeNot;
        topGalibiyetText = binding.tvToplamaGalibiyet;
        cikGalibiyetText = binding.tvCikarmaGalibiyet;
        carpGalibiyetText = binding.tvCarpmaGalibiyet;
        bolGalibiyetText = binding.tvBolmeGalibiyet;
        topMaglubiyetText = binding.tvToplamaMaglubiyet;
        cikMaglubiyetText = binding.tvCikarmaMaglubiyet;
        carpMaglubiyetText = binding.tvCarpmaMaglubiyet;
        bolMaglubiyetText = binding.tvBolmeMaglubiyet;
        topBasariText = binding.tvToplamaBasari;
        cikBasariText = binding.tvCikarmaBasari;
        carpBasariText = binding.tvCarpmaBasari;
        bolBasariText = binding.tvBolmeBasari;
        ibTopla = binding.ibToplama2;
        ibCik = binding.ibCikarma2;
        ibCarp = binding.ibCarpma2;
        ibBol = binding.ibBolme2;
        // All four buttons share this fragment as listener; onClick tells them apart by view id.
        ibTopla.setOnClickListener(this);
        ibCik.setOnClickListener(this);
        ibCarp.setOnClickListener(this);
        ibBol.setOnClickListener(this);
        esittirBaslik = binding.tvDurum;
        esittirText = binding.tvEsittir;
    }

    /**
     * Bölme işleminde kazanma sayısını günceller.
     */
    private void bolWinText() {
        final CharSequence kazan;
        // Values below 10000 are appended as numbers (the empty string forces int-to-string
        // concatenation); e.g. 9999 shows the prefix plus "9999", while 10000 or more shows the
        // prefix plus "10000+".
        if (bolGalibiyet < 10000) {
            kazan = getString(R.string.yukari) + "" + bolGalibiyet;
        } else {
            kazan = getString(R.string.yukari) + "10000+";
        }
        bolGalibiyetText.setText(kazan);
    }

    /**
     * Bölme işleminde kaybetme sayısını günceller.
     */
    private void bolLoseText() {
        final CharSequence kaybet;
        if (bolMaglubiyet < 10000) {
            kaybet = getString(R.string.asagi) + "" + bolMaglubiyet;
        } else {
            kaybet = getString(R.string.asagi) + "10000+";
        }
        bolMaglubiyetText.setText(kaybet);
    }

    /**
     * Bölme soruları için başarı notunu gösterir.
     */
    private void bolBasariStar() {
        // A zero question count shows "?" regardless of bolBasari. Otherwise the grade bands are:
        // 85 and above gives 5, 70–84 gives 4, 55–69 gives 3, 45–54 gives 2, and below 45 gives 1.
        if (bolISayisi > 0) {
            // bolBasari must already be computed by bolBasariYuzde, which is why hepsiniGuncelle
            // calls the Yuzde method before the Star method for each operation.
            if (bolBasari < 85) {
                if (bolBasari >= 70) {
                    bolSonucText.setText("4");
                    bolSonucText.setTextColor(getResources().getColor(R.color.yesil_8930));
                } else if (bolBasari >= 55) {
                    bolSonucText.setText("3");
                    bolSonucText.setTextColor(getResources().getColor(R.color.turuncu));
                } else if (bolBasari >= 45) {
                    bolSonucText.setText("2");
                    bolSonucText.setTextColor(getResources().getColor(R.color.kirmizi));
                } else {
                    bolSonucText.setText("1");
                    bolSonucText.setTextColor(getResources().getColor(R.color.kirmizi_80));
                }

            } else {
                // Başarı 85 veya üzerindeyse not 5
                bolSonucText.setText("5");
                bolSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
            }
        } else {
            bolSonucText.setText("?");
            bolSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
        }

    }

    /**
     * Bölme işlemi için başarı yüzdesini günceller.
     */
    private void bolBasariYuzde() {
        // Only computes a percentage when at least one answer is correct; otherwise it shows the
        // R.string.yuzde text and leaves bolBasari as it was.
        if (bolDogru > 0) {
            // Integer division truncates toward zero, e.g. 7 correct out of 9 gives 700 / 9 = 77,
            // which bolBasariStar grades as 4.
            bolBasari = bolDogru * 100 / bolISayisi;
            final CharSequence basariYuzde = String.format(getString(R.string.tvBasari), bolBasari);
            bolBasariText.setText(basariYuzde);
        } else {
            // Henüz doğru cevap yok
            bolBasariText.setText(getString(R.string.yuzde));
        }
    }

    /**
     * Çarpma işleminde kazanma sayısını günceller.
     */
    private void carpWinText() {
        final CharSequence kazan;
        if (carpGalibiyet < 10000) {
            kazan = getString(R.string.yukari) + "" + carpGalibiyet;
        } else {
            kazan = getString(R.string.yukari) + "10000+";
        }
        carpGalibiyetText.setText(kazan);
    }

    /**
     * Çarpma işleminde kaybetme sayısını günceller.
     */
    private void carpLoseText() {
        final CharSequence kaybet;
        if (carpMaglubiyet < 10000) {
            kaybet = getString(R.string.asagi) + "" + carpMaglubiyet;
        } else {
            kaybet = getString(R.string.asagi) + "10000+";
        }
        carpMaglubiyetText.setText(kaybet);
    }

    /**
     * Çarpma soruları için başarı notunu gösterir.
     */
    private void carpBasariStar() {
        if (carpISayisi > 0) {
            if (carpBasari < 85) {
                if (carpBasari >= 70) {
                    carpSonucText.setText("4");
                    carpSonucText.setTextColor(getResources().getColor(R.color.yesil_8930));
                } else if (carpBasari >= 55) {
                    carpSonucText.setText("3");
                    carpSonucText.setTextColor(getResources().getColor(R.color.turuncu));
                } else if (carpBasari >= 45) {
                    carpSonucText.setText("2");
                    carpSonucText.setTextColor(getResources().getColor(R.color.kirmizi));
                } else {
                    carpSonucText.setText("1");
                    carpSonucText.setTextColor(getResources().getColor(R.color.kirmizi_80));
                }

            } else {
                // Başarı 85 veya üzerindeyse not 5
                carpSonucText.setText("5");
                carpSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
            }
        } else {
            carpSonucText.setText("?");
            carpSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
        }

    }

    /**
     * Çarpma işlemi için başarı yüzdesini günceller.
     */
    private void carpBasariYuzde() {
        if (carpDogru > 0) {
            // Same truncating formula as the other operations: e.g. 17 correct out of 20 gives
            // 1700 / 20 = 85, the lowest value graded 5.
            carpBasari = carpDogru * 100 / carpISayisi;
            final CharSequence basariYuzde = String.format(getString(R.string.tvBasari), carpBasari);
            carpBasariText.setText(basariYuzde);
        } else {
            // Henüz doğru cevap yok
            carpBasariText.setText(getString(R.string.yuzde));
        }
    }

    /**
     * Çıkarma işleminde kazanma sayısını günceller.
     */
    private void cikWinText() {
        final CharSequence kazan;
        if (cikGalibiyet < 10000) {
            kazan = getString(R.string.yukari) + "" + cikGalibiyet;
        } else {
            kazan = getString(R.string.yukari) + "10000+";
        }
        cikGalibiyetText.setText(kazan);
    }

    /**
     * Çıkarma işleminde kaybetme sayısını günceller.
     */
    private void cikLoseText() {
        final CharSequence kaybet;
        if (cikMaglubiyet < 10000) {
            kaybet = getString(R.string.asagi) + "" + cikMaglubiyet;
        } else {
            kaybet = getString(R.string.asagi) + "10000+";
        }
        cikMaglubiyetText.setText(kaybet);
    }

    /**
     * Çıkarma soruları için başarı notunu gösterir.
     */
    private void cikBasariStar() {
        if (cikISayisi > 0) {
            if (cikBasari < 85) {
                if (cikBasari >= 70) {
                    cikSonucText.setText("4");
                    cikSonucText.setTextColor(getResources().getColor(R.color.yesil_8930));
                } else if (cikBasari >= 55) {
                    cikSonucText.setText("3");
                    cikSonucText.setTextColor(getResources().getColor(R.color.turuncu));
                } else if (cikBasari >= 45) {
                    cikSonucText.setText("2");
                    cikSonucText.setTextColor(getResources().getColor(R.color.kirmizi));
                } else {
                    cikSonucText.setText("1");
                    cikSonucText.setTextColor(getResources().getColor(R.color.kirmizi_80));
                }

            } else {
                // Başarı 85 veya üzerindeyse not 5
                cikSonucText.setText("5");
                cikSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
            }
        } else {
            cikSonucText.setText("?");
            cikSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
        }

    }

    /**
     * Çıkarma işlemi için başarı yüzdesini günceller.
     */
    private void cikBasariYuzde() {
        if (cikDogru > 0) {
            // e.g. 1 correct out of 3 gives 100 / 3 = 33, which falls in grade 1.
            cikBasari = cikDogru * 100 / cikISayisi;
            final CharSequence basariYuzde = String.format(getString(R.string.tvBasari), cikBasari);
            cikBasariText.setText(basariYuzde);
        } else {
            // Henüz doğru cevap yok
            cikBasariText.setText(getString(R.string.yuzde));
        }
    }

    /**
     * Eşittir durumunu günceller.
     */
    private void esittirDurum() {
        // Uses whatever count MultiplayerGameDialog.updateNutCount returns for these preferences
        // with 0 as its second argument. It is computed once per view creation and is not
        // refreshed after a reset.
        final int findikSayisi = MultiplayerGameDialog.updateNutCount(tercihler, 0);
        final CharSequence findikDurum = getString(R.string.esittir) + " " + findikSayisi;
        esittirText.setText(findikDurum);
        // Threshold at 10: e.g. 9 shows the R.string.azaliyor text in kirmizi_A0, while 10 shows
        // R.string.iyi_gorunuyor in yesil_80.
        if (findikSayisi < 10) {
            // Değer 10'un altındaysa
            esittirBaslik.setTextColor(getResources().getColor(R.color.kirmizi_A0));
            esittirBaslik.setText(getString(R.string.azaliyor));
        } else {
            esittirBaslik.setTextColor(getResources().getColor(R.color.yesil_80));
            esittirBaslik.setText(getString(R.string.iyi_gorunuyor));
        }
    }

    /**
     * İşlem sayaçlarını sıfırlar ve ekranı günceller.
     *
     * @param dialog İletişim kutusunu belirtir.
     * @param which  Çağrılan butonu belirtir.
     */
    private void sifirla(DialogInterface dialog, int which) {
        // Positive-button callback of the dialog built in onClick; dialog and which are unused. A
        // new editor is taken for each reset.
        tercihlerEditor = tercihler.edit();
        // islem holds the localized operation name set by onClick, so it is compared with the same
        // string resources. If it matches none, no key is written, but apply and the redraw still
        // run.
        if (islem.equals(getString(R.string.toplama))) {
            tercihlerEditor.putInt("topDogru", 0);
            tercihlerEditor.putInt("topSSayisi", 0);
            tercihlerEditor.putInt("toplamaGalibiyet", 0);
            tercihlerEditor.putInt("toplamaMaglubiyet", 0);
        } else if (islem.equals(getString(R.string.cikarma))) {
            tercihlerEditor.putInt("cikDogru", 0);
            tercihlerEditor.putInt("cikSSayisi", 0);
            tercihlerEditor.putInt("cikarmaGalibiyet", 0);
            tercihlerEditor.putInt("cikarmaMaglubiyet", 0);
        } else if (islem.equals(getString(R.string.carpma))) {
            tercihlerEditor.putInt("carpDogru", 0);
            tercihlerEditor.putInt("carpSSayisi", 0);
            tercihlerEditor.putInt("carpmaGalibiyet", 0);
            tercihlerEditor.putInt("carpmaMaglubiyet", 0);
        } else if (islem.equals(getString(R.string.bolme))) {
            tercihlerEditor.putInt("bolDogru", 0);
            tercihlerEditor.putInt("bolSSayisi", 0);
            tercihlerEditor.putInt("bolmeGalibiyet", 0);
            tercihlerEditor.putInt("bolmeMaglubiyet", 0);
        }
        // apply writes asynchronously, but the in-memory SharedPreferences reflect the zeros at
        // once, so the immediate sonuclariAl re-read already sees them.
        tercihlerEditor.apply();
        // Reloading every counter then redrawing all four operations updates the reset operation's
        // views to their zero-state texts.
        sonuclariAl();
        hepsiniGuncelle();
    }

    /**
     * İletişim kutusunu kapatır.
     *
     * @param dialog İletişim kutusunu belirtir.
     * @param which  Çağrılan butonu belirtir.
     */
    private static void iptal(DialogInterface dialog, int which) {
        // Negative-button callback; it only closes the dialog and leaves the stored counters
        // untouched.
        dialog.dismiss();
    }

    /**
     * Tüm kazanma, kaybetme bilgilerini ve başarı oranlarını günceller.
     */
    private void hepsiniGuncelle() {
        // For each operation the percentage step runs first because the grade step reads the
        // basari field that the percentage step sets.
        topBasariYuzde();
        topWinText();
        topLoseText();
        topBasariStar();
        cikBasariYuzde();
        cikWinText();
        cikLoseText();
        cikBasariStar();
        carpBasariYuzde();
        carpWinText();
        carpLoseText();
        carpBasariStar();
        bolBasariYuzde();
        bolWinText();
        bolLoseText();
        bolBasariStar();
    }

    /**
     * Toplama işleminde kazanma sayısını günceller.
     */
    private void topWinText() {
        final CharSequence kazan;
        // Same 10000 cap as the other Win and Lose methods, applied to the addition win total.
        if (topGalibiyet < 10000) {
            kazan = getString(R.string.yukari) + "" + topGalibiyet;
        } else {
            kazan = getString(R.string.yukari) + "10000+";
        }
        topGalibiyetText.setText(kazan);
    }

    /**
     * Toplama işleminde kaybetme sayısını günceller.
     */
    private void topLoseText() {
        final CharSequence kaybet;
        if (topMaglubiyet < 10000) {
            kaybet = getString(R.string.asagi) + "" + topMaglubiyet;
        } else {
            kaybet = getString(R.string.asagi) + "10000+";
        }
        topMaglubiyetText.setText(kaybet);
    }

    /**
     * Toplama soruları için başarı notunu gösterir.
     */
    private void topBasariStar() {
        // Same grade bands as the other operations, read from topBasari as set by topBasariYuzde.
        if (topISayisi > 0) {
            if (topBasari < 85) {
                if (topBasari >= 70) {
                    topSonucText.setText("4");
                    topSonucText.setTextColor(getResources().getColor(R.color.yesil_8930));
                } else if (topBasari >= 55) {
                    topSonucText.setText("3");
                    topSonucText.setTextColor(getResources().getColor(R.color.turuncu));
                } else if (topBasari >= 45) {
                    topSonucText.setText("2");
                    topSonucText.setTextColor(getResources().getColor(R.color.kirmizi));
                } else {
                    topSonucText.setText("1");
                    topSonucText.setTextColor(getResources().getColor(R.color.kirmizi_80));
                }

            } else {
                // Başarı 85 veya üzerindeyse not 5
                topSonucText.setText("5");
                topSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
            }
        } else {
            topSonucText.setText("?");
            topSonucText.setTextColor(getResources().getColor(R.color.yesil_80));
        }

    }

    /**
     * Toplama işlemi için başarı yüzdesini günceller.
     */
    private void topBasariYuzde() {
        if (topDogru > 0) {
            // e.g. 45 correct out of 100 gives 4500 / 100 = 45, the lowest value graded 2.
            topBasari = topDogru * 100 / topISayisi;
            final CharSequence basariYuzde = String.format(getString(R.string.tvBasari), topBasari);
            topBasariText.setText(basariYuzde);
        } else {
            // Henüz doğru cevap yok
            topBasariText.setText(getString(R.string.yuzde));
        }
    }

    /**
     * Tıklanan butonu işler.
     *
     * @param v Çağrılan butonu belirtir.
     */
    @Override
    public void onClick(final View v) {
        // An id outside the four buttons matches no case, so islem keeps its previous value and
        // the dialog still opens for that value.
        switch (v.getId()) {
            case R.id.ibToplama2:
                islem = getString(R.string.toplama);
                break;
            case R.id.ibCikarma2:
                islem = getString(R.string.cikarma);
                break;
            case R.id.ibCarpma2:
                islem = getString(R.string.carpma);
                break;
            case R.id.ibBolme2:
                islem = getString(R.string.bolme);
                break;
        }
        // İşlemin sıfırlanmasını isteyip istemediğini sorar.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title combines the chosen operation name with the R.string.islemi text, so it names
        // the group that sifirla will reset.
        builder.setTitle(islem + " " + getString(R.string.islemi));
        builder.setMessage(getString(R.string.sifirlansinmi));
        builder.setIcon(R.mipmap.ic_launcher);
        // Method references bind the buttons: the positive one resets through sifirla on this
        // instance, and the negative one closes through the static iptal.
        builder.setPositiveButton(getString(R.string.sifirla), this::sifirla);
        builder.setNegativeButton(getString(R.string.iptal), StatisticsFragment::iptal);
        builder.show();
    }

    /**
     * Fragment görünümünü oluşturur.
     *
     * @param inflater           Layout'u oluşturmak için kullanılır.
     * @param container          Ebeveyn görünümü belirtir (Parent).
     * @param savedInstanceState Kaydedilmiş örneği belirtir.
     * @return O anki fragment'ın görünümünü belirtir.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = ResultsBinding.inflate(inflater, container, false);
        // Casts the host activity to MainActivity, so this fragment expects to be shown inside
        // that activity.
        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.navNotlarim));
        // Caches the bound views and registers click listeners before any text is written to them.
        bilesenlerBagla();
        // Preferences must be opened before sonuclariAl reads from them and before esittirDurum
        // passes them on.
        tercihler = getActivity().getSharedPreferences("tercihler", Context.MODE_PRIVATE);
        // Loading precedes rendering because hepsiniGuncelle reads only the cached counter fields.
        sonuclariAl();
        hepsiniGuncelle();
        // Runs once here and is not part of hepsiniGuncelle, so a reset leaves this count as
        // shown.
        esittirDurum();
        return binding.getRoot();
    }

    /**
     * Buton görsellerini ve görünüm bağlantısını serbest bırakır.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the button drawables releases their images with the view; any exception from
        // this is swallowed so that binding is still cleared below.
        try {
            ibTopla.setImageDrawable(null);
            ibCik.setImageDrawable(null);
            ibCarp.setImageDrawable(null);
            ibBol.setImageDrawable(null);
        } catch (Exception ignored) {
        }
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // itself may live on; onCreateView creates a new one.
        binding = null;
    }
}
