/*
 * Shows an applicant's answers to a post's questions as rows, each with the question text and a
 * video thumbnail, and opens a streaming player when a row with a file is tapped.
 * onCreateViewHolder inflates one row layout whatever the view type, and onBindViewHolder fills
 * the row from the bean at that position. loadImage fetches the thumbnail through Glide from the
 * API's file-stream endpoint. Before the player starts, the tapped question's id is written to the
 * static qID. The adapter keeps the caller's list by reference, so the caller's changes show once
 * it notifies the adapter.
 */
package cazador.smartcareer.adapter.company;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.model.company.GetApplicantAnswers;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.utill.ImageUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageUtils.ImageAttachmentListener {
    List<GetApplicantAnswers.LstobPostApplicantQuestionsBean> arrayList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    private int visibleThreshold = 2;
    private Context context;
    public static int sCorner = 15;
    /**
     * Static, so every adapter instance shares it, and it keeps the last tapped question's id
     * until the next tap.
     */
    public static int qID;
    private Activity activity;

    public AnswerListAdapter(RecyclerView recyclerView, List<GetApplicantAnswers.LstobPostApplicantQuestionsBean> data, Context context, Activity activity) {
        arrayList = data;
        this.context = context;
        this.activity = activity;
        // Sets the layout manager the RecyclerView already has; the cast throws ClassCastException
        // if it is not a LinearLayoutManager.
        recyclerView.setLayoutManager((LinearLayoutManager) recyclerView.getLayoutManager());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // If inflation throws, the error is logged and null is returned to the RecyclerView.
        try {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_answer_row, parent, false);
            return new AnswerListAdapter.ItemViewHolder(row);
        } catch (Exception e) {
            Log.e("ADAPTER ERROR", "" + e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final AnswerListAdapter.ItemViewHolder holder;
        try {
            if (viewHolder instanceof AnswerListAdapter.ItemViewHolder) {
                holder = (AnswerListAdapter.ItemViewHolder) viewHolder;

                holder.quastionDiscription.setText(arrayList.get(position).getQuestion());
                try {
                    // A null file id makes equals throw here; the empty catch below swallows it,
                    // so no thumbnail is requested for that row.
                    if(!arrayList.get(position).getFileId().equals("null")){
                        Log.e("position",position+"  "+arrayList.get(position).getFileId());
                        loadImage(arrayList.get(position).getFileId(),"QuestionAnswer",holder.ic_thumbnail);
                    }
                }catch (Exception e){

                }


                // Like the thumbnail check, a row whose id is null or the text "null" does not start
                // the player.
                holder.lin_cell.setOnClickListener(view -> {
                    // position is the one captured at bind time, so the list is read at that index
                    // when the tap happens.
                    if(arrayList.get(position).getFileId() !=null && !arrayList.get(position).getFileId().equals("null")) {
                        qID = arrayList.get(position).getQuestionID();
                        Intent intent = new Intent(context, PlayStreamVideoPersonalVideo.class);
                        // The player receives the file id, an empty title, "view" as its source
                        // and the answer flag set to true.
                        intent.putExtra("fileID", arrayList.get(position).getFileId());
                        intent.putExtra("title", "");
                        intent.putExtra("from", "view");
                        intent.putExtra("isAnswer", true);
                        context.startActivity(intent);
                    }

                });

            }
        } catch (Exception e) {
            Log.e("ERROR",""+e);
        }
    }


    public void loadImage(String fileId,String fileType,ImageView imageView) {
        // For example, fileId 42 gives API_BASE_URL followed by
        // "InnerAPI/GetFileStream?fileid=42&filetype=QuestionAnswer&IsThumbnail=true".
        String url =ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+fileId+"&filetype="+fileType+"&IsThumbnail=true";
        Glide.with(activity).load(url).into(imageView);
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as the loading type, but onCreateViewHolder ignores the type,
        // so it gets the same row; reading the null bean in onBindViewHolder then throws, and that
        // catch logs it.
        return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView quastionDiscription;
        LinearLayout lin_cell;
        RelativeLayout rl_play,rl_record;
        ImageView ic_thumbnail;


        public ItemViewHolder(View itemView) {
            super(itemView);
            quastionDiscription = itemView.findViewById(R.id.quastionDiscription);
            ic_thumbnail = itemView.findViewById(R.id.ic_thumbnail);
            lin_cell = itemView.findViewById(R.id.lin_cell);
            rl_record = itemView.findViewById(R.id.rl_record);
            rl_play = itemView.findViewById(R.id.rl_play);



        }
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

    }

}
