package cazador.smartcareer.adapter.lookup;

import android.app.Activity;

import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

/**
 * Drop-down rows shown inline in the forms. They are the dialog's rows: a tap reports the item's
 * position to the listener.
 */
public class DropDownListAdapter extends DropDownListDialogAdapter {

    public DropDownListAdapter(Activity activity, List<LookUp_model> arrayList, RecyclerViewClickListener listener) {
        super(activity, arrayList, listener);
    }
}
