/*
 * Shows notifications in row_notification rows: a formatted creation date, the company name
 * followed by " - ", the notification category as body text, and a round company logo loaded
 * through Glide. A tap on a row passes its position to the listener given by the owner. Exceptions
 * while creating or binding a row are caught: creation logs them, binding drops them. Null entries
 * report view type 1 and others 0, but the same row layout is inflated for both.
 */
package cazador.smartcareer.adapter.applicant;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.Notification_model;
import cazador.smartcareer.utill.ImageUtils;
import cazador.smartcareer.utill.TimeShow;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageUtils.ImageAttachmentListener {
    /**
     * These are the values returned by getItemViewType: 0 for a notification, 1 for a null entry.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Activity activity;
    List<Notification_model> arrayList;
    RecyclerViewClickListener listener;

    public NotificationAdapter(List<Notification_model> arrayList, Activity activity, RecyclerViewClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * viewType is not consulted, so every holder gets the notification row. An inflation error is
     * logged under the tag ADAPTER ERROR.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
// create a new view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
            return new ItemViewHolder(itemView);
        } catch (Exception e) {
            Log.e("ADAPTER ERROR", "" + e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Every holder created by onCreateViewHolder is an ItemViewHolder, so this check
            // passes for each row created here.
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The raw creation date is passed through TimeShow.parseDate before it is shown.
                itemHolder.dateNotiTv.setText(TimeShow.parseDate(arrayList.get(position).getCreatedDate()));
                itemHolder.bodyTv.setText(arrayList.get(position).getNotificationCategory());
                // The company name gets a trailing " - ", so a name X shows as "X - ".
                itemHolder.companyNameTv.setText(arrayList.get(position).getCompanyName() + " - ");
                loadImage(itemHolder.imageView, arrayList.get(position).getFileId());

                // The position captured at bind time is what the listener receives on tap.
                itemHolder.relativeLayout.setOnClickListener(v -> listener.itemClicked(position));

            }
        } catch (Exception e) {
            // binding errors are silently ignored
        }

    }



    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private TextView dateNotiTv;
        private TextView companyNameTv;
        private TextView bodyTv;
        private CircularImageView imageView;


        public ItemViewHolder(View itemView) {
            super(itemView);


            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            dateNotiTv = itemView.findViewById(R.id.dateNotiTv);
            companyNameTv = itemView.findViewById(R.id.companyNameTv);
            bodyTv = itemView.findViewById(R.id.bodyTv);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }


    /**
     * A null entry maps to type 1; for example, a list [a, null] gives types 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {


    }

    /**
     * The file id is concatenated into the same thumbnail URL as the other adapters. Glide loads
     * it into the circular image view, bound to the activity's lifecycle.
     */
    void loadImage(ImageView imageView, String id) {

        String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + id + "&filetype=CompanyLogo&IsThumbnail=true";
        Glide.with(activity)
                .load(url)
                .into(imageView);

    }
}
