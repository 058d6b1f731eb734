/*
 * Builds the context a Material view should inflate with. It reads materialThemeOverlay from the
 * view's attributes or its default style and, when one is set, wraps the context in that theme. It
 * then applies the view's own android:theme or app theme on top, so that theme still wins.
 */
package appcompat.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {

    private static final int[] themeAttrs = new int[]{ android.R.attr.theme, androidx.appcompat.R.attr.theme } ;
    private static final int[] overlayAttrs = new int[]{ R.attr.materialThemeOverlay };

    private static int readThemeOverlay(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int appTheme = a.getResourceId(0, 0);
        int extraTheme = a.getResourceId(1, 0);

        // Recycling returns the TypedArray to the shared pool, so it must come after the last
        // read.
        a.recycle();

        // android:theme wins over the app theme attribute; the result is 0 when neither is set.
        return appTheme != 0 ? appTheme : extraTheme;

    }

    private static int readOverlayAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);

        a.recycle();

        return overlay;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        int overlay = readOverlayAttr(context, attrs, defStyleAttr, defStyleRes);
        // Avoid wrapping again when the context already carries this overlay
        boolean sameTheme = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlay;

        if (overlay != 0 && !sameTheme) {
            ContextThemeWrapper wrapped = new ContextThemeWrapper(context, overlay);
            int rootOverlay = readThemeOverlay(context, attrs);

            if (rootOverlay != 0) {
                // force=true lets the view's own theme override values that the overlay set.
                wrapped.getTheme().applyStyle(rootOverlay, true);
            }

            return wrapped;
        } else {
            return context;
        }

    }

}
