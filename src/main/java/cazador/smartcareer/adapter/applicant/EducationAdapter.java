/*
 * Read-only list of a profile's education entries, one row_education row each. Each row shows
 * level, country, grade, graduation year, institution and major straight from
 * ApplicantProfile_model.LstEducationsBean. A graduation year of -1 is shown as the
 * R.string.student text instead of a number. The adapter keeps the caller's list and has no click
 * handling or editing.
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

public class EducationAdapter extends RecyclerView.Adapter<EducationAdapter.ViewHolder> {

    Activity activity;
    List<ApplicantProfile_model.LstEducationsBean> arrayList;

    public EducationAdapter(Activity activity, List<ApplicantProfile_model.LstEducationsBean> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public EducationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_education, parent, false);
        return new EducationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EducationAdapter.ViewHolder holder, int position) {

        holder.pEducationLevelTv.setText(arrayList.get(position).getEducationLevel());

        holder.pCountryTv.setText(arrayList.get(position).getCountry());
        // The "" prefix makes the grade a String, so setText never treats a numeric grade as a
        // string resource id.
        holder.pGradeTv.setText("" + arrayList.get(position).getGrade());

        // -1 is shown as R.string.student and any other value is printed, for example 2015 shows
        // "2015".
        if( arrayList.get(position).getGraduationYear() == -1){ holder.pGraduationYearTv.setText(activity.getResources().getString(R.string.student)); }

        else {
            holder.pGraduationYearTv.setText("" + arrayList.get(position).getGraduationYear());
        }
        holder.pInituteTv.setText(arrayList.get(position).getInstitution());
        holder.pMajorTv.setText(arrayList.get(position).getMajor());

        if (position == 0 || position == arrayList.size()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView pEducationLevelTv;
        private TextView pGraduationYearTv;
        private TextView pMajorTv;
        private TextView pInituteTv;
        private TextView pCountryTv;
        private TextView pGradeTv;
        private ImageView divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            pEducationLevelTv =itemView.findViewById(R.id.p_educationLevelTv);
            pGraduationYearTv = itemView.findViewById(R.id.p_graduationYearTv);
            pMajorTv = itemView.findViewById(R.id.p_majorTv);
            pInituteTv = itemView.findViewById(R.id.p_inituteTv);
            pCountryTv = itemView.findViewById(R.id.p_countryTv);
            pGradeTv = itemView.findViewById(R.id.p_gradeTv);
            divider = itemView.findViewById(R.id.divider);


        }
    }
}
