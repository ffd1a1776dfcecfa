/*
 * Callback for a tap on a list row, given the row position.
 */
package cazador.smartcareer.interfaces;

public interface RecyclerViewClickListener {

    void itemClicked(int position);
}
