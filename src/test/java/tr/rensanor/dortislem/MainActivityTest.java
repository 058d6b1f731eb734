package tr.rensanor.dortislem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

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
}
