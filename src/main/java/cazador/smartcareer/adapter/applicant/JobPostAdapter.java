/*
 * Shows job postings in row_job rows: title, company, posting date and a company logo loaded
 * through Glide. A check mark appears only for jobs flagged as already applied to. A row tap
 * passes the bound position to the RecyclerViewClickListener given by the owner, who indexes its
 * own list with it. The adapter reads the caller's list without changing it, and both the item id
 * and the view type are the position.
 */
package cazador.smartcareer.adapter.applicant;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.Job_model;

import com.bumptech.glide.Glide;

import java.util.List;

public class JobPostAdapter extends RecyclerView.Adapter<JobPostAdapter.ViewHolder> {

    Activity activity;
    List<Job_model> arrayList;

    RecyclerViewClickListener listener;

    public JobPostAdapter(Activity activity, List<Job_model> arrayList, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public JobPostAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job, parent, false);
        return new JobPostAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  JobPostAdapter.ViewHolder holder, int position) {


        // The position is captured at bind time and reported to the listener on tap.
        holder.row_Lin.setOnClickListener(v -> listener.itemClicked(position));

        holder.rowJobTitleTv.setText(arrayList.get(position).getJobTitle());
        holder.rowCompanyNameTv.setText(arrayList.get(position).getCompanyName());
        holder.rowDateTv.setText(arrayList.get(position).getPostedOn());
        // The logo id from the job is turned into a thumbnail URL by loadImage.
        loadImage(holder.rowLogo, arrayList.get(position).getCompanyLogo());


        // Both states are set, since a holder of a position is rebound to whatever job the list
        // holds there after a change.
        if (arrayList.get(position).isIsAppliedToJobPost()) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewCheck.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout row_Lin;
        private ImageView rowLogo;

        private TextView rowJobTitleTv;
        private TextView rowCompanyNameTv;
        private TextView rowDateTv;
        private ImageView imageViewCheck;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            row_Lin = itemView.findViewById(R.id.linearLayout2);
            rowLogo = itemView.findViewById(R.id.row_logo);
            rowJobTitleTv = itemView.findViewById(R.id.row_jobTitleTv);
            rowCompanyNameTv = itemView.findViewById(R.id.row_companyNameTv);
            rowDateTv = itemView.findViewById(R.id.row_dateTv);
            imageViewCheck = itemView.findViewById(R.id.imageViewCheck);

        }
    }

    /**
     * Builds the same URL as the other adapters: the base URL, the id as fileid, filetype
     * CompanyLogo and IsThumbnail=true. Exceptions thrown while building the URL or starting the
     * Glide request are logged under the tag ERROR and the bind carries on. Failures during the
     * download itself happen later inside Glide and are not seen here.
     */
    void loadImage(ImageView imageView, String id) {


        try {
            String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + id + "&filetype=CompanyLogo&IsThumbnail=true";
            Glide.with(activity)
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
        }
    }


    /**
     * Item id equals the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
