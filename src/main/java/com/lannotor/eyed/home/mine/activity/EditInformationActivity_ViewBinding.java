/*
 * Binds the profile-editing screen. For every editable row it stores both the row layout and the
 * text or image inside it on the activity, and routes each row's click to the single
 * onViewClicked. The nine clickable views are also kept here, because unbind has to remove their
 * listeners after the activity's fields are nulled. Binding uses the decor view by default, so the
 * content view must be set first. unbind may be called only once and clears eighteen activity
 * fields.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;

public class EditInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null here marks the binding as already
   * cleared.
   */
  private EditInformationActivity target;
  /**
   * Each of these nine holds a view that got a click listener. The birthday row has no activity
   * field, so its holder here is the only reference to it.
   */
  private View layoutHeaderImgView;
  private View layoutUserNameView;
  private View layoutUserIntroductionView;
  private View layoutUserPositionView;
  private View layoutUserBackgroundView;
  private View layoutUserSexdView;
  private View userTagView;
  private View aeiQRCodellView;
  private View layoutUserBirthdayView;

  @UiThread
  public EditInformationActivity_ViewBinding(EditInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditInformationActivity_ViewBinding(final EditInformationActivity target, View source) {
    this.target = target;

    View view;
    // Plain lookups: a missing id, or a view of another class, raises IllegalStateException with
    // the field name taken from the description string.
    target.apdRc = Utils.findRequiredViewAsType(source, R.id.apd_rc, "field 'apdRc'", RecyclerView.class);
    target.arrowNextIv = Utils.findRequiredViewAsType(source, R.id.arrow_next_iv, "field 'arrowNextIv'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The description names both field and method, so an error message tells which binding failed.
    // The same view is then cast and stored, which throws if user_tag is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.user_tag, "field 'userTag' and method 'onViewClicked'");
    target.userTag = Utils.castView(view, R.id.user_tag, "field 'userTag'", RelativeLayout.class);
    userTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id aei_QRCodell goes into the field QRCode and into aeiQRCodellView, so unbind
    // can null the field and still reach the view to detach its listener.
    view = Utils.findRequiredView(source, R.id.aei_QRCodell, "field 'QRCode' and method 'onViewClicked'");
    target.QRCode = Utils.castView(view, R.id.aei_QRCodell, "field 'QRCode'", LinearLayout.class);
    aeiQRCodellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The header image itself gets no listener; clicks come from the layout_header_img view bound
    // next.
    target.headerImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'headerImg'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_header_img, "field 'layoutHeaderImg' and method 'onViewClicked'");
    target.layoutHeaderImg = Utils.castView(view, R.id.layout_header_img, "field 'layoutHeaderImg'", LinearLayout.class);
    layoutHeaderImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each following row uses the same pattern: the value view is bound as a field, then the row
    // layout gets a field, a listener and a holder here.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_name, "field 'layoutUserName' and method 'onViewClicked'");
    target.layoutUserName = Utils.castView(view, R.id.layout_user_name, "field 'layoutUserName'", LinearLayout.class);
    layoutUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userIntroduction = Utils.findRequiredViewAsType(source, R.id.user_introduction, "field 'userIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_introduction, "field 'layoutUserIntroduction' and method 'onViewClicked'");
    target.layoutUserIntroduction = Utils.castView(view, R.id.layout_user_introduction, "field 'layoutUserIntroduction'", LinearLayout.class);
    layoutUserIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userPosition = Utils.findRequiredViewAsType(source, R.id.user_position, "field 'userPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_position, "field 'layoutUserPosition' and method 'onViewClicked'");
    target.layoutUserPosition = Utils.castView(view, R.id.layout_user_position, "field 'layoutUserPosition'", LinearLayout.class);
    layoutUserPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userBackground = Utils.findRequiredViewAsType(source, R.id.user_background, "field 'userBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_background, "field 'layoutUserBackground' and method 'onViewClicked'");
    target.layoutUserBackground = Utils.castView(view, R.id.layout_user_background, "field 'layoutUserBackground'", LinearLayout.class);
    layoutUserBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userSexd = Utils.findRequiredViewAsType(source, R.id.user_sexd, "field 'userSexd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_sexd, "field 'layoutUserSexd' and method 'onViewClicked'");
    target.layoutUserSexd = Utils.castView(view, R.id.layout_user_sexd, "field 'layoutUserSexd'", LinearLayout.class);
    layoutUserSexdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userBirthday = Utils.findRequiredViewAsType(source, R.id.user_birthday, "field 'userBirthday'", TextView.class);
    // The birthday row is bound only for its click, so a missing layout_user_birthday is reported
    // as method 'onViewClicked' with no field name.
    view = Utils.findRequiredView(source, R.id.layout_user_birthday, "method 'onViewClicked'");
    layoutUserBirthdayView = view;
    // Like the other rows, it passes the clicked view to onViewClicked, so the activity sees a
    // view with id layout_user_birthday.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditInformationActivity target = this.target;
    // A second call finds target null and throws, instead of calling setOnClickListener on nulled
    // holders.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen field views are released, including userBirthday, whose row layout has no field
    // and is released only through its holder below.
    target.apdRc = null;
    target.arrowNextIv = null;
    target.textView = null;
    target.userTag = null;
    target.QRCode = null;
    target.headerImg = null;
    target.layoutHeaderImg = null;
    target.userName = null;
    target.layoutUserName = null;
    target.userIntroduction = null;
    target.layoutUserIntroduction = null;
    target.userPosition = null;
    target.layoutUserPosition = null;
    target.userBackground = null;
    target.layoutUserBackground = null;
    target.userSexd = null;
    target.layoutUserSexd = null;
    target.userBirthday = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, which the
    // views would otherwise keep after unbind.
    layoutHeaderImgView.setOnClickListener(null);
    layoutHeaderImgView = null;
    layoutUserNameView.setOnClickListener(null);
    layoutUserNameView = null;
    layoutUserIntroductionView.setOnClickListener(null);
    layoutUserIntroductionView = null;
    layoutUserPositionView.setOnClickListener(null);
    layoutUserPositionView = null;
    layoutUserBackgroundView.setOnClickListener(null);
    layoutUserBackgroundView = null;
    layoutUserSexdView.setOnClickListener(null);
    layoutUserSexdView = null;
    userTagView.setOnClickListener(null);
    userTagView = null;
    aeiQRCodellView.setOnClickListener(null);
    aeiQRCodellView = null;
    layoutUserBirthdayView.setOnClickListener(null);
    layoutUserBirthdayView = null;
  }
}
