/*
 * Binds the views of FixUseraActivity's layout to its annotated fields. inject looks up each id
 * through the ButterKnife Finder, casts the view into the matching target field, and wires the
 * back button and the tv_messagecount text to target.OnClick through debouncing listeners; reset
 * sets the same seven fields to null. It writes the fields directly, so they must stay non-private
 * and in the same package.
 */
package com.dorrora.member.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrora.member.R;
import com.dorrora.member.custome.ScrollListView;

public class FixUseraActivity$$ViewInjector<T extends FixUseraActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id listed here must exist.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'OnClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // runs OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_messagecount, "field 'tvMessagecount' and method 'OnClick'");
    target.tvMessagecount = finder.castView(view, R.id.tv_messagecount, "field 'tvMessagecount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right_second, "field 'btnRightSecond'");
    target.btnRightSecond = finder.castView(view, R.id.btn_right_second, "field 'btnRightSecond'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.shit, "field 'shit'");
    target.shit = finder.castView(view, R.id.shit, "field 'shit'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.btnRight = null;
    target.tvMessagecount = null;
    target.btnRightSecond = null;
    target.iv = null;
    target.shit = null;
  }
}
