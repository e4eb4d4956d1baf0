/*
 * Attaches click listeners to ivBack, btSave and tvShare that forward to ResultActicity's
 * onClickCancel, onClickSaveVideo and clickShare, and removes them in unbind. No activity fields
 * are filled, because the activity looks up the views it needs itself in onCreate.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;

public class ResultActicity_ViewBinding implements Unbinder {
  private ResultActicity target;

  private View ivBackView;

  private View btSaveView;

  private View tvShareView;

  @UiThread
  public ResultActicity_ViewBinding(ResultActicity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActicity_ViewBinding(final ResultActicity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickCancel'");
    ivBackView = view;
    // Debounced, so a double tap on back runs onClickCancel once, and the file is deleted and the
    // activity finished only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "method 'onClickSaveVideo'");
    btSaveView = view;
    // The save listener is debounced as well. Together with the button being disabled inside
    // onClickSaveVideo, this keeps a burst of taps from starting parallel copies.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'clickShare'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeat call throws because target is already null. Clearing it first guarantees the
    // listeners are detached only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
