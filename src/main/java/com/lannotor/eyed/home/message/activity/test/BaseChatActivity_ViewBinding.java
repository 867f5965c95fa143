package com.lannotor.eyed.home.message.activity.test;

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
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;

/**
 * Binds the views and clicks of BaseChatActivity (ButterKnife 8's generated form, written by hand).
 */
public class BaseChatActivity_ViewBinding implements Unbinder {
  private BaseChatActivity target;
  private View tvUnreadMsgView;
  private View tvBtUnreadCountView;
  private View tvAtView;
  private View ibVoiceKeyBoardView;
  private View ibFaceView;
  private View ibFileView;
  private View btSendView;
  private View ibGRoupInfoView;

  @UiThread
  public BaseChatActivity_ViewBinding(BaseChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseChatActivity_ViewBinding(final BaseChatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_message_unread_newmessage, "field 'tvUnreadMsg' and method 'OnClickView'");
    target.tvUnreadMsg = Utils.castView(view, R.id.activity_message_unread_newmessage, "field 'tvUnreadMsg'", TextView.class);
    tvUnreadMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_currentbottom_unread_count, "field 'tvBtUnreadCount' and method 'OnClickView'");
    target.tvBtUnreadCount = Utils.castView(view, R.id.activity_message_currentbottom_unread_count, "field 'tvBtUnreadCount'", TextView.class);
    tvBtUnreadCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_at, "field 'tvAt' and method 'OnClickView'");
    target.tvAt = Utils.castView(view, R.id.activity_message_at, "field 'tvAt'", TextView.class);
    tvAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_listView, "field 'listView'", ActionListView.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.activity_message_rl_list, "field 'rlList'", FrameLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_root_layout, "field 'rootView'", KeyBoardLayout.class);
    target.etMsg = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_et, "field 'etMsg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard' and method 'OnClickView'");
    target.ibVoiceKeyBoard = Utils.castView(view, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard'", ImageButton.class);
    ibVoiceKeyBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.mRecord = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_record, "field 'mRecord'", AudioRecordButton.class);
    view = Utils.findRequiredView(source, R.id.activity_message_chat_face, "field 'ibFace' and method 'OnClickView'");
    target.ibFace = Utils.castView(view, R.id.activity_message_chat_face, "field 'ibFace'", ImageButton.class);
    ibFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_chat_file, "field 'ibFile' and method 'OnClickView'");
    target.ibFile = Utils.castView(view, R.id.activity_message_chat_file, "field 'ibFile'", ImageButton.class);
    ibFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_chat_send, "field 'btSend' and method 'OnClickView'");
    target.btSend = Utils.castView(view, R.id.activity_message_chat_send, "field 'btSend'", Button.class);
    btSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_message_group_info, "field 'ibGRoupInfo' and method 'OnClickView'");
    target.ibGRoupInfo = Utils.castView(view, R.id.activity_message_group_info, "field 'ibGRoupInfo'", ImageButton.class);
    ibGRoupInfoView = view;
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
    BaseChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnreadMsg = null;
    target.tvBtUnreadCount = null;
    target.tvAt = null;
    target.listView = null;
    target.rlList = null;
    target.bottomLayout = null;
    target.rootView = null;
    target.etMsg = null;
    target.ibVoiceKeyBoard = null;
    target.mRecord = null;
    target.ibFace = null;
    target.ibFile = null;
    target.btSend = null;
    target.ibGRoupInfo = null;

    tvUnreadMsgView.setOnClickListener(null);
    tvUnreadMsgView = null;
    tvBtUnreadCountView.setOnClickListener(null);
    tvBtUnreadCountView = null;
    tvAtView.setOnClickListener(null);
    tvAtView = null;
    ibVoiceKeyBoardView.setOnClickListener(null);
    ibVoiceKeyBoardView = null;
    ibFaceView.setOnClickListener(null);
    ibFaceView = null;
    ibFileView.setOnClickListener(null);
    ibFileView = null;
    btSendView.setOnClickListener(null);
    btSendView = null;
    ibGRoupInfoView.setOnClickListener(null);
    ibGRoupInfoView = null;
  }
}
