/*
 * A picture picker screen that builds its list of image paths once in onCreate and shows it in a
 * three-column grid through the inner adapter, which reads the activity's pictures list by
 * position. A tap on a cell goes through selectPicture, which sets the result and finishes. Either
 * back view ends the screen with no data. The grid and the empty-state text are switched once,
 * right after loading.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.picker_intent_get_picture.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's pictures, newest first. A tap returns that one path as an
 * ArrayList&lt;String&gt; under "outputList" with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * start passes this as the request code, so the caller's onActivityResult sees 66 for this
     * picker's result.
     */
    public static final int REQUEST_IMAGE = 66;
    public static final String EXTRA_OUTPUT_LIST = "outputList";
    private static final int SPAN_COUNT = 3;

    /**
     * Filled once in onCreate before the adapter is attached and never changed afterwards, so the
     * adapter needs no change notifications.
     */
    private final ArrayList<String> pictures = new ArrayList<>();

    /**
     * Opens the picker for request 66. Only single pick is supported, so maxSelectNum, mode and
     * the three flags are not used.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean flagA, boolean flagB, boolean flagC) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);

        // Both back views share this listener, and it sets no data Intent with the cancel.
        View.OnClickListener backListener = v -> {
            setResult(RESULT_CANCELED);
            finish();
        };
        findViewById(R.id.ivPickerBack).setOnClickListener(backListener);
        findViewById(R.id.tvPickerBack).setOnClickListener(backListener);

        // The media store query runs here on the main thread, before the grid gets its adapter.
        pictures.addAll(loadPictures());
        RecyclerView rvPictures = findViewById(R.id.rvPickerPictures);
        rvPictures.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rvPictures.setAdapter(new PictureAdapter());

        TextView tvNoPictures = findViewById(R.id.tvPickerNoPictures);
        // Exactly one of the empty text and the grid is visible; this runs only in onCreate, so it
        // reflects the list as first loaded.
        tvNoPictures.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        rvPictures.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Paths of the media store's pictures whose file still exists, newest first.
     */
    private ArrayList<String> loadPictures() {
        ArrayList<String> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor.moveToNext()) {
                // Only the DATA column is projected, so index 0 is the file path.
                String path = cursor.getString(0);
                // Entries still indexed but whose file is gone are dropped, so the grid has no
                // blank cells for them.
                if (new File(path).exists()) {
                    result.add(path);
                }
            }
        }
        return result;
    }

    /**
     * Returns the picked path to the caller and closes the picker.
     */
    private void selectPicture(String path) {
        // Even a single path goes out as a one-element list under EXTRA_OUTPUT_LIST.
        ArrayList<String> outputList = new ArrayList<>();
        outputList.add(path);
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_LIST, outputList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Square thumbnails of pictures; a tap selects the picture.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector, parent, false);
            // Square cells once the grid has a width; before that the layout's height is kept.
            int cellWidth = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / SPAN_COUNT;
            // For example, a 1080 px wide grid with 12 px padding on each side gives (1080 - 24) /
            // 3 = 352 px tall cells; before layout the width is 0, the result is 0 or less, and
            // the height is left alone.
            if (cellWidth > 0) {
                view.getLayoutParams().height = cellWidth;
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final String path = pictures.get(position);
            // Glide ties the request to this activity, so loads stop when the activity is
            // destroyed.
            Glide.with(ImageSelectorActivity.this).load(new File(path)).into(holder.ivPicture);
            // Set on every bind because recycled holders move to other positions; the lambda
            // captures this position's path.
            holder.itemView.setOnClickListener(v -> selectPicture(path));
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder so binding does no view search.
             */
            final ImageView ivPicture;

            ViewHolder(View itemView) {
                super(itemView);
                ivPicture = itemView.findViewById(R.id.ivPickerPicture);
            }
        }
    }
}
