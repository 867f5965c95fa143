/*
 * Fills five view fields of a FragmentSift from its inflated layout and nulls them again on
 * unbind. Unlike the attention and friends bindings, it casts the refresh layout to the concrete
 * SmartRefreshLayout and also binds an info_alert text view. Unbind may run only once; a second
 * call throws.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

import pl.droidsonroids.gif.GifImageView;

public class FragmentSift_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the views were already released.
   */
  private FragmentSift target;

  @UiThread
  public FragmentSift_ViewBinding(FragmentSift target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a SmartRefreshLayout, naming the field in the
    // message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_sift_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.fragment_home_sift_loading_gif, "field 'gifView'", GifImageView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_home_sift_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_sift_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // This id lacks the screen prefix the other four ids share, so it must exist in this
    // fragment's layout under that plain name.
    target.info_alert = Utils.findRequiredViewAsType(source, R.id.info_alert, "field 'info_alert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSift target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.gifView = null;
    target.dataLoadFailedView = null;
    target.mRecyclerView = null;
    // Nulling each field, info_alert included, lets the views be collected once the screen goes
    // away.
    target.info_alert = null;
  }
}
