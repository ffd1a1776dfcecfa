/*
 * Shows a company's job posts as rows holding a title, an applicant count and a status. Each row
 * tap goes to the listener with the row's position and action code 0. Holders are inflated from
 * row_post and filled in onBindViewHolder from the CompanyPost_model list, which the caller keeps
 * and may change.
 */
package cazador.smartcareer.adapter.company;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.RecyclerViewClickWithTypeListener;
import cazador.smartcareer.model.company.CompanyPost_model;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class PostsAdapter extends RecyclerSwipeAdapter<PostsAdapter.ViewHolder> {
    List<CompanyPost_model> arrayList;
    Activity activity;
    RecyclerViewClickWithTypeListener listener;

    @Override
    public int getItemViewType(int position){
        // Each position gets its own view type, so a holder is recycled only for the same
        // position.
        return position;
    }

    public PostsAdapter(Activity activity, List<CompanyPost_model> arrayList, RecyclerViewClickWithTypeListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.row_Lin.setOnClickListener(view -> {
            // The position is the one captured at bind time; the caller looks the post up in its
            // own list by that index.
            listener.itemClicked(position,0);
        });
        // The title is followed by three spaces and the count in parentheses; for example,
        // "Designer" with 5 applicants shows "Designer   (5)".
        holder.postTitleTv.setText(arrayList.get(position).getTitle()+"   ("+arrayList.get(position).getTotalApplicants()+")");
        holder.postStatusTv.setText(arrayList.get(position).getJobStatus());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout row_Lin;

        private TextView postTitleTv,postStatusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            row_Lin = itemView.findViewById(R.id.lin);

            postTitleTv = itemView.findViewById(R.id.postTitleTv);
            postStatusTv = itemView.findViewById(R.id.postStatusTv);


        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    void loadImage(ImageView imageView,String fileID){
       // The URL asks for the thumbnail of a profile picture with the given file id, in the same
       // form the other adapters use.
       String url =ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+fileID+"&filetype=ProfilePicture&IsThumbnail=true";
        Glide.with(activity).load(url).into(imageView);
    }




}
