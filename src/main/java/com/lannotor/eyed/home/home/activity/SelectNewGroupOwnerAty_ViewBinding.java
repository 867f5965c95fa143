/*
 * Binds the five view fields of SelectNewGroupOwnerAty to the views with the matching ids, and
 * sets them back to null on unbind.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;

public class SelectNewGroupOwnerAty_ViewBinding implements Unbinder {
  private SelectNewGroupOwnerAty target;

  @UiThread
  public SelectNewGroupOwnerAty_ViewBinding(SelectNewGroupOwnerAty target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectNewGroupOwnerAty_ViewBinding(SelectNewGroupOwnerAty target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.asngo_toolbar, "field 'toolBar'", CommonToolBar.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.asngo_edittext, "field 'searchEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.asngo_rv, "field 'recyclerView'", RecyclerView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.asngo_failview, "field 'failedView'", DataLoadFailedView.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.asngo_datall, "field 'dataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectNewGroupOwnerAty target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets the activity's late callbacks detect that it was destroyed.
    target.toolBar = null;
    target.searchEditText = null;
    target.recyclerView = null;
    target.failedView = null;
    target.dataLayout = null;
  }
}
