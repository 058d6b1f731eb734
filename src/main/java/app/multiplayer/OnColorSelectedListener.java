/*
 * Callback that receives the clicked view, its list position and its color hex string.
 */
package app.multiplayer;

import android.view.View;

interface OnColorSelectedListener {

    void onColorSelected(View view, int position, String colorHex);

}
