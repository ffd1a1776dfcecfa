/*
 * Shows CV search results as swipe-to-reveal rows with a photo, name and job title. The view,
 * recommend and save actions go to a RecyclerViewClickWithTypeListener with codes 3, 2 and 1. A
 * ViewBinderHelper keyed by user id keeps each row's open or closed state across recycling and
 * allows only one row open at a time. The adapter is also every row's SwipeListener: it locks
 * dragging while a row is open and unlocks it on close, so tapping either front frame is the way
 * to toggle a row. Recommended and saved users get a badge and a tinted icon.
 */
package cazador.smartcareer.adapter.company;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.customView.CircleImageView;
import cazador.smartcareer.interfaces.RecyclerViewClickWithTypeListener;
import cazador.smartcareer.model.company.SearchCvs_model;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class UsersAdapter extends RecyclerSwipeAdapter<UsersAdapter.ViewHolder> implements SwipeRevealLayout.SwipeListener{
    List<SearchCvs_model> arrayList;
    Activity activity;
    RecyclerViewClickWithTypeListener listener;
    String path;
    /**
     * Holds the holder most recently made by onCreateViewHolder; each new holder overwrites it.
     */
    public ViewHolder viewHolder;
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    @Override
    public int getItemViewType(int position){
        // Each position has its own view type, so a holder is only recycled for the same position.
        return position;
    }

    public UsersAdapter(Activity activity, List<SearchCvs_model> arrayList, RecyclerViewClickWithTypeListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
        // With this set, opening one row makes the helper close whichever row was open before.
        binderHelper.setOpenOnlyOne(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_new, parent, false);
        viewHolder = new ViewHolder(itemView);
        return viewHolder;

    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try{
            // This check guards only the helper binding. The later lines still index arrayList,
            // and if they go out of range the IndexOutOfBoundsException is caught and logged at
            // the end.
            if (arrayList != null && position >= 0 && position < arrayList.size()){
                int itemID = arrayList.get(position).getUserID();
                // Keying by user id instead of position lets the helper restore the right open
                // state when the data behind a position changes.
                binderHelper.bind(holder.swipeLayout, itemID+"");
                holder.bind(itemID+"");
            }

            // Both front frames toggle the reveal with animation: an open row closes and a closed
            // one opens.
            holder.frameTwo.setOnClickListener(view -> {
                if(holder.swipeLayout.isOpened()){
                    holder.swipeLayout.close(true);
                }else{
                    holder.swipeLayout.open(true);
                }
            });

            holder.frameTwo2.setOnClickListener(view -> {
                if(holder.swipeLayout.isOpened()){
                    holder.swipeLayout.close(true);
                }else{
                    holder.swipeLayout.open(true);
                }
            });

            holder.rowNameTv.setText(arrayList.get(position).getFirstName()+" "+arrayList.get(position).getLastName()+"");
            loadImage(holder.rowLogo,arrayList.get(position).getApplicantImage()+"");
            // Every bind overwrites path, so it holds the image id of the last row bound, not of
            // any tapped row.
            path=arrayList.get(position).getApplicantImage();

            holder.rowJobTitleTv.setText(arrayList.get(position).getJobTitle());

            holder.viewCv.setOnClickListener(view -> {
                listener.itemClicked(position,3);
            });

            holder.recommendCv.setOnClickListener(view -> {
                listener.itemClicked(position,2);

            });

            // A recommended user gets the badge and a tinted icon. Otherwise the badge is hidden
            // and the tint cleared.
            if(arrayList.get(position).isRecommend()){
                holder.imageRecommendedBefore.setVisibility(View.VISIBLE);
                holder.ic_recommendCv.setColorFilter(activity.getResources().getColor(R.color.bluePrimaryColor));
            }else{
                holder.imageRecommendedBefore.setVisibility(View.GONE);
                holder.ic_recommendCv.clearColorFilter();
            }

            if(arrayList.get(position).isSaveForLater()){
                holder.imageSavedBefore.setVisibility(View.VISIBLE);
                holder.ic_saveCv.setColorFilter(activity.getResources().getColor(R.color.bluePrimaryColor));
                // Clearing the listener keeps a holder rebound for a now-saved user from reacting
                // to a save tap left over from an earlier bind.
                holder.saveCv.setOnClickListener(null);
            }else{
                holder.imageSavedBefore.setVisibility(View.GONE);
                holder.ic_saveCv.clearColorFilter();

                // The save listener is attached only for users not yet saved; a saved user's
                // row has it removed above.
                holder.saveCv.setOnClickListener(view -> {
                    listener.itemClicked(position,1);
                });
            }

            // Registering the adapter makes onOpened and onClosed below fire for this row.
            holder.swipeLayout.setSwipeListener(this);
        }catch (IndexOutOfBoundsException e){
            Log.e("ERROR_USER_ADAPTER", ""+e);
        }

    }



    @Override
    public int getItemCount() {
        return(arrayList.size());
    }

    @Override
    public void onSlide(SwipeRevealLayout view, float slideOffset) {

    }

    @Override
    public void onOpened(SwipeRevealLayout view) {
        // With drag locked, an open row is closed by a frame tap or by the helper when another row
        // opens, not by swiping back.
        view.setLockDrag(true);
    }

    @Override
    public void onClosed(SwipeRevealLayout view) {
        // Unlocking on close lets the row be swiped open again.
        view.setLockDrag(false);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SwipeRevealLayout swipeLayout;
        LinearLayout row_Lin;
        RelativeLayout frameTwo;
        FrameLayout frameTwo2;

        private ImageView ic_saveCv;
        private ImageView ic_recommendCv;

        private CircleImageView rowLogo;
        private TextView rowJobTitleTv;
        private TextView rowNameTv;
        private LinearLayout viewCv;
        private LinearLayout recommendCv;
        private LinearLayout saveCv;
        private ImageView imageSavedBefore;
        private ImageView imageRecommendedBefore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            swipeLayout  = itemView.findViewById(R.id.swipe);

            row_Lin = itemView.findViewById(R.id.lin);

            frameTwo = itemView.findViewById(R.id.frameTwo);
            frameTwo2 = itemView.findViewById(R.id.frameTwo2);
            ic_saveCv = itemView.findViewById(R.id.ic_saveCv);
            ic_recommendCv = itemView.findViewById(R.id.ic_recommendCv);

            rowLogo = itemView.findViewById(R.id.userImageView);
            rowJobTitleTv = itemView.findViewById(R.id.tvJobTitle);
            rowNameTv = itemView.findViewById(R.id.tvName);

            viewCv = itemView.findViewById(R.id.viewCv);
            recommendCv = itemView.findViewById(R.id.recommendCv);
            saveCv = itemView.findViewById(R.id.saveCv);

            imageSavedBefore = itemView.findViewById(R.id.imageSavedBefore);
            imageRecommendedBefore = itemView.findViewById(R.id.imageRecommendedBefore);

        }
        public void bind(String data) {
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    void loadImage(ImageView imageView,String fileID){
        String url =ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+fileID+"&filetype=ProfilePicture&IsThumbnail=true";

        try {
            Glide.with(activity)
                    .load(url)
                    .into(imageView);
        }catch (Exception e){
            // Any exception from Glide is rethrown as IllegalStateException with this fixed
            // message, and the original exception is not attached as the cause.
            throw new IllegalStateException("You cannot call Glide.get() in registerComponents(),");
        }
    }




}
