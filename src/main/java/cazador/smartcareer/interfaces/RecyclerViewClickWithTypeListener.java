/*
 * Row-tap callback that passes the row position plus an int type.
 */
package cazador.smartcareer.interfaces;

public interface RecyclerViewClickWithTypeListener {

    void itemClicked(int position, int type);
}
