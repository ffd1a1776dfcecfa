/*
 * Feeds a RecyclerView one competency row per bean. onCreateViewHolder inflates row_competency and
 * keeps its two TextViews in a ViewHolder, and onBindViewHolder fills them from the bean at that
 * position. The row count is the list's size at the moment it is read.
 */
package cazador.smartcareer.adapter.applicant;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.model.ApplicantProfile_model;

import java.util.List;

/**
 * Read-only list of the applicant's competencies (name and level) from the profile model. The
 * list is kept by reference, not copied.
 */
public class CompetenceAdapter extends RecyclerView.Adapter<CompetenceAdapter.ViewHolder> {

    Activity context;
    Activity activity;
    List<ApplicantProfile_model.LstCompetenciesBean> arrayList;

    public CompetenceAdapter(Activity context, Activity activity, List<ApplicantProfile_model.LstCompetenciesBean> arrayList) {
        this.context = context;
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public CompetenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params but RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_competency, parent, false);
        return new CompetenceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompetenceAdapter.ViewHolder holder, int position) {
        // Each bind looks the bean up by position and overwrites both texts, so a recycled row
        // keeps nothing from its previous item.
        holder.nameTv.setText(arrayList.get(position).getCompetency());
        holder.levelTv.setText(arrayList.get(position).getCompetencyLevel());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read on every layout pass.
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView levelTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The ids are found once per row view, so binding does no view searches.
            nameTv = itemView.findViewById(R.id.nameTv);
            levelTv = itemView.findViewById(R.id.levelTv);
        }
    }
}
