/*
 * Binds the six ViewHolder fields of CreateListAdapter from a row view by resource id, which is
 * what ButterKnife.inject(this, view) in the holder's constructor runs. inject looks up each
 * required view and casts it to the field's type, naming the field in the error when a view is
 * missing. reset nulls the same fields so the holder lets go of its views.
 */
package com.dorrora.member.ui.adpater;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrora.member.R;

public class CreateListAdapter$ViewHolder$$ViewInjector<T extends CreateListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when an id is absent, so the row layout
    // must contain all six ids.
    view = (View) finder.findRequiredView(source, R.id.tv_adapter_title, "field 'tvAdapterTitle'");
    target.tvAdapterTitle = finder.castView(view, R.id.tv_adapter_title, "field 'tvAdapterTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_show, "field 'ivShow'");
    target.ivShow = finder.castView(view, R.id.iv_show, "field 'ivShow'");
    view = (View) finder.findRequiredView(source, R.id.iv_hide, "field 'ivHide'");
    target.ivHide = finder.castView(view, R.id.iv_hide, "field 'ivHide'");
    view = (View) finder.findRequiredView(source, R.id.fl_adapter, "field 'flAdapter'");
    target.flAdapter = finder.castView(view, R.id.fl_adapter, "field 'flAdapter'");
    view = (View) finder.findRequiredView(source, R.id.et_adapter, "field 'etAdapter'");
    target.etAdapter = finder.castView(view, R.id.et_adapter, "field 'etAdapter'");
    view = (View) finder.findRequiredView(source, R.id.ll_outside, "field 'llOutside'");
    target.llOutside = finder.castView(view, R.id.ll_outside, "field 'llOutside'");
  }

  @Override
  public void reset(T target) {
    target.tvAdapterTitle = null;
    target.ivShow = null;
    target.ivHide = null;
    target.flAdapter = null;
    target.etAdapter = null;
    target.llOutside = null;
  }
}
