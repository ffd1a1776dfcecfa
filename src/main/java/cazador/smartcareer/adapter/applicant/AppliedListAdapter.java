/*
 * Shows the jobs the applicant has applied to in a RecyclerView, one row_job row each with job
 * title, company name, applied date and company logo. The owner passes in the activity, the list
 * and a click listener. The adapter reads the list on each bind and never changes it, so the owner
 * must call a notify method after changing it. A tap on a row reports the row's position to the
 * listener. The logo is fetched by Glide from a file-stream URL built from the item's company
 * image id.
 */
package cazador.smartcareer.adapter.applicant;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.AppliedList_model;

import com.bumptech.glide.Glide;

import java.util.List;

public class AppliedListAdapter extends RecyclerView.Adapter<AppliedListAdapter.ViewHolder> {

    Activity activity;
    List<AppliedList_model> arrayList;

    RecyclerViewClickListener listener;

    public AppliedListAdapter(Activity activity, List<AppliedList_model> arrayList, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppliedListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job, parent, false);
        return new  AppliedListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  AppliedListAdapter.ViewHolder holder, int position) {


        // The lambda captures the position at bind time, so the listener receives the index into
        // arrayList as it stood when this row was bound.
        holder.row_Lin.setOnClickListener(v -> listener.itemClicked(position));

        holder.rowJobTitleTv.setText(arrayList.get(position).getJobTitle());
        holder.rowCompanyNameTv.setText(arrayList.get(position).getCompanyName());
        holder.rowDateTv.setText(arrayList.get(position).getAppliedDate());

        // The company image id goes into the thumbnail URL built by loadImage below.
        loadImage(holder.rowLogo, arrayList.get(position).getCompanyImage());

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout row_Lin;
        private ImageView rowLogo;

        private TextView rowJobTitleTv;
        private TextView rowCompanyNameTv;
        private TextView rowDateTv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            row_Lin = itemView.findViewById(R.id.linearLayout2);
            rowLogo = itemView.findViewById(R.id.row_logo);
            rowJobTitleTv = itemView.findViewById(R.id.row_jobTitleTv);
            rowCompanyNameTv = itemView.findViewById(R.id.row_companyNameTv);
            rowDateTv = itemView.findViewById(R.id.row_dateTv);

        }
    }

    /**
     * Builds the thumbnail URL from ServiceGenerator.API_BASE_URL and the id. For example, id 42
     * gives base + "InnerAPI/GetFileStream?fileid=42&filetype=CompanyLogo&IsThumbnail=true". The
     * id is concatenated as is, so a null id becomes the text "null". Glide.with(activity) binds
     * the request to the activity's lifecycle.
     */
    void loadImage(ImageView imageView, String id) {

        String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + id + "&filetype=CompanyLogo&IsThumbnail=true";
        Glide.with(activity)
                .load(url)
                .into(imageView);

    }
}
