/*
 * Binds a list of TKNDataEntity thumbnails to a RecyclerView and tracks one selected position in
 * pos, where -1 means none. The selection changes from outside through setPos, or when a thumbnail
 * is tapped. Every change calls notifyDataSetChanged, so each visible row is rebound with the
 * selected or unselected background. setData replaces the list and clears the selection. Taps are
 * reported through FilterAdapterListener.clickItem, so setFilterAdapterListener has to be called
 * before the user can tap. Names are hidden on every row, although their text colour still follows
 * the selection.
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
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNDataEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    private List<TKNDataEntity> tknDataEntities;
    private FilterAdapterListener filterAdapterListener;
    private Context context;
    /**
     * Index of the highlighted item, or -1 when nothing is selected.
     */
    private int pos = -1;

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what is bound.
     */
    public List<TKNDataEntity> getFilterEntities() {
        return tknDataEntities;
    }

    public FilterAdapter(Context context, List<TKNDataEntity> tknDataEntities) {
        this.context = context;
        this.tknDataEntities = tknDataEntities;
    }

    @Override
    public int getItemCount() {
        return tknDataEntities.size();
    }

    public void setData(List<TKNDataEntity> tknDataEntities) {
        this.tknDataEntities = tknDataEntities;
        // The selection is cleared because the old index may not point at the same entity in the
        // new list.
        pos = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_rcv_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The position is captured as final for the click listener. Every selection change calls
        // notifyDataSetChanged, which rebinds the rows, so the captured positions stay current
        // between changes.
        final TKNDataEntity tknDataEntity = tknDataEntities.get(position);
        holder.tvName.setVisibility(View.GONE);
        if (tknDataEntity != null) {
            Utils.loadImageFromAssetDefault(context, holder.ivThumb, tknDataEntity.getThumb());
            // The highlight depends only on the index: after setPos(2), row 2 gets
            // bg_selected_item_main and white text, and every other row gets the unselected
            // drawable and white_70.
            if(pos == position){
                holder.vBgThumb.setBackground(context.getResources().getDrawable(R.drawable.bg_selected_item_main));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.vBgThumb.setBackground(context.getResources().getDrawable(R.drawable.bg_unselected_item_main));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.white_70));
            }
            holder.rlThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so a tap can never
                    // clear the selection, unlike in GetAudioAdapter.
                    if (pos != position) {
                        pos = position;
                        notifyDataSetChanged();
                        // The redraw is requested before the listener is told, and the listener
                        // receives both the new index and its entity.
                        filterAdapterListener.clickItem(position, tknDataEntity);
                    }
                }
            });
        }
    }

    public void setFilterAdapterListener(FilterAdapterListener filterAdapterListener) {
        this.filterAdapterListener = filterAdapterListener;
    }

    public interface FilterAdapterListener {
        void clickItem(int position, TKNDataEntity tknDataEntity);

        void clickThumb(int position, String cate_id, String name, boolean isLocal);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlThumb;
        private final ImageView ivThumb;
        private final View vBgThumb;
        private View view;
        private final TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            rlThumb = view.findViewById(R.id.rlThumb);
            ivThumb = view.findViewById(R.id.ivThumb);
            vBgThumb = view.findViewById(R.id.vBgThumb);
            tvName = view.findViewById(R.id.tvName);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString();
        }
    }
}
