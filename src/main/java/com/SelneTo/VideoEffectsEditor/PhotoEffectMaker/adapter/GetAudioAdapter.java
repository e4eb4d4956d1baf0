/*
 * A ListView adapter over TKNFileEntity audio rows that shows title, artist and duration, with at
 * most one highlighted row stored in pos (-1 for none). Tapping an unhighlighted row reports its
 * entity through clickItem and highlights it. Tapping the highlighted row again reports null and
 * clears the highlight, so the listener receives null as "nothing chosen". getItem always returns
 * null and getItemId always returns 0, so the chosen entity is only available through the
 * listener.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNFileEntity;

import java.util.List;

public class GetAudioAdapter extends BaseAdapter {

    private List<TKNFileEntity> tknFileEntities;
    private GetAudioAdapterListener getAudioAdapterListener ;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Index of the highlighted row, or -1 when none is selected.
     */
    private int pos = -1;

    public void setData(List<TKNFileEntity> tknFileEntities) {
        // Unlike FilterAdapter.setData, pos is kept here, so the same index stays highlighted in
        // the new list.
        this.tknFileEntities = tknFileEntities;
        notifyDataSetChanged();
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    public GetAudioAdapter(Context context, List<TKNFileEntity> tknFileEntities) {
        this.context = context;
        this.tknFileEntities = tknFileEntities;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tknFileEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row view is reused when the ListView supplies one. Its child views are looked
        // up again on every call, because no holder is kept.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_audio_file, null);
        }
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvArtist = view.findViewById(R.id.tvAritist);
        TextView tvDuration = view.findViewById(R.id.tvDuration);
        LinearLayout llIndex = view.findViewById(R.id.llIndex);
        final TKNFileEntity tknFileEntity = tknFileEntities.get(position);
        if (tknFileEntity != null) {
            tvName.setText(tknFileEntity.getTitle());
            tvArtist.setText(tknFileEntity.getArtist());
            tvDuration.setText(tknFileEntity.getTime());

            // The highlight depends only on the index: with pos 3, row 3 gets orange_FF9C1C_70 and
            // every other row is reset to the transparent colour.
            if (pos == position) {
                llIndex.setBackgroundColor(context.getResources().getColor(R.color.orange_FF9C1C_70));
            } else {
                llIndex.setBackgroundColor(context.getResources().getColor(R.color.trans));
            }

            llIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before setPos, so it sees the choice before the list
                    // redraws. Example: with pos 3, tapping row 3 reports null and sets pos to -1,
                    // while tapping row 5 reports row 5's entity and sets pos to 5.
                    if (pos != position) {
                        getAudioAdapterListener.clickItem(tknFileEntity);
                        setPos(position);
                    } else {
                        getAudioAdapterListener.clickItem(null);
                        setPos(-1);
                    }
                }
            });

        }
        return view;
    }

    /**
     * This must be called before any row is tapped, since the click handler calls the listener
     * without a null check.
     */
    public void setAudioAdapterListenerListener(GetAudioAdapterListener getAudioAdapterListener){
        this.getAudioAdapterListener = getAudioAdapterListener;
    }
    public interface GetAudioAdapterListener{
        void clickItem(TKNFileEntity tknFileEntity);
    }
}
