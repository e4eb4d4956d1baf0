/*
 * Shows a three-column grid of saved videos whose paths arrive as an ArrayList<String> under
 * EXTRA_VIDEOS. onCreate wires the back button and passes the list to setAdapter. setAdapter
 * builds a SavedAdapter, a GridLayoutManager with 3 spans, and an item decoration that spaces the
 * cells evenly.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.SavedAdapter;

import java.util.ArrayList;

public class SavedActivity extends BaseActivity {
    private static final String TAG = SavedActivity.class.getName();

    private SavedAdapter savedAdapter;
    private ImageView ivBack;
    private RecyclerView recyclerview;
    /**
     * Intent key under which callers put the serializable list of video paths.
     */
    public static final String EXTRA_VIDEOS = "extra_videos";
    public static String EXTRA_TYPE_SELECTED_RATIO = "extra_type_selected_ratio";


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_saved;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The cast is unchecked. If the extra is absent, null is passed on to SavedAdapter.
        setAdapter((ArrayList<String>) getIntent().getSerializableExtra(EXTRA_VIDEOS));
    }

    private void setAdapter(ArrayList<String> data) {
        savedAdapter = new SavedAdapter(SavedActivity.this, data);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new GridLayoutManager(SavedActivity.this, 3);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(savedAdapter);
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Gap size in pixels, since item offsets are measured in pixels. The 3 in the
                // divisions below must match the span count of the GridLayoutManager.
                int side = 10;


                int position = parent.getChildAdapterPosition(view);
                if (position >= 0) {
                    // This splits the 10-pixel gaps so every cell loses the same total width.
                    // Integer division gives these values: column 0 gets left 10 and right 3;
                    // column 1 gets left 7 (10 - 10/3) and right 6 (20/3); column 2 gets left 4
                    // (10 - 20/3) and right 10. Touching edges add up to 3+7 = 10 and 6+4 = 10,
                    // and the outer edges are 10.
                    int column = position % 3;
                    outRect.left = side - column * side / 3;
                    outRect.right = (column + 1) * side / 3;
                    // Only positions 0 to 2, the first row, get top spacing. Every row gets bottom
                    // spacing, so rows end up 10 pixels apart with a 10-pixel margin above the
                    // first row.
                    if (position < 3) {
                        outRect.top = side;
                    }
                    outRect.bottom = side;
                } else {
                    // A view with no adapter position (NO_POSITION, which is -1, e.g. while it is
                    // being removed) gets zero offsets.
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
    }
}
