/*
 * Binds a BaseChatTempActivity's view fields to views found by ID under a given root view, and
 * sends clicks on eight of those views to the activity's OnClickView through debouncing listeners.
 * The constructor looks up each required view, casts it to the field's type and stores it on the
 * activity. For each clickable view it also keeps the view in a private field, so unbind can later
 * detach the listener. unbind may run only once: it clears the activity's fields and these
 * listener references, and a second call throws IllegalStateException.
 */
package com.lannotor.eyed.home.message.activity.test.newaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;

public class BaseChatTempActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private BaseChatTempActivity target;

  /**
   * Views that have click listeners are kept here and in the fields declared below the
   * constructor, so unbind can remove the listeners without looking the views up again.
   */
  private View voiceKeyBoardView;
  private View fileView;

  @UiThread
  public BaseChatTempActivity_ViewBinding(BaseChatTempActivity target) {
    // Uses the window's decor view as the search root, so every ID is looked up across the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseChatTempActivity_ViewBinding(final BaseChatTempActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the ID is not found under source, and the description string
    // names the field in that error. castView throws if the found view is not of the requested
    // class.
    View view =
        Utils.findRequiredView(source, R.id.activity_message_chat_root_layout, "field 'rootView'");
    target.rootView = Utils.castView(view, R.id.activity_message_chat_root_layout, "field 'rootView'", KeyBoardLayout.class);
    target.bottomLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.activity_message_chat_bottom_layout, "field 'bottomLayout'"), R.id.activity_message_chat_bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard' and method 'OnClickView'");
    target.ibVoiceKeyBoard = Utils.castView(view, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard'", ImageButton.class);
    voiceKeyBoardView = view;
    // Rapid repeated clicks are debounced before they reach doClick. All eight listeners send the
    // clicked view to the same OnClickView, so that method must tell the views apart by the view
    // it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.etMsg = Utils.castView(
        Utils.findRequiredView(source, R.id.activity_message_chat_et, "field 'etMsg'"), R.id.activity_message_chat_et, "field 'etMsg'", EditText.class);
    target.mRecord = Utils.castView(
        Utils.findRequiredView(source, R.id.activity_message_chat_record, "field 'mRecord'"), R.id.activity_message_chat_record, "field 'mRecord'", AudioRecordButton.class);
    view = Utils.findRequiredView(source, R.id.activity_message_chat_face, "field 'ibFace' and method 'OnClickView'");
    target.ibFace = Utils.castView(view, R.id.activity_message_chat_face, "field 'ibFace'", ImageButton.class);
    faceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_chat_file, "field 'ibFile' and method 'OnClickView'");
    target.ibFile = Utils.castView(view, R.id.activity_message_chat_file, "field 'ibFile'", ImageButton.class);
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_chat_send, "field 'btSend' and method 'OnClickView'");
    target.btSend = Utils.castView(view, R.id.activity_message_chat_send, "field 'btSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.rlList = Utils.castView(
        Utils.findRequiredView(source, R.id.activity_message_rl_list, "field 'rlList'"), R.id.activity_message_rl_list, "field 'rlList'", FrameLayout.class);
    target.listView = Utils.castView(
        Utils.findRequiredView(source, R.id.activity_message_chat_listView, "field 'listView'"), R.id.activity_message_chat_listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.activity_message_group_info, "field 'ibGRoupInfo' and method 'OnClickView'");
    target.ibGRoupInfo = Utils.castView(view, R.id.activity_message_group_info, "field 'ibGRoupInfo'", ImageButton.class);
    groupInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // This text view is made clickable the same way as the buttons, and its clicks also go to
    // OnClickView.
    view = Utils.findRequiredView(source, R.id.activity_message_currentbottom_unread_count, "field 'tvBtUnreadCount' and method 'OnClickView'");
    target.tvBtUnreadCount = Utils.castView(view, R.id.activity_message_currentbottom_unread_count, "field 'tvBtUnreadCount'", TextView.class);
    unreadCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_at, "field 'tvAt' and method 'OnClickView'");
    target.tvAt = Utils.castView(view, R.id.activity_message_at, "field 'tvAt'", TextView.class);
    atView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_unread_newmessage, "field 'tvUnreadMsg' and method 'OnClickView'");
    target.tvUnreadMsg = Utils.castView(view, R.id.activity_message_unread_newmessage, "field 'tvUnreadMsg'", TextView.class);
    unreadMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  private View faceView;

  private View sendView;

  private View groupInfoView;

  private View unreadCountView;

  private View atView;

  private View unreadMsgView;

  @Override
  @CallSuper
  public void unbind() {
    BaseChatTempActivity target = this.target;
    // Copying target into a local and nulling the field before clearing anything makes a second
    // unbind fail at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.bottomLayout = null;
    target.ibVoiceKeyBoard = null;
    target.etMsg = null;
    target.mRecord = null;
    target.ibFace = null;
    target.ibFile = null;
    target.btSend = null;
    target.rlList = null;
    target.listView = null;
    target.ibGRoupInfo = null;
    target.tvBtUnreadCount = null;
    target.tvAt = null;
    target.tvUnreadMsg = null;

    // Listeners are removed before the references are dropped, so views that are still attached no
    // longer call into the activity after unbind.
    voiceKeyBoardView.setOnClickListener(null);
    voiceKeyBoardView = null;
    faceView.setOnClickListener(null);
    faceView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    groupInfoView.setOnClickListener(null);
    groupInfoView = null;
    unreadCountView.setOnClickListener(null);
    unreadCountView = null;
    atView.setOnClickListener(null);
    atView = null;
    unreadMsgView.setOnClickListener(null);
    unreadMsgView = null;
  }
}
