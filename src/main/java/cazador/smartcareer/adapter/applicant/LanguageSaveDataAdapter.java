/*
 * Rows come from row_language_edit and reuse the competency view ids, so the language name goes
 * into row_competencyName and its level into rowCompetencyLevel. The list is the caller's own:
 * deleting removes the entry in place, refreshes every row and then calls the static
 * EditLanguageFragment.showSave(). Lookup lists are scanned on each bind. Each position has its
 * own view type and uses its index as item id.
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

import cazador.smartcareer.EditProfile.EditLanguageFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.model.EditLanguageSaveModel;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

/**
 * Editable list of languages with a delete button per row. Language and level are stored as ids
 * and turned into text through the two lookup lists passed in.
 */
public class LanguageSaveDataAdapter extends RecyclerView.Adapter<LanguageSaveDataAdapter.ViewHolder> {

    /**
     * This list is shared with the caller, and the delete button changes this same list.
     */
    List<EditLanguageSaveModel> arrayList;
    Context context;
    Activity activity;
    /**
     * Id-to-text tables: entries are matched by getValue() and shown by getText().
     */
    private List<LookUp_model> lstLanguages;
    private List<LookUp_model> lstLanguagesLevel;

    public LanguageSaveDataAdapter(Context context, Activity activity, List<EditLanguageSaveModel> arrayList, List<LookUp_model> lstLanguages , List<LookUp_model> lstLanguagesLevel ) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.lstLanguages = lstLanguages;
        this.lstLanguagesLevel = lstLanguagesLevel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // This scans the whole lookup list comparing ids with ==. The last match wins, and no
        // match keeps the text already in the holder. Carriage returns and line feeds are removed.
        for (int i = 0; i < lstLanguages.size(); i++) {
            if (arrayList.get(position).getLanguageID() == lstLanguages.get(i).getValue()) {
                holder.row_competencyName.setText(lstLanguages.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        // The same scan is done for the level, against lstLanguagesLevel.
        for (int j = 0; j < lstLanguagesLevel.size(); j++) {
            if (arrayList.get(position).getLanguageLevelID() == lstLanguagesLevel.get(j).getValue()) {
                holder.rowCompetencyLevel.setText(lstLanguagesLevel.get(j).getText().replace("\r", "").replace("\n", ""));
            }
        }


        // The entry is removed by the position captured when the row was bound.
        // notifyDataSetChanged rebinds the rows so each listener picks up its current index, and
        // the fragment is called afterwards.
        holder.btn_del_competencies.setOnClickListener(v -> {
            arrayList.remove(position);

            notifyDataSetChanged();
            EditLanguageFragment.showSave();

        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Item id is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A view type per position keeps each holder tied to one row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the row's name, level and delete views, found once per holder.
     */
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
