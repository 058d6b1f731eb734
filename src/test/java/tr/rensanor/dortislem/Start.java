/*
 * Runs the app's start screen in Robolectric as a smoke test with visible output. The launch
 * intent comes from the package manager, setup() brings MainActivity to a resumed state, and
 * idling the main looper runs any posted work. printTexts then walks the window's view tree depth
 * first, and the decor view is drawn into a bitmap that is written out as a PNG.
 */
package tr.rensanor.dortislem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tr.rensanor.dortislem.uygulama.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches MainActivity as a device's launcher would, lets it settle,
 * prints the texts on the screen and writes a PNG of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The manifest's launcher entry is resolved here, so the activity receives the same intent
        // a home screen would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tr.rensanor.dortislem");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Work posted during startup runs here, so its result appears in both the printout and the
        // picture.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen texts:");
        printTexts(root);
        // The size comes from the layout done during setup. A width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels instead of a blank bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target folder is missing,
        // FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree of a hidden or gone view, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels print here. An ImageButton has no text, so
        // its content description is printed instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            System.out.println("(button) " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
