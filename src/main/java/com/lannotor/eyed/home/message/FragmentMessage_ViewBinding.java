/*
 * Binds the search EditText of a FragmentMessage to the view with id activity_search_edit when
 * constructed, and clears that reference on unbind. Unbind works once: it nulls the stored target
 * first, so a second call throws IllegalStateException.
 */
package com.lannotor.eyed.home.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class FragmentMessage_ViewBinding implements Unbinder {
  private FragmentMessage target;

  @UiThread
  public FragmentMessage_ViewBinding(FragmentMessage target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_search_edit, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
  }
}
