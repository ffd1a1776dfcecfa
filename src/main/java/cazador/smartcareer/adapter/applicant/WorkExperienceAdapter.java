/*
 * Displays an applicant's work history without editing, one row per LstWorkExperienceBean. Unlike
 * the edit adapter, no lookup lists are involved: the bean already holds company, title, career
 * level, job role, country, job type and years as values that go straight into the row. A missing
 * end year is shown with the present string. There are no click handlers, and the list is never
 * changed here.
 */
package cazador.smartcareer.adapter.applicant;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.model.ApplicantProfile_model;

import java.util.List;

public class WorkExperienceAdapter extends RecyclerView.Adapter<WorkExperienceAdapter.ViewHolder> {
    Activity activity;
    List<ApplicantProfile_model.LstWorkExperienceBean> arrayList;

    public WorkExperienceAdapter(Activity activity, List<ApplicantProfile_model.LstWorkExperienceBean> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public WorkExperienceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_work_experience, parent, false);
        return new WorkExperienceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkExperienceAdapter.ViewHolder holder, int position) {
        // Each field is passed to setText exactly as the bean returns it, with no trimming or
        // conversion.
        holder.rowCompanyNameTv.setText(arrayList.get(position).getCompany());
        holder.rowJobTitleTv.setText(arrayList.get(position).getTitle());
        holder.rowCareerLevelTv.setText(arrayList.get(position).getCareerLevel());
        holder.rowJobRoleTv.setText(arrayList.get(position).getJobRole());
        holder.rowCountryTv.setText(arrayList.get(position).getCountry());
        holder.rowJobTypeTv.setText(arrayList.get(position).getJobType());
        holder.rowFromTv.setText(arrayList.get(position).getFromYear());
        // Null is tested first so equals is never called on null. Both null and "" show the
        // present label, and any other value is shown as given.
        if (arrayList.get(position).getToYear() == null || arrayList.get(position).getToYear().equals(""))
            holder.rowToTv.setText(activity.getResources().getString(R.string.present));
        else
            holder.rowToTv.setText("" + arrayList.get(position).getToYear());
        // Both branches set the divider to GONE, so every row is drawn without it whatever its
        // position.
        if (position == 0 || position == arrayList.size())
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Finds the divider and the text views once per inflated row so that each bind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView divider;
        private TextView rowCompanyNameTv;
        private TextView rowJobTitleTv;
        private TextView rowCountryTv;
        private TextView rowCareerLevelTv;
        private TextView rowJobRoleTv;
        private TextView rowJobTypeTv;
        private TextView rowFromTv;
        private TextView rowToTv;

        public ViewHolder(@NonNull View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            rowCompanyNameTv = view.findViewById(R.id.row_companyNameTv);
            rowJobTitleTv = view.findViewById(R.id.row_jobTitleTv);
            rowCareerLevelTv = view.findViewById(R.id.row_careerLevelTv);
            rowJobRoleTv = view.findViewById(R.id.row_jobRoleTv);
            rowCountryTv = view.findViewById(R.id.row_countryTv);
            rowJobTypeTv = view.findViewById(R.id.row_jobTypeTv);
            rowFromTv = view.findViewById(R.id.row_fromTv);
            rowToTv = view.findViewById(R.id.row_toTv);
        }
    }
}
