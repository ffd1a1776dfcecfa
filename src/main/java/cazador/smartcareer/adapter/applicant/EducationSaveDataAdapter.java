/*
 * Editable list of education entries, each a row_education_edit row. Degree and country are stored
 * as ids and looked up in two lookup lists. Grade, institution, major and graduation year come
 * from the EditEducationSaveModel itself. The adapter shares the caller's list: the delete button
 * removes the entry in place, refreshes every row and then calls EditEducationFragment.showSave().
 * Each position gets its own view type and uses its index as item id.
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

import cazador.smartcareer.EditProfile.EditEducationFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.model.EditEducationSaveModel;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

public class EducationSaveDataAdapter extends RecyclerView.Adapter<EducationSaveDataAdapter.ViewHolder> {


    List<EditEducationSaveModel> arrayList;
    Context context;
    Activity activity;
    private List<LookUp_model> lstEducationLevel;
    private List<LookUp_model> lstCountry;

    public EducationSaveDataAdapter(Context context, Activity activity, List<EditEducationSaveModel> arrayList, List<LookUp_model> lstEducationLevel, List<LookUp_model> lstCountry) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.lstEducationLevel = lstEducationLevel;
        this.lstCountry = lstCountry;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_education_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // This scans the whole degree lookup list comparing ids with ==. The last match wins, and
        // no match leaves the text the holder already had. Line breaks in the lookup text are
        // stripped.
        for (int i = 0; i < lstEducationLevel.size(); i++) {
            if (arrayList.get(position).getDegreeID() == lstEducationLevel.get(i).getValue()) {
                holder.pEducationLevelTv.setText(lstEducationLevel.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        // The same scan is done for the country, against the country lookup list.
        for (int j = 0; j < lstCountry.size(); j++) {
            if (arrayList.get(position).getCountryID() == lstCountry.get(j).getValue()) {
                holder.pCountryTv.setText(lstCountry.get(j).getText().replace("\r", "").replace("\n", ""));
            }
        }
        // Concatenating with "" always yields text. A null institution or major shows as "null",
        // and a number is never taken as a resource id.
        holder.pGradeTv.setText("" + arrayList.get(position).getGrade());
        holder.pInituteTv.setText("" + arrayList.get(position).getInstitution());
        holder.pMajorTv.setText("" + arrayList.get(position).getMajor());
        // A year of -1 shows the student string and any other year is printed, for example 2018
        // shows "2018".
        if( arrayList.get(position).getGraduationYear() == -1){ holder.pGraduationYearTv.setText(context.getString(R.string.student)); }

        else {
            holder.pGraduationYearTv.setText("" + arrayList.get(position).getGraduationYear());
        }
        // The entry is removed by the position captured when this row was bound.
        // notifyDataSetChanged then rebinds the rows so each listener captures its new index. The
        // fragment is called only after the list has changed.
        holder.btn_del_education.setOnClickListener(v -> {
            arrayList.remove(position);

            notifyDataSetChanged();
            EditEducationFragment.showSave();
        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Item id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A separate view type per position keeps each holder tied to one position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView pEducationLevelTv;
        private TextView pGraduationYearTv;
        private TextView pMajorTv;
        private TextView pInituteTv;
        private TextView pCountryTv;
        private TextView pGradeTv;
        private ImageView btn_del_education;

        public ViewHolder(View itemView) {
            super(itemView);

            pEducationLevelTv = itemView.findViewById(R.id.p_educationLevelTv);
            pGraduationYearTv = itemView.findViewById(R.id.p_graduationYearTv);
            pMajorTv = itemView.findViewById(R.id.p_majorTv);
            pInituteTv = itemView.findViewById(R.id.p_inituteTv);
            pCountryTv = itemView.findViewById(R.id.p_countryTv);
            pGradeTv = itemView.findViewById(R.id.p_gradeTv);
            btn_del_education = itemView.findViewById(R.id.btn_del_education);

        }
    }


}
