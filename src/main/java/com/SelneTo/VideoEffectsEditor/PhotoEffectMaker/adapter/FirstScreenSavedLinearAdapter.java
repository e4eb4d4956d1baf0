/*
 * Shows saved video file paths as thumbnails using the item_video_first_screen row layout. Tapping
 * a thumbnail opens SavedDetailActivity with that path in the "link_video" extra. Apart from the
 * layout, the binding and click handling match FirstScreenSavedAdapter. setData swaps in a new
 * list and redraws all rows.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.SavedDetailActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.util.List;

public class FirstScreenSavedLinearAdapter extends RecyclerView.Adapter<FirstScreenSavedLinearAdapter.MyViewHolder> {

    private List<String> listVideo;
    private Context context;

    public FirstScreenSavedLinearAdapter(Context context, List<String> listVideo) {
        this.context = context;
        this.listVideo = listVideo;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the current list, so the list must be non-null before the
        // RecyclerView asks for items.
        return listVideo.size();
    }

    public void setData(List<String> listVideo) {
        // The caller's list is stored by reference, and notifyDataSetChanged rebinds every visible
        // row.
        this.listVideo = listVideo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_first_screen, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The path itself is the row's data. It is captured as final so the click listener opens
        // this row's video.
        final String videoLink = listVideo.get(position);
        // TextUtils.isEmpty treats both null and "" as empty. For such paths, no thumbnail load is
        // started and no click listener is set.
        if (!TextUtils.isEmpty(videoLink)) {
            Utils.loadThumbVideo(context, holder.ivThumb, videoLink);
            holder.rlThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SavedDetailActivity.class);
                    // The key has to match the one SavedDetailActivity reads with getStringExtra.
                    intent.putExtra("link_video", videoLink);
                    // The activity is started from the context given to the constructor, not from
                    // the clicked view.
                    context.startActivity(intent);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumb;
        public RelativeLayout rlThumb;

        public MyViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.ivThumb);
            rlThumb = view.findViewById(R.id.rlThumb);
        }
    }
}
