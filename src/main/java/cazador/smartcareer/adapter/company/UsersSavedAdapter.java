/*
 * Binds a list of saved-CV entries to swipeable rows that show the applicant's name, note and
 * thumbnail. The row's view, recommend and delete actions go back to the listener as a position
 * and a numeric code. The shared ViewBinderHelper keys each row's swipe state by user id, so a row
 * keeps its open state for the same user after rebinding, and only one row can be open at a time.
 * The adapter is also each row's swipe listener and locks dragging while a row is open, so the row
 * is closed by tapping its front frames.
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
import cazador.smartcareer.model.company.SavedCvs_model;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class UsersSavedAdapter extends RecyclerSwipeAdapter<UsersSavedAdapter.ViewHolder> implements SwipeRevealLayout.SwipeListener {
    Activity       activity;
    List<SavedCvs_model> arrayList;
    RecyclerViewClickWithTypeListener listener;
    /**
     * Remembers each row's open or closed state under the string key passed to bind, whichever
     * holder currently shows that row.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public UsersSavedAdapter(Activity activity, List<SavedCvs_model> arrayList, RecyclerViewClickWithTypeListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
        // Opening one row closes any other row that is open.
        binderHelper.setOpenOnlyOne(true);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_user_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads past the list bounds below throw IndexOutOfBoundsException, which is caught and
        // logged, so a bad position leaves the row partly bound instead of crashing.
        try {
            {
                if (arrayList != null) {
                    // Swipe state is restored only for a valid position, with the user id as text
                    // as the key; for example, id 17 becomes "17".
                    if (position >= 0 && position < arrayList.size()) {
                        int userId = arrayList.get(position).getUserID();
                        binderHelper.bind(holder.swipeLayout, userId + "");
                        holder.bind(userId + "");
                    }
                }

                // Tapping either front frame toggles the reveal, which is the way to close a row
                // while its drag is locked (see onOpened).
                holder.frameTwo.setOnClickListener(v -> {
                    if (holder.swipeLayout.isOpened()) {
                        holder.swipeLayout.close(true);
                    } else {
                        holder.swipeLayout.open(true);
                    }
                });

                holder.frameTwo2.setOnClickListener(v -> {
                    if (holder.swipeLayout.isOpened()) {
                        holder.swipeLayout.close(true);
                    } else {
                        holder.swipeLayout.open(true);
                    }
                });

                holder.rowNameTv.setText(arrayList.get(position).getName());
                loadImage(holder.rowLogo, arrayList.get(position).getApplicantImage());
                holder.rowJobTitleTv.setText(arrayList.get(position).getNote());
                holder.rowJobTitleTv.setTextColor(activity.getResources().getColor(R.color.gray));

                // Each action sends the position captured at bind time with a fixed code: 3 here,
                // 2 for recommend and 4 for delete, so the listener tells the buttons apart by
                // code.
                holder.viewCv.setOnClickListener(v -> {
                    listener.itemClicked(position, 3);
                });

                holder.recommendCv.setOnClickListener(v -> {
                    listener.itemClicked(position, 2);
                });

                // The blue tint is only applied here. The else branch hides the badge and clears
                // any earlier color filter on ic_recommendCv.
                if (arrayList.get(position).isRecommend()) {
                    holder.imageRecommendedBefore.setVisibility(View.VISIBLE);
                    holder.ic_recommendCv.setColorFilter(activity.getResources().getColor(R.color.bluePrimaryColor));
                } else {
                    holder.imageRecommendedBefore.setVisibility(View.GONE);
                    holder.ic_recommendCv.clearColorFilter();
                }

                // The saved badge is hidden on every row, whatever the entry holds.
                holder.imageSavedBefore.setVisibility(View.GONE);

                holder.deleteCv.setOnClickListener(v -> {
                    listener.itemClicked(position, 4);
                });

                holder.swipeLayout.setSwipeListener(this);
            }
        } catch (
                IndexOutOfBoundsException e) {
            Log.e("ERROR_USER_ADAPTER", e + "");
        }
    }

    @Override
    public void onSlide(SwipeRevealLayout view, float slideOffset) {

    }

    @Override
    public void onOpened(SwipeRevealLayout view) {
        // While open, the row ignores drags and closes only through the frame toggles or when the
        // helper opens another row.
        view.setLockDrag(true);
    }

    @Override
    public void onClosed(SwipeRevealLayout view) {
        view.setLockDrag(false);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SwipeRevealLayout swipeLayout;
        LinearLayout row_Lin;
        private CircleImageView rowLogo;
        private TextView rowNameTv, rowJobTitleTv;

        private ImageView imageSavedBefore, imageRecommendedBefore, ic_recommendCv;
        private LinearLayout viewCv, recommendCv, deleteCv;
        FrameLayout frameTwo2;
        RelativeLayout frameTwo;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            row_Lin = itemView.findViewById(R.id.lin);
            rowLogo = itemView.findViewById(R.id.userImageView);
            rowJobTitleTv = itemView.findViewById(R.id.tvJobTitle);
            ic_recommendCv = itemView.findViewById(R.id.ic_recommendCv);
            rowNameTv = itemView.findViewById(R.id.tvName);

            viewCv = itemView.findViewById(R.id.viewCv);
            recommendCv = itemView.findViewById(R.id.recommendCv);
            deleteCv = itemView.findViewById(R.id.deleteCv);

            imageSavedBefore = itemView.findViewById(R.id.imageSavedBefore);
            imageRecommendedBefore = itemView.findViewById(R.id.imageRecommendedBefore);
            frameTwo2 = itemView.findViewById(R.id.frameTwo2);
            frameTwo = itemView.findViewById(R.id.frameTwo);

        }

        public void bind(String userId) {
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Builds a thumbnail URL from the file id; for example, pic "42" gives API_BASE_URL +
     * "InnerAPI/GetFileStream?fileid=42&filetype=ProfilePicture&IsThumbnail=true", and a null pic
     * is concatenated as "null".
     */
    void loadImage(ImageView imageView, String pic) {
        String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="
                + pic + "&filetype=ProfilePicture&IsThumbnail=true";

        Glide.with(activity)
                .load(url)
                .into(imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe adapter base which view inside the row is the swipe layout.
        return R.id.swipe;
    }


}
