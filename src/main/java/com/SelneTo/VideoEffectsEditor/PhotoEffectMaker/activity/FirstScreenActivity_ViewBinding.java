/*
 * ButterKnife binder for FirstScreenActivity. The constructor looks up the bound views in the
 * activity's window and wires the add, rate and more-apps clicks to the activity's methods. It
 * keeps each clicked view so that unbind can detach its listener. BaseActivity reaches it through
 * ButterKnife.bind after setContentView, so every id must exist in the inflated layout or binding
 * fails.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;

public class FirstScreenActivity_ViewBinding implements Unbinder {
    private FirstScreenActivity target;

    private View addNewClickView;
    private View rateView;
    private View moreAppView;

    @UiThread
    public FirstScreenActivity_ViewBinding(FirstScreenActivity target) {
        // Searches from the window's decor view, so this constructor only works after
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirstScreenActivity_ViewBinding(FirstScreenActivity target, View source) {
        this.target = target;

        target.llListVideo = Utils.findRequiredViewAsType(source, R.id.llListVideo, "field 'llListVideo'", LinearLayout.class);
        target.rlNoVideo = Utils.findRequiredViewAsType(source, R.id.rlNoVideo, "field 'rlNoVideo'", RelativeLayout.class);
        target.rcvListView = Utils.findRequiredViewAsType(source, R.id.rcvListView, "field 'rcvListView'", RecyclerView.class);
        View view;
        // ivAddNew is both a field and a click target, so it is looked up once, cast to ImageView,
        // and then given a listener.
        view = Utils.findRequiredView(source, R.id.ivAddNew, "field 'ivAddNew' and method 'clickAddNew'");
        target.ivAddNew = Utils.castView(view, R.id.ivAddNew, "field 'ivAddNew'", ImageView.class);
        addNewClickView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap opens the picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddNew();
            }
        });
        // llRate and llMoreApp only carry clicks, so no activity field is set for them.
        view = Utils.findRequiredView(source, R.id.llRate, "method 'clickRateApp'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRateApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.llMoreApp, "method 'clickMoreApp'");
        moreAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMoreApp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FirstScreenActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of clearing everything twice.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the fields and listeners removes the references that would otherwise keep the
        // activity reachable from its views.
        this.target = null;

        target.llListVideo = null;
        target.rlNoVideo = null;
        target.rcvListView = null;
        target.ivAddNew = null;

        addNewClickView.setOnClickListener(null);
        addNewClickView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        moreAppView.setOnClickListener(null);
        moreAppView = null;
    }
}
