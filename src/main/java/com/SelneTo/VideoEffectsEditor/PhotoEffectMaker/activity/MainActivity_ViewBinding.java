/*
 * Connects MainActivity's view fields and click handlers to the views under a root view, and
 * detaches them again later. The constructor looks up each required id and stores the typed view
 * in one of the activity's fields. It also attaches a debouncing click listener to each clickable
 * view, and that listener forwards to one activity method. Views that only carry a listener are
 * kept in private fields here. unbind reverses all of this once: it nulls the activity fields,
 * removes each listener, and must run at most one time per instance.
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private MainActivity target;

  /**
   * Each view that gets a click listener is held in one of these fields so unbind can remove that
   * same listener. Each one is non-null from the end of the constructor until unbind.
   */
  private View ivNoMusicView;

  private View ivCutMusicView;

  private View llEffectView;

  private View llCropView;

  private View llMusicView;

  private View llOtherPictureView;

  private View ivAddMusicView;

  private View ivBackView;

  /**
   * Searches from the window's decor view, so every id must already be in the activity's view
   * hierarchy when this runs. That means the content view has to be set first.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw IllegalStateException when an id is missing,
   * and the message names the field or method from the description string. The typed lookup also
   * throws when the view is not of the given class. If the layout lacks an id, the constructor
   * stops at that point and the fields assigned before it stay set.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each view that takes a listener, whether or not it also fills a field.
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
    // ivNoMusic is looked up once, untyped, so the same view can be cast into the field, kept for
    // unbind and given its listener. The description names both the field and the method, so a
    // missing id reports both.
    view = Utils.findRequiredView(source, R.id.ivNoMusic, "field 'ivNoMusic' and method 'clickNoMusic'");
    target.ivNoMusic = Utils.castView(view, R.id.ivNoMusic, "field 'ivNoMusic'", ImageView.class);
    ivNoMusicView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it after the
    // current one, so a fast double tap calls clickNoMusic only once. Every listener below behaves
    // the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoMusic();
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
    // From here on, views are bound only for clicks. The activity gets no field for llEffect,
    // llCrop, llMusic, llOtherPicture, ivAddMusic or ivBack; only its handler method is called.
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
    view = Utils.findRequiredView(source, R.id.ivAddMusic, "method 'clickGetMusicOndevice'");
    ivAddMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetMusicOndevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because the first call clears target before doing
   * any other work.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first while the activity's fields are still
    // reachable through the copy.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to all twenty-one bound views. The activity must not use
    // these fields after unbind.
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

    // Removing the listeners means the views no longer hold anonymous listeners that reference the
    // activity. Each private view field is then cleared.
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
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
