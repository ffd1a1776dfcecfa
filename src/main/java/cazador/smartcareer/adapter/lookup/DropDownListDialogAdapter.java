/*
 * Shows lookup entries as single-line rows in a drop-down dialog list and reports the tapped row's
 * position to a RecyclerViewClickListener. An isCompany flag set at construction colors each row's
 * accent view blue instead of orange.
 */
package cazador.smartcareer.adapter.lookup;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

public class DropDownListDialogAdapter extends RecyclerView.Adapter<DropDownListDialogAdapter.ViewHolder> {
    Activity activity;
    List<LookUp_model> arrayList;
    RecyclerViewClickListener listener;
    /**
     * Defaults to false, so the three-argument constructor gives the orange style.
     */
    boolean isCompany=false;

    public DropDownListDialogAdapter(Activity activity, List<LookUp_model> arrayList, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    public DropDownListDialogAdapter(boolean isCompany,Activity activity, List<LookUp_model> arrayList, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
        this.isCompany = isCompany;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_drop_down_list_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Line breaks are removed so each entry shows on one line; for example, "Sales\r\nManager"
        // becomes "SalesManager".
        String text = arrayList.get(position).getText().replace("\n","").replace("\r","");
        holder.title.setText(text);
        // Reports the position captured when the row was bound.
        holder.row_Lin.setOnClickListener(v -> {
            listener.itemClicked(position);
        });

        // Set on every bind, so a recycled row always gets the color for this adapter's style.
        if (isCompany){
            holder.viewRow.setBackgroundColor(activity.getResources().getColor(R.color.bluePrimaryColor));
        }else {
            holder.viewRow.setBackgroundColor(activity.getResources().getColor(R.color.orangePrimaryColor));
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout row_Lin;
        View viewRow;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_titleTv);
            row_Lin = itemView.findViewById(R.id.row_Lin);
            viewRow =  itemView.findViewById(R.id.viewRow);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Callers can implement only onPositionClicked, because the default itemClicked forwards each
     * click to it.
     */
    public interface ClickListener extends RecyclerViewClickListener {
        void onPositionClicked(int position);

        default void itemClicked(int position) {
            onPositionClicked(position);
        }
    }
}
