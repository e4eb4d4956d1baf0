/*
 * Lists saved videos from a list of file paths, showing a thumbnail for each. Every bind hides the
 * check mark, mask and drag handle from the item layout, leaving only the thumbnail visible.
 * Tapping a row opens SavedDetailActivity with the path, but only if the file is still on disk.
 * setData replaces the paths and redraws.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> {
    private static final String TAG = "MySavedAdapter";
    private int layoutSetForItem;
    private Context context;
    private ArrayList<String> mValues;

    public SavedAdapter(Context context, ArrayList<String> mValues) {
        this.context = context;
        this.mValues = mValues;
        this.layoutSetForItem = R.layout.my_saved_item;
    }

    @NonNull
    @Override
    public SavedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutSetForItem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SavedAdapter.ViewHolder holder, int position) {
        // The path is captured as final so the click handler below opens the file of this bound
        // row.
        final String pathPic = mValues.get(position);
        // These views belong to the item layout but are not used by this list, so they are hidden
        // on every bind, including recycled holders.
        holder.image_checked.setVisibility(View.GONE);
        holder.image_mask.setVisibility(View.GONE);
        Log.e(TAG, "onBindViewHolder>>pathPic: " + pathPic);
        Utils.loadThumbVideo(context, holder.ivDisplay, pathPic);
        holder.ivDrapAndDrop.setVisibility(View.GONE);

        holder.rlThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(pathPic);
                // If the file has been removed since the list was built, the tap does nothing and
                // shows no message.
                if (file.exists()) {
                    Intent intent = new Intent(context, SavedDetailActivity.class);
                    // The detail screen receives the path under the key "link_video".
                    intent.putExtra("link_video", pathPic);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mValues.size();
    }

    /**
     * The new list is taken as given and all rows are rebound.
     */
    public void setData(ArrayList<String> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private RelativeLayout rlThumb;
        private final ImageView ivDrapAndDrop;
        private final ImageView ivDisplay;
        private final View image_mask;
        private final ImageView image_checked;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ivDrapAndDrop = view.findViewById(R.id.ivDrapAndDrop);
            ivDisplay = view.findViewById(R.id.ivDisplay);
            image_mask = view.findViewById(R.id.image_mask);
            image_checked = view.findViewById(R.id.image_checked);
            rlThumb = view.findViewById(R.id.rlThumb);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
