/*
 * Binds the five annotated view fields of MyQRCodeActivity by id and clears them again on unbind,
 * following ButterKnife's Unbinder contract.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  @UiThread
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // description string names the field in that error.
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.activity_my_ercode_mErCode, "field 'ivCode'", ImageView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.activity_my_ercode_user_iv, "field 'circleImageView'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_my_ercode_name, "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.activity_my_ercode_gender, "field 'ivGender'", ImageView.class);
    target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tvIntroduce, "field 'tvIntroduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQRCodeActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCode = null;
    target.circleImageView = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvIntroduce = null;
  }
}
