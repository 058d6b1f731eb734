/*
 * Launches the main activity with a saved background choice of 0 and checks its first screen: the
 * operation menu fragment, the toolbar with the app title and the nut menu item, the drawer
 * layout, and the root background colour.
 */
package tr.rensanor.dortislem;

import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.menu.OperationMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnTheOperationMenuWithTitleDrawerNutAndSavedBackground() {
        // The choice is committed synchronously before launch, so the activity reads it while it
        // is being created.
        RuntimeEnvironment.getApplication().getSharedPreferences("tercihler", 0).edit()
                .putInt("seciliArkaplan", 0).commit();
        launch();
        assertTrue(fragment() instanceof OperationMenuFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        assertNotNull(toolbar.getMenu().findItem(R.id.abFindik));
        assertTrue(activity.findViewById(R.id.drawerLayout) instanceof DrawerLayout);
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.root).getBackground();
        assertEquals(0xFFE3F2FD, background.getColor().getDefaultColor());  // fon_doga1
    }
}
