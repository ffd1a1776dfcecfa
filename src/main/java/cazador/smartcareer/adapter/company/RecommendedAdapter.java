/*
 * Lets the user pick one job post from a list of lookup entries, with a radio button in each row.
 * Each row shows the entry's text. Tapping the row or its radio button stores that row in
 * lastSelectedPosition and rebinds every row so only it stays checked. The tap also writes the
 * entry's value to the static RecommendedFragment.POST_ID for the fragment to read. Without a view
 * type override, holders are recycled across positions as usual.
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
import android.widget.RadioButton;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.customView.CircleImageView;
import cazador.smartcareer.fragments.company.RecommendedFragment;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.LookUp_model;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class RecommendedAdapter extends RecyclerSwipeAdapter<RecommendedAdapter.ViewHolder> {
    List<LookUp_model> arrayList;
    Activity activity;
    RecyclerViewClickListener listener;
    /**
     * -1 means nothing has been chosen yet; any other value is a position in arrayList.
     */
    private int lastSelectedPosition = -1;


    public RecommendedAdapter(Activity activity, List<LookUp_model> arrayList, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recommended, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.jobTitleTv.setText(arrayList.get(position).getText());

        // While nothing is selected, binding leaves the radio state as it is. After a choice, each
        // row is checked only if its position matches; with lastSelectedPosition 2, row 2 is
        // checked and rows 0, 1 and 3 are cleared.
        if (lastSelectedPosition != -1){
            holder.recommendSelectBtn.setChecked(lastSelectedPosition == position);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout row_Lin;

        private CircleImageView imgCompany;
        private TextView jobTitleTv;
        private RadioButton recommendSelectBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewHolder holder = this;
            row_Lin = itemView.findViewById(R.id.lin);

            imgCompany = itemView.findViewById(R.id.img_company);
            jobTitleTv = itemView.findViewById(R.id.jobTitleTv);
            recommendSelectBtn = itemView.findViewById(R.id.recommend_selectBtn);

            // Forwarding the radio click to the row sends both kinds of tap through the same
            // selection code.
            recommendSelectBtn.setOnClickListener(v -> holder.row_Lin.performClick());

            // Selecting a row marks it as the only checked one and stores its value as the post id
            row_Lin.setOnClickListener(v ->{
                // getAdapterPosition reads the holder's position at tap time, not the one it had
                // when it was bound.
                lastSelectedPosition = holder.getAdapterPosition();
                // Rebinding every row is what clears the radio of the row chosen before.
                notifyDataSetChanged();
                RecommendedFragment.POST_ID = arrayList.get(lastSelectedPosition).getValue();
            });

        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    void loadImage(ImageView imageView, String fileID) {
      // Builds the profile-picture thumbnail URL for the file id and loads it into the given view
      // with Glide.
      String url =ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+fileID+"&filetype=ProfilePicture&IsThumbnail=true";
        Glide.with(activity).load(url).into(imageView);
    }
}
