/*
 * Attaches the chat screen's views to the fields of a ChatFragment and sends clicks on eight of
 * them to the fragment's OnClickView method. The constructor looks up each view by id in the given
 * source view, casts it to the field's type, and assigns it to the fragment. For each clickable
 * view, it also keeps its own reference so that unbind can remove the listener later. unbind nulls
 * the fragment's view fields, removes those listeners and drops the target, so each binding
 * instance can be unbound only once.
 */
package com.lannotor.eyed.home.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;

/**
 * chatFragment下的view_binding
 */
public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value is what marks this binding as
     * already cleared.
     */
    private ChatFragment target;

    /**
     * These eight references duplicate the clickable target fields so that unbind can still reach
     * the views to remove their listeners after it has nulled the fragment's fields.
     */
    private View voiceKeyBoardView;
    private View faceView;
    private View fileView;
    private View sendView;
    private View groupInfoView;
    private View unreadCountView;
    private View atView;
    private View unreadMsgView;

    /**
     * Each required lookup fails if the id is missing from source or the view has the wrong type.
     * The quoted text names the field in that failure message, so it should be kept in step with
     * the field name.
     */
    @UiThread
    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_root_layout, "field 'rootView'", KeyBoardLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_bottom_layout, "field 'bottomLayout'", FrameLayout.class);
        // A clickable view is found as a plain View first and cast separately, because the same
        // object both fills the typed field and is saved for listener removal; the local view
        // variable is reused for each clickable view below.
        View view = Utils.findRequiredView(source, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard' and method 'OnClickView'");
        target.ibVoiceKeyBoard = Utils.castView(view, R.id.activity_message_chat_voice, "field 'ibVoiceKeyBoard'", ImageButton.class);
        voiceKeyBoardView = view;
        // The debouncing listener ignores rapid repeated clicks. All eight listeners call the same
        // OnClickView, so the fragment has to tell the views apart by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        // Views that need no click handling are looked up and cast in one step and are not kept in
        // this class.
        target.etMsg = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_et, "field 'etMsg'", EditText.class);
        target.mRecord = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_record, "field 'mRecord'", AudioRecordButton.class);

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
        target.rlList = Utils.findRequiredViewAsType(source, R.id.activity_message_rl_list, "field 'rlList'", FrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.activity_message_chat_listView, "field 'listView'", ListView.class);

        view = Utils.findRequiredView(source, R.id.activity_message_group_info, "field 'ibGRoupInfo' and method 'OnClickView'");
        target.ibGRoupInfo = Utils.castView(view, R.id.activity_message_group_info, "field 'ibGRoupInfo'", ImageButton.class);
        groupInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });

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
        target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'chatLayout'", LinearLayout.class);
        // vSpace is found without a cast, so any View type in the layout is accepted.
        target.vSpace = Utils.findRequiredView(source, R.id.chat_space, "field 'vSpace'");
    }

    /**
     * CallSuper means a subclass that overrides unbind must still call this one so all fields and
     * listeners are cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChatFragment target = this.target;
        // Clearing target first means a second call reaches this check and throws instead of
        // touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These lines mirror the constructor's assignments one for one; a field added to the
        // constructor needs a matching line here.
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
        target.chatLayout = null;
        target.vSpace = null;

        // Each listener is an anonymous class that holds the fragment, so removing it releases
        // that reference. The saved view is then dropped too, in the same order for all eight
        // views.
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
