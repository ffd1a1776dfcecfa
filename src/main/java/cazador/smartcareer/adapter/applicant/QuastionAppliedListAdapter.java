/*
 * Shows a list of questions for viewing, one row per QuastionModel. Each row shows either a record
 * panel or a play panel with a thumbnail loaded from the server. onBindViewHolder picks the panel
 * from the model's file ID and calls loadImage for the thumbnail. Tapping a row that has a file
 * stores its question ID in the static qID and opens PlayStreamVideo with canEdit set to false.
 * Rows without a file show the record panel but ignore taps. The list is kept by reference, so
 * callers must notify the adapter after changing it.
 */
package cazador.smartcareer.adapter.applicant;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.model.QuastionModel;
import cazador.smartcareer.play_record_video.PlayStreamVideo;
import cazador.smartcareer.utill.ImageUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class QuastionAppliedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageUtils.ImageAttachmentListener {
    public static int sCorner = 15;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    List<QuastionModel> arrayList;
    private Context context;
    private Activity activity;
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private int visibleThreshold = 2;
    /**
     * Written on each play tap just before the activity starts. Because it is static, every
     * instance shares it and it holds only the most recently tapped question.
     */
    public static int qID;

    /**
     * Sets the RecyclerView's current layout manager back on it. The cast requires that manager to
     * be a LinearLayoutManager or null; any other type throws ClassCastException here.
     */
    public QuastionAppliedListAdapter(RecyclerView recyclerView, List<QuastionModel> arrayList, Context context, Activity activity) {
        this.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
        recyclerView.setLayoutManager((LinearLayoutManager) recyclerView.getLayoutManager());
    }


    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not consulted, so every row inflates custom_quastion_row. If inflation
        // fails, the error is logged and null is returned to RecyclerView.
        try {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quastion_row, parent, false);
            return new ItemViewHolder(view);
        } catch (Exception ex) {
            Log.e("ADAPTER ERROR", "" + ex);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder item = (ItemViewHolder) holder;
                // Builds the title from the Question string resource, " #" and the row number; a
                // row number of 3 gives the resource text followed by " #3".
                item.quastionTitle.setText(activity.getResources().getString(R.string.Question) + " #"+arrayList.get(position).getRowNumber());
                item.quastionDiscription.setText(arrayList.get(position).getQuestionText());

                try {
                    // The literal text "null" from the model means there is no answer file. A real
                    // null makes equals throw, and the catch below also shows the record panel, so
                    // both cases look the same.
                    if (arrayList.get(position).getFileID().equals("null")) {
                        item.rl_record.setVisibility(View.VISIBLE);
                        item.rl_play.setVisibility(View.GONE);

                    }
                    else {
                        Log.e("position",position+"  "+arrayList.get(position).getFileID());
                        item.rl_record.setVisibility(View.GONE);
                        item.rl_play.setVisibility(View.VISIBLE);
                        loadImage(arrayList.get(position).getFileID(),"QuestionAnswer",item.ic_thumbnail);
                    }

                } catch (Exception e) {
                    item.rl_record.setVisibility(View.VISIBLE);
                    item.rl_play.setVisibility(View.GONE);

                }
                // The lambda captures the bound position, which stays correct while the list is
                // not reordered without a rebind. This check tests for a real null before calling
                // equals, so a missing file ID makes the tap do nothing.
                item.lin_cell.setOnClickListener(view -> {
                    if (arrayList.get(position).getFileID() != null && !arrayList.get(position).getFileID().equals("null")) {
                        qID = arrayList.get(position).getQuestionID();
                        Intent i_play = new Intent(context, PlayStreamVideo.class);
                        i_play.putExtra("fileID",arrayList.get(position).getFileID());
                        // Reuses the title text set during binding, so the player gets the same
                        // "#n" label the row shows.
                        i_play.putExtra("title",item.quastionTitle.getText().toString());
                        i_play.putExtra("canEdit",false);

                        context.startActivity(i_play);
                    }
                });

            }
        } catch (Exception ex) {
            Log.e("ERROR", "" + ex);
        }
    }

    /**
     * Builds the thumbnail URL from the base address and the query parameters. For fileID "42" and
     * type QuestionAnswer it gives API_BASE_URL +
     * "InnerAPI/GetFileStream?fileid=42&filetype=QuestionAnswer&IsThumbnail=true".
     */
    public void loadImage(String fileID,String filetype,ImageView iv){

        String ImagePath = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + fileID + "&filetype="+filetype+"&IsThumbnail=true";
        // Glide.with(activity) ties the request to the activity's lifecycle.
        Glide.with(activity).load(ImagePath).into(iv);


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports VIEW_TYPE_LOADING, but onCreateViewHolder ignores the type, so that
        // row still gets an ItemViewHolder.
        return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Looks up the row's subviews once per inflated layout so that each bind reuses them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView quastionTitle, quastionDiscription;
        LinearLayout lin_cell;
        RelativeLayout rl_record,rl_play;
        ImageView ic_thumbnail;

        public ItemViewHolder(View view) {
            super(view);
            quastionTitle = view.findViewById(R.id.quastionTitle);
            quastionDiscription = view.findViewById(R.id.quastionDiscription);
            ic_thumbnail = view.findViewById(R.id.ic_thumbnail);
            lin_cell = view.findViewById(R.id.lin_cell);
            rl_record = view.findViewById(R.id.rl_record);
            rl_play = view.findViewById(R.id.rl_play);

        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }


    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

    }

}
