/*
 * Lists the work-experience entries being edited. Each entry's stored lookup IDs (career level,
 * job role, job type and country) become display text by scanning the lookup lists given to the
 * constructor. Each row also shows the from and to years, the company and the title. Its delete
 * button removes the entry from the shared list, refreshes all rows and calls
 * EditWorkExperienceFragment.showSave(). The list is kept by reference, so a deletion here also
 * changes the caller's list.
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

import cazador.smartcareer.EditProfile.EditWorkExperienceFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.model.EditWorkExpSaveModel;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

public class WorkExpSaveDataAdapter extends RecyclerView.Adapter<WorkExpSaveDataAdapter.ViewHolder> {
    List<EditWorkExpSaveModel> arrayList;
    Context context;
    Activity activity;
    private List<LookUp_model> lstYears;
    private List<LookUp_model> lstJobType;
    private List<LookUp_model> lstCareerLevel;
    private List<LookUp_model> lstJobRole;
    private List<LookUp_model> lstCountry;

    public WorkExpSaveDataAdapter(Context context, Activity activity, List<EditWorkExpSaveModel> arrayList, List<LookUp_model> lstJobRole, List<LookUp_model> lstYears, List<LookUp_model> lstJobType, List<LookUp_model> lstCareerLevel, List<LookUp_model> lstCountry) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        this.lstJobRole = lstJobRole;
        this.lstYears = lstYears;
        this.lstJobType = lstJobType;
        this.lstCareerLevel = lstCareerLevel;
        this.lstCountry = lstCountry;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_work_experience_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Linear scan with no break. If several lookup entries share the ID, the last one wins; if
        // none matches, the text view keeps its earlier text. Carriage returns and newlines are
        // stripped to keep the label on one line, so "Senior\r\n" becomes "Senior".
        for (int i = 0; i < lstCareerLevel.size(); i++) {
            if (arrayList.get(position).getWorkExperience_CareerLevelID() == lstCareerLevel.get(i).getValue()) {
                holder.rowCareerLevelTv.setText(lstCareerLevel.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }
        for (int i = 0; i < lstJobRole.size(); i++) {
            if (arrayList.get(position).getWorkExperience_JobRoleID() == lstJobRole.get(i).getValue()) {
                holder.rowJobRoleTv.setText(lstJobRole.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        for (int i = 0; i < lstJobType.size(); i++) {
            if (arrayList.get(position).getWorkExperience_JobTypeID() == lstJobType.get(i).getValue()) {
                holder.rowJobTypeTv.setText(lstJobType.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        for (int i = 0; i < lstCountry.size(); i++) {
            if (arrayList.get(position).getWorkExperience_CountryID() == lstCountry.get(i).getValue()) {
                holder.rowCountryTv.setText(lstCountry.get(i).getText().replace("\r", "").replace("\n", ""));
            }
        }

        // Concatenating with "" turns the year into text; a null year would show as "null".
        holder.rowFromTv.setText("" + arrayList.get(position).getWorkExperience_FromYear());
        // Shows the present label when the to-year's text is empty or "-1"; a to-year of -1 shows
        // the present label. Calling toString needs the value itself to be non-null.
        if (arrayList.get(position).getWorkExperience_ToYear().toString().isEmpty() || arrayList.get(position).getWorkExperience_ToYear().toString().equals(null) || arrayList.get(position).getWorkExperience_ToYear().toString().equals("-1"))
            holder.rowToTv.setText(activity.getResources().getString(R.string.present));
        else
            holder.rowToTv.setText("" + arrayList.get(position).getWorkExperience_ToYear());
        holder.rowCompanyNameTv.setText("" + arrayList.get(position).getWorkExperience_Company());
        holder.rowJobTitleTv.setText("" + arrayList.get(position).getWorkExperience_Title());

        // Removes the entry at the position captured at bind time. notifyDataSetChanged then
        // rebinds every row, which refreshes the captured positions. Without this full refresh, a
        // later tap could remove the wrong entry or go past the end of the list.
        holder.btnDelEducation.setOnClickListener(view -> {
            arrayList.remove(position);
            notifyDataSetChanged();
            EditWorkExperienceFragment.showSave();

        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds the row's text views and delete button once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView btnDelEducation;
        private TextView rowCompanyNameTv;
        private TextView rowJobTitleTv;
        private TextView rowCountryTv;
        private TextView rowCareerLevelTv;
        private TextView rowJobRoleTv;
        private TextView rowJobTypeTv;
        private TextView rowFromTv;
        private TextView rowToTv;

        public ViewHolder(View view) {
            super(view);
            rowCompanyNameTv = view.findViewById(R.id.row_companyNameTv);
            rowJobTitleTv = view.findViewById(R.id.row_jobTitleTv);
            rowCountryTv = view.findViewById(R.id.row_countryTv);
            rowCareerLevelTv = view.findViewById(R.id.row_careerLevelTv);
            rowJobRoleTv = view.findViewById(R.id.row_jobRoleTv);
            rowJobTypeTv = view.findViewById(R.id.row_jobTypeTv);
            rowFromTv = view.findViewById(R.id.row_fromTv);
            rowToTv = view.findViewById(R.id.row_toTv);
            btnDelEducation = view.findViewById(R.id.btn_del_education);
        }
    }

}
