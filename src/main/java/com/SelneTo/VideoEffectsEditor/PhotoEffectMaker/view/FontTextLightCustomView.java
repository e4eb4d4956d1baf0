/*
 * A text view whose typeface is set from an asset font in every constructor, right after super, so
 * XML inflation and code creation both get it. A font that cannot be loaded only logs a stack
 * trace.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn in Rubik Light, loaded from assets/font/Rubik-Light.ttf.
 */
public class FontTextLightCustomView extends AppCompatTextView {
    /**
     * Relative to the assets root.
     */
    private static final String FONT_PATH = "font/Rubik-Light.ttf";

    public FontTextLightCustomView(Context context) {
        super(context);
        init(context);
    }

    public FontTextLightCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontTextLightCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Applies the font; a missing or unreadable asset keeps the default typeface.
     */
    private void init(Context context) {
        try {
            // createFromAsset reads and parses the font file again for each view instance.
            setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_PATH));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
