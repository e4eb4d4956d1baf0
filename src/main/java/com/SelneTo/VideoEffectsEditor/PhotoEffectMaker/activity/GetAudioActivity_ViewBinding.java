/*
 * ButterKnife binder for GetAudioActivity. It binds the search field and routes clicks on ivCancel
 * through a debouncing listener to clickCancel, which calls onBackPressed. unbind clears the field
 * and the listener, and throws if it is called a second time.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;

public class GetAudioActivity_ViewBinding implements Unbinder {
    private GetAudioActivity target;

    private View cancelView;

    @UiThread
    public GetAudioActivity_ViewBinding(GetAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetAudioActivity_ViewBinding(GetAudioActivity target, View source) {
        this.target = target;

        // Binding fails if the layout lacks edtSearch, and GetAudioActivity.onCreate adds its text
        // watcher to this field right after super.onCreate.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivCancel, "method 'clickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GetAudioActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.edtSearch = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
