/*
 * Wires MainBackupActivity's view fields and click handlers to the views under a root view, and
 * releases them again. The constructor fills twenty-one typed fields on the activity and attaches
 * debouncing listeners to seven views; each listener calls one activity method. Two of those
 * views, ivNoMusic and ivCutMusic, are also stored in activity fields. unbind clears the fields,
 * removes the seven listeners and may run only once.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view.CustomTabLayout;

public class MainBackupActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the binding as already released.
   */
  private MainBackupActivity target;

  /**
   * These seven private fields hold the views that carry listeners, so unbind can detach them.
   * They stay non-null between the end of the constructor and unbind.
   */
  private View ivNoMusicView;

  private View ivCutMusicView;

  private View llEffectView;

  private View llCropView;

  private View llMusicView;

  private View llOtherPictureView;

  private View ivAddMusicView;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already
   * contain every id looked up below.
   */
  @UiThread
  public MainBackupActivity_ViewBinding(MainBackupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong class makes the Butter Knife lookup throw
   * IllegalStateException naming the field. Construction stops there, and the fields assigned
   * before that line keep their values.
   */
  @UiThread
  public MainBackupActivity_ViewBinding(final MainBackupActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayoutShowPicAndDemo = Utils.findRequiredViewAsType(source, R.id.tabLayoutShowPicAndDemo, "field 'tabLayoutShowPicAndDemo'", CustomTabLayout.class);
    target.tabLayoutRatio = Utils.findRequiredViewAsType(source, R.id.tabLayoutRatio, "field 'tabLayoutRatio'", CustomTabLayout.class);
    target.tvNoteRatio = Utils.findRequiredViewAsType(source, R.id.tvNoteRatio, "field 'tvNoteRatio'", TextView.class);
    target.cbHDVideo = Utils.findRequiredViewAsType(source, R.id.cbHDVideo, "field 'cbHDVideo'", CheckBox.class);
    target.ivEffect = Utils.findRequiredViewAsType(source, R.id.ivEffect, "field 'ivEffect'", ImageView.class);
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tvEffect, "field 'tvEffect'", TextView.class);
    target.ivCrop = Utils.findRequiredViewAsType(source, R.id.ivCrop, "field 'ivCrop'", ImageView.class);
    target.tvCrop = Utils.findRequiredViewAsType(source, R.id.tvCrop, "field 'tvCrop'", TextView.class);
    target.ivMusic = Utils.findRequiredViewAsType(source, R.id.ivMusic, "field 'ivMusic'", ImageView.class);
    target.tvMusic = Utils.findRequiredViewAsType(source, R.id.tvMusic, "field 'tvMusic'", TextView.class);
    target.ivOtherPicture = Utils.findRequiredViewAsType(source, R.id.ivOtherPicture, "field 'ivOtherPicture'", ImageView.class);
    target.tvOtherPicture = Utils.findRequiredViewAsType(source, R.id.tvOtherPicture, "field 'tvOtherPicture'", TextView.class);
    target.llMusicSelected = Utils.findRequiredViewAsType(source, R.id.llMusicSelected, "field 'llMusicSelected'", LinearLayout.class);
    target.llEffectSelected = Utils.findRequiredViewAsType(source, R.id.llEffectSelected, "field 'llEffectSelected'", LinearLayout.class);
    target.rcvMusic = Utils.findRequiredViewAsType(source, R.id.rcvMusic, "field 'rcvMusic'", RecyclerView.class);
    target.rcvEffect = Utils.findRequiredViewAsType(source, R.id.rcvEffect, "field 'rcvEffect'", RecyclerView.class);
    target.tabLayoutEffect = Utils.findRequiredViewAsType(source, R.id.tabLayoutEffect, "field 'tabLayoutEffect'", CustomTabLayout.class);
    target.tvNoMusic = Utils.findRequiredViewAsType(source, R.id.tvNoMusic, "field 'tvNoMusic'", TextView.class);
    // Here the ivNoMusic click is routed to clickNoVideo. The view is found once, then cast into
    // the field, remembered for unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.ivNoMusic, "field 'ivNoMusic' and method 'clickNoVideo'");
    target.ivNoMusic = Utils.castView(view, R.id.ivNoMusic, "field 'ivNoMusic'", ImageView.class);
    ivNoMusicView = view;
    // The debouncing listener ignores a repeat click until the main thread re-enables clicks, so a
    // double tap triggers the handler once. The same holds for each listener in this constructor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCutMusic, "field 'ivCutMusic' and method 'clickCutMusic'");
    target.ivCutMusic = Utils.castView(view, R.id.ivCutMusic, "field 'ivCutMusic'", ImageView.class);
    ivCutMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCutMusic();
      }
    });
    target.rlAlphaView = Utils.findRequiredViewAsType(source, R.id.rlAlphaView, "field 'rlAlphaView'", RelativeLayout.class);
    // The remaining views get only a click listener: no activity field is assigned for them, only
    // the named method is invoked.
    view = Utils.findRequiredView(source, R.id.llEffect, "method 'clickSelectEffect'");
    llEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCrop, "method 'clickSelectCrop'");
    llCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectCrop();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMusic, "method 'clickSelectMusic'");
    llMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.llOtherPicture, "method 'clickSelectOtherPicture'");
    llOtherPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectOtherPicture();
      }
    });
    // ivAddMusic is the last view bound here, and its clicks go to clickGetMusicOndevice.
    view = Utils.findRequiredView(source, R.id.ivAddMusic, "method 'clickGetMusicOndevice'");
    ivAddMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetMusicOndevice();
      }
    });
  }

  /**
   * Throws IllegalStateException on a repeat call, since target is set to null before the
   * activity's fields are touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Local copy keeps the activity reachable after the field is nulled, so its view fields can
    // still be cleared.
    MainBackupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twenty-one view fields on the activity, so it must not use them after this point.
    target.tabLayoutShowPicAndDemo = null;
    target.tabLayoutRatio = null;
    target.tvNoteRatio = null;
    target.cbHDVideo = null;
    target.ivEffect = null;
    target.tvEffect = null;
    target.ivCrop = null;
    target.tvCrop = null;
    target.ivMusic = null;
    target.tvMusic = null;
    target.ivOtherPicture = null;
    target.tvOtherPicture = null;
    target.llMusicSelected = null;
    target.llEffectSelected = null;
    target.rcvMusic = null;
    target.rcvEffect = null;
    target.tabLayoutEffect = null;
    target.tvNoMusic = null;
    target.ivNoMusic = null;
    target.ivCutMusic = null;
    target.rlAlphaView = null;

    // Each listener is detached before its field is cleared, so none of the seven views keeps a
    // reference to the activity through its listener.
    ivNoMusicView.setOnClickListener(null);
    ivNoMusicView = null;
    ivCutMusicView.setOnClickListener(null);
    ivCutMusicView = null;
    llEffectView.setOnClickListener(null);
    llEffectView = null;
    llCropView.setOnClickListener(null);
    llCropView = null;
    llMusicView.setOnClickListener(null);
    llMusicView = null;
    llOtherPictureView.setOnClickListener(null);
    llOtherPictureView = null;
    ivAddMusicView.setOnClickListener(null);
    ivAddMusicView = null;
  }
}
