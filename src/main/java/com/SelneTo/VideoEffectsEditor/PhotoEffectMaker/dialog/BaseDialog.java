/*
 * Base for untitled, centred dialogs that fill the screen width, have a transparent window
 * background and close on back or outside touch. Subclasses provide their layout through
 * getLayoutResource, which the constructor calls before any subclass field is assigned.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog( @NonNull Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutResource());
        // Sizing is applied after the content is set so the window spans the full width and wraps
        // its height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
    public abstract int getLayoutResource();
}
