/*
 * Lists the applicants for a post as swipeable rows with a profile thumbnail and name. Taps are
 * reported back through a RecyclerViewClickWithTypeListener as a position plus an action code.
 * onBindViewHolder wires the click listeners and fills the row, and loadImage builds the thumbnail
 * URL and hands it to Glide. The caller owns the list and decides what each code means.
 */
package cazador.smartcareer.adapter.company;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.customView.CircleImageView;
import cazador.smartcareer.interfaces.RecyclerViewClickWithTypeListener;
import cazador.smartcareer.model.company.GetApplicant_model;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class ListApplicantAdapter extends RecyclerSwipeAdapter<ListApplicantAdapter.ViewHolder> {
    List<GetApplicant_model.LstTotalBean> arrayList;
    Activity activity;
    RecyclerViewClickWithTypeListener listener;

    @Override
    public int getItemViewType(int position){
        // Using the position as the view type gives each position its own type, so a holder is
        // only reused for the same position.
        return position;
    }

    public ListApplicantAdapter(Activity activity, List<GetApplicant_model.LstTotalBean> arrayList, RecyclerViewClickWithTypeListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_applicant, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The Q&A button sends code 1, while the CV button and a tap anywhere on the row both send
        // code 2.
        holder.btnQA.setOnClickListener(view -> {
            listener.itemClicked(position,1);
        });

        holder.btnCv.setOnClickListener(view -> {
            listener.itemClicked(position,2);
        });

        holder.rowRl.setOnClickListener(view -> {

            listener.itemClicked(position,2);

        });

        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        holder.nameTv.setText(arrayList.get(position).getName()+"");
        // The same concatenation puts "null" into the URL's fileid when the image id is missing.
        loadImage(holder.applicantImageView,arrayList.get(position).getApplicantImage()+"");

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView applicantImageView;
        private TextView nameTv;
        private ImageView btnQA,btnCv;
        private RelativeLayout rowRl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            applicantImageView = itemView.findViewById(R.id.applicantImageView);
            nameTv = itemView.findViewById(R.id.nameTv);
            btnQA = itemView.findViewById(R.id.btnQA);
            btnCv = itemView.findViewById(R.id.btnCv);
            rowRl = itemView.findViewById(R.id.rowRl);


        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find the swipe layout inside each row.
        return R.id.swipe;
    }

    void loadImage(ImageView imageView,String fileID){
        // For example, id "7" gives
        // ...GetFileStream?fileid=7&filetype=ProfilePicture&IsThumbnail=true.
        String url =ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+fileID+"&filetype=ProfilePicture&IsThumbnail=true";
        Glide.with(activity).load(url).into(imageView);
    }




}
