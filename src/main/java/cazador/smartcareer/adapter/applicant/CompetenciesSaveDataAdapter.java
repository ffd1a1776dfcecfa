/*
 * Lists the competencies being edited. Each row shows a competency name and a level, which are
 * stored as ids and turned into text by scanning two lookup lists passed in. The adapter shares
 * arrayList with the caller. The delete button removes the entry from that same list, calls the
 * static EditCompetanciesFragment.showSave() and redraws every row. The lookup lists are read on
 * every bind, so they must be filled before rows are shown.
 */
package cazador.smartcareer.adapter.applicant;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.EditProfile.EditCompetanciesFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.model.EditCompetencieSaveModel;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

public class CompetenciesSaveDataAdapter extends RecyclerView.Adapter<CompetenciesSaveDataAdapter.ViewHolder> {

    List<EditCompetencieSaveModel> arrayList;
    Context context;
    Activity activity;
    private List<LookUp_model> lstCompetenices;
    private List<LookUp_model> lstCompetenicesLevel;

    public CompetenciesSaveDataAdapter(Context context, Activity activity, List<EditCompetencieSaveModel> arrayList, List<LookUp_model> lstCompetenices, List<LookUp_model> lstCompetenicesLevel) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.lstCompetenices = lstCompetenices;
        this.lstCompetenicesLevel = lstCompetenicesLevel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_competency_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // This is a linear scan of the whole lookup list, comparing ids with ==. When several
        // entries match, the last one wins; when none matches, the holder keeps whatever text it
        // had. Carriage returns and line feeds are stripped from the lookup text before display.
        for (int i = 0; i < lstCompetenices.size(); i++) {
            if (arrayList.get(position).getCompetencyID() == lstCompetenices.get(i).getValue()) {
                holder.row_competencyName.setText(lstCompetenices.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        // The same scan is done for the level, against the level lookup list.
        for (int j = 0; j < lstCompetenicesLevel.size(); j++) {
            if (arrayList.get(position).getCompetencyLevelID() == lstCompetenicesLevel.get(j).getValue()) {
                holder.rowCompetencyLevel.setText(lstCompetenicesLevel.get(j).getText().replace("\r", "").replace("\n", ""));
            }
        }


        // The entry is removed by the position captured at bind time. notifyDataSetChanged then
        // rebinds the rows, so each click listener captures its row's current index again.
        holder.btn_del_competencies.setOnClickListener(v -> {
            arrayList.remove(position);
            EditCompetanciesFragment.showSave();

            notifyDataSetChanged();

        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The position doubles as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused for a row at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView row_competencyName;
        private TextView rowCompetencyLevel;
        private ImageView btn_del_competencies;


        public ViewHolder(View itemView) {
            super(itemView);

            row_competencyName = itemView.findViewById(R.id.row_competencyName);
            rowCompetencyLevel = itemView.findViewById(R.id.row_competencyLevel);
            btn_del_competencies = itemView.findViewById(R.id.btn_del_competencies);

        }
    }
}
