/*
 * Callback through which a list row reports its tapped position to a listener.
 */
package app.competition;

interface OnRowClickListener {

    /**
     * Receives the list position of the tapped row.
     */
    void onItemClick(int position);

}
