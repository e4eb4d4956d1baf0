/*
 * Asks the user to confirm leaving the editor: Cancel only closes the dialog, while OK closes it
 * and finishes the host activity. The buttons are found right after super returns, since
 * BaseDialog's constructor has already inflated dialog_confirm_back_editor.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;

public class ConfirmBackEditorDialog extends BaseDialog {
    private final TextView tvCancel;
    private final TextView tvOK;

    public ConfirmBackEditorDialog(@NonNull final Activity context) {
        super(context);
        // findViewById works here only because the base constructor has already set the content
        // view.
        tvCancel = findViewById(R.id.tvCancel);
        tvOK = findViewById(R.id.tvOK);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog and finishes the whole host activity, which is why an
                // Activity is required.
                dismiss();
                context.finish();
            }
        });
    }


    /**
     * Returns a constant because it runs inside the base constructor, before this class's fields
     * exist.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.dialog_confirm_back_editor;
    }
}
