package tr.rensanor.dortislem;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;

import app.menu.OperationMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnTheOperationMenuWithTitleDrawerAndNut() {
        launch();
        assertTrue(fragment() instanceof OperationMenuFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        assertNotNull(toolbar.getMenu().findItem(R.id.abFindik));
        assertTrue(activity.findViewById(R.id.drawerLayout) instanceof DrawerLayout);
    }

    @Test
    public void signInCreatesThePlayerAndFillsTheHeader() throws Exception {
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        DocumentSnapshot player = read("OYUNCULAR", "ayseyilmaz");
        assertTrue(player.exists());
        assertEquals("Ayşe Yılmaz", player.getString("oyuncu_rumuz"));
        TextView name = activity.findViewById(R.id.tvProfil);
        assertEquals("Ayşe Yılmaz", name.getText().toString());
    }
}
