/*
 * Shows music entries as a list of thumbnails with names and highlights at most one selected row.
 * The selected index lives in pos, which both setPos and row clicks change, each time redrawing
 * the whole list so the old highlight clears. A click on an unselected row updates pos, redraws,
 * then hands the position and entry to the listener given through setMainMusicAdapterListener.
 * setData swaps the backing list without touching pos.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TNKMusicEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.util.List;

public class MainMusicAdapter extends RecyclerView.Adapter<MainMusicAdapter.ViewHolder> {
    private static final String TAG = "MainMusicAdapter";
    private Context context;
    private int layoutSetForItem;
    /**
     * Starts at -1 so no adapter position matches and every row draws unselected; after a tap on
     * row 3, pos is 3 and only row 3 gets the selected background.
     */
    private int pos = -1;
    private MainMusicAdapterListener mainMusicAdapterListener;

    /**
     * Changes the selection from code without calling the listener, unlike a tap.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }


    private List<TNKMusicEntity> tnkMusicEntities;

    /**
     * The list reference is kept as given, and getItemCount reads its size on each call.
     */
    public MainMusicAdapter(Context context, List<TNKMusicEntity> tnkMusicEntities) {
        this.context = context;
        this.tnkMusicEntities = tnkMusicEntities;
        this.layoutSetForItem = R.layout.item_list_rcv_main;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutSetForItem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainMusicAdapter.ViewHolder holder, final int position) {
        // A null entry gets no image, text or click handler set in this pass.
        final TNKMusicEntity tnkMusicEntity = tnkMusicEntities.get(position);
        if (tnkMusicEntity != null) {
            Utils.loadImageFromAssetDefault(context, holder.ivThumb, tnkMusicEntity.getThumbString());
            holder.tvName.setText(tnkMusicEntity.getName());
            // Both branches set the background and the text colour, so a recycled holder cannot
            // keep the other row state's look.
            if (pos == position) {
                holder.vBgThumb.setBackground(context.getResources().getDrawable(R.drawable.bg_selected_item_main));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.vBgThumb.setBackground(context.getResources().getDrawable(R.drawable.bg_unselected_item_main));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.white_70));
            }

            holder.rlThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected neither redraws nor notifies the
                    // listener.
                    if (pos != position) {
                        pos = position;
                        // A full redraw is used because the previously selected row can be at any
                        // position and must lose its highlight.
                        notifyDataSetChanged();
                        mainMusicAdapterListener.clickItemMusic(position, tnkMusicEntity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tnkMusicEntities.size();
    }

    /**
     * pos is left unchanged, so the same index stays highlighted in the new list.
     */
    public void setData(List<TNKMusicEntity> tnkMusicEntities) {
        this.tnkMusicEntities = tnkMusicEntities;
        notifyDataSetChanged();
    }

    public void setMainMusicAdapterListener(MainMusicAdapterListener mainMusicAdapterListener) {
        this.mainMusicAdapterListener = mainMusicAdapterListener;
    }

    public interface MainMusicAdapterListener {
        void clickItemMusic(int position, TNKMusicEntity tnkMusicEntity);
    }

    /**
     * Looks up the row's views by id once, so binding does no searching.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ImageView ivThumb;
        private final View vBgThumb;
        private final RelativeLayout rlThumb;
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            rlThumb = view.findViewById(R.id.rlThumb);
            ivThumb = view.findViewById(R.id.ivThumb);
            vBgThumb = view.findViewById(R.id.vBgThumb);
            tvName = view.findViewById(R.id.tvName);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
