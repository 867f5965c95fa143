/*
 * Ties MessageChatActivity's view fields and its OnClickView handler to the views found under a
 * source view, and releases them again in unbind. The constructor assigns fifteen fields by id.
 * Eight of those views also get a debounced click listener that calls OnClickView with the clicked
 * view, and each of those eight is kept in a private field. unbind nulls all fifteen fields,
 * removes the eight listeners, and throws IllegalStateException if it is called a second time.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.InterruptListView;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;

public class MessageChatActivity_ViewBinding implements Unbinder {
  private MessageChatActivity target;

  /**
   * These eight fields keep each clickable view so that unbind can remove its listener. They are
   * set in the constructor and nulled in unbind.
   */
  private View view2131297448;

  private View view2131297447;

  private View view2131297445;

  private View view2131296826;

  private View view2131298719;

  private View view2131298667;

  private View view2131298740;

  private View view2131298571;

  @UiThread
  public MessageChatActivity_ViewBinding(MessageChatActivity target) {
    // Looks up views under the window's decor view, so the activity's layout must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageChatActivity_ViewBinding(final MessageChatActivity target, View source) {
    this.target = target;

    View view;
    // Required views are resolved here, so a missing id or a wrong type fails at binding time
    // rather than later in the activity.
    target.mKbRootLayout = Utils.findRequiredViewAsType(source, R.id.kb_root, "field 'mKbRootLayout'", KeyBoardLayout.class);
    target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);
    // The view is fetched once untyped, so the same reference can be cast into mIbVoice, kept for
    // unbind and given the click listener. The description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.ib_voice, "field 'mIbVoice' and method 'OnClickView'");
    target.mIbVoice = Utils.castView(view, R.id.ib_voice, "field 'mIbVoice'", ImageButton.class);
    view2131297448 = view;
    // Every clickable view passes its own view p0 to OnClickView. That view is the only thing that
    // distinguishes the eight sources inside that method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // mEtMessage and mArbRecord are bound as fields only, with no click handling attached here.
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
    target.mArbRecord = Utils.findRequiredViewAsType(source, R.id.arb_record, "field 'mArbRecord'", AudioRecordButton.class);
    view = Utils.findRequiredView(source, R.id.ib_face, "field 'mIbFace' and method 'OnClickView'");
    target.mIbFace = Utils.castView(view, R.id.ib_face, "field 'mIbFace'", ImageButton.class);
    view2131297447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add, "field 'mIbAdd' and method 'OnClickView'");
    target.mIbAdd = Utils.castView(view, R.id.ib_add, "field 'mIbAdd'", ImageButton.class);
    view2131297445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'OnClickView'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    view2131296826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // mFlList and mIlvMessage are likewise plain field bindings with no listener.
    target.mFlList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'mFlList'", FrameLayout.class);
    target.mIlvMessage = Utils.findRequiredViewAsType(source, R.id.ilv_message, "field 'mIlvMessage'", InterruptListView.class);
    view = Utils.findRequiredView(source, R.id.tv_new_msg, "field 'mTvNewMsg' and method 'OnClickView'");
    target.mTvNewMsg = Utils.castView(view, R.id.tv_new_msg, "field 'mTvNewMsg'", TextView.class);
    view2131298719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_at, "field 'mTvAt' and method 'OnClickView'");
    target.mTvAt = Utils.castView(view, R.id.tv_at, "field 'mTvAt'", TextView.class);
    view2131298667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unread_msg, "field 'mTvUnreadMsg' and method 'OnClickView'");
    target.mTvUnreadMsg = Utils.castView(view, R.id.tv_unread_msg, "field 'mTvUnreadMsg'", TextView.class);
    view2131298740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.mTbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'mTbTitle'", CommonToolBar.class);
    // mTip is the last of the eight click sources and is routed to OnClickView like the rest.
    view = Utils.findRequiredView(source, R.id.tip, "field 'mTip' and method 'OnClickView'");
    target.mTip = Utils.castView(view, R.id.tip, "field 'mTip'", TextView.class);
    view2131298571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageChatActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again against fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields are nulled, so the activity holds no references to these views after
    // unbind.
    target.mKbRootLayout = null;
    target.mFlBottom = null;
    target.mIbVoice = null;
    target.mEtMessage = null;
    target.mArbRecord = null;
    target.mIbFace = null;
    target.mIbAdd = null;
    target.mBtnSend = null;
    target.mFlList = null;
    target.mIlvMessage = null;
    target.mTvNewMsg = null;
    target.mTvAt = null;
    target.mTvUnreadMsg = null;
    target.mTbTitle = null;
    target.mTip = null;

    // Each stored clickable view has its debounced listener removed and its reference dropped, in
    // the same order the views were bound.
    view2131297448.setOnClickListener(null);
    view2131297448 = null;
    view2131297447.setOnClickListener(null);
    view2131297447 = null;
    view2131297445.setOnClickListener(null);
    view2131297445 = null;
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
    view2131298719.setOnClickListener(null);
    view2131298719 = null;
    view2131298667.setOnClickListener(null);
    view2131298667 = null;
    view2131298740.setOnClickListener(null);
    view2131298740 = null;
    view2131298571.setOnClickListener(null);
    view2131298571 = null;
  }
}
