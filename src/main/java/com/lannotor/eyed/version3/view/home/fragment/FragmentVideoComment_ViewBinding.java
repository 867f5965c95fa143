/*
 * Wires two views of the comment layout to the fragment's close and commit when the binding is
 * created, and detaches them again in unbind. The views are kept in fields only so that unbind can
 * clear their listeners.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Binds the close and send buttons of a video's comment list to FragmentVideoComment's close and
 * commit. The fragment looks its other views up itself, so no field is bound here.
 */
public class FragmentVideoComment_ViewBinding implements Unbinder {
  private FragmentVideoComment target;

  private View viewFragmentVideoCommentClose;

  private View viewFragmentVideoCommentCommit;

  @UiThread
  public FragmentVideoComment_ViewBinding(final FragmentVideoComment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this ID, and the string names the target in that
    // error. DebouncingOnClickListener ignores repeat clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.fragment_video_comment_close, "method 'close'");
    viewFragmentVideoCommentClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_video_comment_commit, "method 'commit'");
    viewFragmentVideoCommentCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws. Clearing the listeners drops the views' references to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewFragmentVideoCommentClose.setOnClickListener(null);
    viewFragmentVideoCommentClose = null;
    viewFragmentVideoCommentCommit.setOnClickListener(null);
    viewFragmentVideoCommentCommit = null;
  }
}
