/*
 * Runs one conversation screen. It pages messages in from the local message store into mListData,
 * which the adapter renders, and sends text, face, voice, picture, video and location messages
 * through ChatPresenter. Broadcasts handled by ReceiveChatMsgBroadCast patch that same list for
 * incoming messages, delivery confirmations, send failures and withdrawals, while EventBus events
 * rename, close or alter the conversation. The flags isFaceShow, isFileShow and isInputShow track
 * whether the face panel, the file panel or the soft keyboard occupies the bottom area, so the
 * list height can be frozen while they swap. onCreateMethod must run initView before displayView,
 * which uses mFileFragment and the toolbar, and both before initMsg, which reads mChatPeople.
 */
package com.lannotor.eyed.home.message.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.FileBase64;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.StringUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.InterruptListView;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.common.views.MessageMoreDialog;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.popupwindow.MessageLongClickPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.NearMorePopupWindow;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ChatPresenter;
import com.lannotor.eyed.home.message.activity.mvp.presenter.MatchesManagerClick;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.activity.room.ChatRoomAtMembersActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.adapter.MessageChatAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.event.AtMultiPeopleEvent;
import com.lannotor.eyed.home.message.event.DeleteMemberEvent;
import com.lannotor.eyed.home.message.fragment.FaceFragment;
import com.lannotor.eyed.home.message.fragment.FileFragment;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMucExtUser;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.message.utils.AndroidBug5497Workaround;
import com.lannotor.eyed.home.message.utils.AudioPlayer;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;
import com.lannotor.eyed.version3.view.campaign.fragment.ActionShareLocationDialogFragment;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * The lint check is suppressed because touchListener acts on ACTION_UP for the input field and the
 * list without calling performClick, and returns false so both views keep their normal touch
 * handling.
 */
@SuppressLint("ClickableViewAccessibility")
public class MessageChatActivity extends BaseMvpActivity<ChatPresenter> implements IChatView {
    /**
     * A result for this request code finishes the chat, whatever the result code is; see
     * onActivityResult.
     */
    public static final int GROUP_INFO_ACTIVITY_CODE = 111;
    /**
     * Request code for the member picker, which textChange starts when "@" is typed in a
     * group-type chat; its result appends the chosen name and records a mention span.
     */
    public static final int AITA_PEOPLE = 112;
    /**
     * Result code handled in onActivityResult by ending the location share and leaving the sharing
     * room.
     */
    public static final int EXIT_SHARE_LOCATION = 113;
    /**
     * Passed to requestPermissions for RECORD_AUDIO. onRequestPermissionsResult does not branch on
     * it, so the next recording attempt simply checks the permission again.
     */
    private static final int PERMISSION_REQUEST_RECORD = 5;
    /**
     * Same value as the platform's RECEIVER_NOT_EXPORTED flag; on Android 13 and later it keeps
     * mBroadCast from receiving broadcasts sent by other apps.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * Last keyboard height in pixels. resizeListener stores it under "SoftInputHeight", and
     * showBottomView reloads it from there (600 when absent) so the face and file panels match the
     * keyboard's height.
     */
    private int defaultHeight = 0;
    private Unbinder mBind;
    @BindView(R.id.tb_title)
    protected CommonToolBar mTbTitle;
    @BindView(R.id.ilv_message)
    protected InterruptListView mIlvMessage;
    @BindView(R.id.fl_list)
    protected FrameLayout mFlList;
    @BindView(R.id.fl_bottom)
    protected FrameLayout mFlBottom;
    @BindView(R.id.ib_voice)
    protected ImageButton mIbVoice;
    @BindView(R.id.et_message)
    protected EditText mEtMessage;
    @BindView(R.id.btn_send)
    protected Button mBtnSend;
    @BindView(R.id.ib_face)
    protected ImageButton mIbFace;
    @BindView(R.id.ib_add)
    protected ImageButton mIbAdd;
    @BindView(R.id.tip)
    protected TextView mTip;
    @BindView(R.id.tv_at)
    protected TextView mTvAt;
    @BindView(R.id.tv_unread_msg)
    protected TextView mTvUnreadMsg;
    @BindView(R.id.tv_new_msg)
    protected TextView mTvNewMsg;
    @BindView(R.id.kb_root)
    protected KeyBoardLayout mKbRootLayout;
    @BindView(R.id.arb_record)
    protected AudioRecordButton mArbRecord;
    private SharedPreferencesUtil mPreferencesUtil;
    private ProgressBar mProgressBar;
    private List<Fragment> mListFragment;
    /**
     * Index into mListFragment of the panel fragment currently shown in mFlBottom; -1 until
     * addBottomView runs for the first time.
     */
    private int currentPosition = -1;
    private FileFragment mFileFragment;
    private MessageChatAdapter mAdapter;
    /**
     * The same list instance is handed to MessageChatAdapter, so every change here must be
     * followed by notifyDataSetChanged. It is kept oldest first, with the newest message at the
     * end.
     */
    private List<ChatMsg> mListData;
    /**
     * Counts messages that arrived while the list was not at the bottom. It feeds the mTvNewMsg
     * chip and is reset when the user reaches the bottom or taps the chip.
     */
    private int currentBtUnreadCount = 0;
    /**
     * Never reassigned. It is only compared with mIbVoice's tag: a tag equal to it means text
     * mode, and its negation means voice mode.
     */
    private boolean isInputText = true;
    private String mUserID;
    private String mChatName;
    private String mChatType;
    private String mTigaseID;
    private String mUserPhoto;
    private ChatPeople mChatPeople;
    private GroupData mGroupData;
    /**
     * Lets onResumeMethod skip its refresh on the first resume after creation, because initMsg has
     * just filled the list.
     */
    private boolean firstEnter = true;
    private MessageChatDB mMessageChatDB;
    private ChatPeopleDB mChatPeopleDB;
    private NearMorePopupWindow mWindow;
    private boolean isFaceShow = false;
    private boolean isFileShow = false;
    private boolean isInputShow = false;
    /**
     * True while multi-select mode is on. Item clicks then toggle checkboxes, and onBackPressed
     * leaves the mode before it considers finishing.
     */
    private boolean flag = false;
    private XmppConnectionUtils mConfig;
    private ReceiveChatMsgBroadCast mBroadCast;
    /**
     * longClick opens the per-message action popup; headLongClick turns a long press on an avatar
     * into an @-mention in the draft.
     */
    MessageChatAdapter.OnMessageLongClickListener popListener = new MessageChatAdapter.OnMessageLongClickListener() {
        @Override
        public void longClick(View v, final int position) {

            // The popup is created once and reused; only its content and item listener are
            // replaced on each long press.
            if (mPopupWindow == null) {
                mPopupWindow = new MessageLongClickPopupWindow(MessageChatActivity.this);
            }
            mPopupWindow.setItemViewByMsg(mListData.get(position));
            // A fresh item listener is installed on every long press so that its closure captures
            // this press's position.
            mPopupWindow.setOnItemClickListener(new MessageLongClickPopupWindow.OnItemClickListener() {
                @Override
                public void itemClick(View item) {
                    switch (item.getId()) {
                        case R.id.copy:
                            ToastUtil.showShort(MessageChatActivity.this, "复制成功");
                            StringUtils.copy(mListData.get(position).getMessage(), MessageChatActivity.this);
                            mPopupWindow.dismiss();
                            break;
                        case R.id.send:
                            SendFriendsActivity.enterMessageSearchActivity(MessageChatActivity.this, mListData.get(position));
                            mPopupWindow.dismiss();
                            break;
                        case R.id.delete:
                            // The row is deleted from the store first, so that getLastMsg returns
                            // the newest remaining message and the conversation preview in
                            // ChatPeopleDB no longer shows the deleted one.
                            ChatMsg delete = mListData.get(position);
                            MessageChatDB.getInstance().deleteMsgByMsgId(delete.getMsgId());
                            ChatPeopleDB.getInstance().updateLatestMsg(delete.getUserID(), delete.getChatType(), MessageChatDB.getInstance().getLastMsg(delete.getUserID(), delete.getChatType()));
                            mListData.remove(position);
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(MessageChatActivity.this, "删除成功");
                            mPopupWindow.dismiss();
                            break;
                        case R.id.withdraw:
                            // StringUtils.ifCanWithDraw decides from the message time whether
                            // withdrawal is still allowed. When it is not, only a toast appears
                            // and nothing is changed or sent.
                            boolean ifCanWithDraw = StringUtils.ifCanWithDraw(mListData.get(position).getTime());
                            if (!ifCanWithDraw) {
                                ToastUtil.showShort(MessageChatActivity.this, getString(R.string.message_chat_activity_time_out));
                                mPopupWindow.dismiss();
                                return;
                            }
                            // The local item becomes a withdraw notice, the withdraw signal for
                            // its message ID goes out over XMPP to mTigaseID, and the stored row
                            // is rewritten with the same notice so a reload shows it too.
                            mListData.get(position).setMsgType("withdraw");
                            mListData.get(position).setMessage("你撤回了一条消息");
                            mConfig.sendMessageWithDraw(mListData.get(position).getMsgId(), mListData.get(position).getChatType(), mTigaseID);
                            MessageChatDB.getInstance().messageWithDraw(mListData.get(position).getMsgId(), "你撤回了一条消息");
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(MessageChatActivity.this, getString(R.string.message_chat_activity_back_message));
                            mPopupWindow.dismiss();
                            break;
                        case R.id.more:
                            // Enters multi-select mode. The keyboard and bottom panel are closed
                            // first so they do not sit under the dialog shown at the bottom.
                            flag = true;
                            hideSoftInput();
                            dismissBottomView();
                            // The more-dialog and its listener are built once; later long presses
                            // reuse them.
                            if (mMessageMoreDialog == null) {
                                mMessageMoreDialog = new MessageMoreDialog(MessageChatActivity.this);
                                mMessageMoreDialog.setOnClickListener(new MessageMoreDialog.OnClickListener() {
                                    @Override
                                    public void delete() {
                                        mMessageMoreDialog.dismiss();
                                        mIlvMessage.setIntercept(false);
                                        // Checked messages are removed from the store and the
                                        // list. The i-- re-examines the slot that the next element
                                        // shifts into: with rows 2 and 3 both checked, removing
                                        // row 2 moves the old row 3 to index 2, and the loop
                                        // checks it on the next pass.
                                        for (int i = 0; i < mListData.size(); i++) {
                                            if (mListData.get(i).isChecked()) {
                                                MessageChatDB.getInstance().deleteMsgByMsgId(mListData.get(i).getMsgId());
                                                mListData.remove(i);
                                                i--;
                                            }
                                        }
                                        flag = false;
                                        mAdapter.setCheckBoxVisbilit(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void forward() {
                                        // Shows a toast and leaves multi-select mode the same way
                                        // delete does, without changing mListData.
                                        ToastUtil.showShort(MessageChatActivity.this, getString(R.string.message_chat_activity_transfor));
                                        mMessageMoreDialog.dismiss();
                                        flag = false;
                                        mIlvMessage.setIntercept(false);
                                        mAdapter.setCheckBoxVisbilit(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // setIntercept(true) here is paired with setIntercept(false) on every
                            // exit from multi-select: delete, forward and onBackPressed.
                            mMessageMoreDialog.showAtLocation(mKbRootLayout, Gravity.BOTTOM, 0, 0);
                            mIlvMessage.setIntercept(true);
                            mAdapter.setCheckBoxVisbilit(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                            mPopupWindow.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            mPopupWindow.showPopupWindow(MessageChatActivity.this, v);
        }

        @Override
        public void headLongClick(int position) {
            // Records the sender's user ID for the outgoing mention and the span it occupies. For
            // draft "hi" (length 2) and name "Ann", s is "@Ann " (length 5), so start is 2 and end
            // is 2 + 5 - 1 = 6, covering indices 2 to 6 including the trailing space.
            ChatMsg chatMsg = mListData.get(position);
            mAtDataList.add(chatMsg.getmUserID());
            String s = "@" + chatMsg.getmUserName() + " ";
            int start = mEtMessage.getText().toString().length();
            int end = start + s.length() - 1;
            mEtMessage.append(s);
            mHashMap.put(start, end);
        }
    };
    private MessageLongClickPopupWindow mPopupWindow;
    private MessageMoreDialog mMessageMoreDialog;
    private InputMethodManager mInputManager;
    /**
     * Distance from the end of the list back to the message that mentioned the user, taken from
     * ChatPeople.getAtCount; 0 means there is no pending mention chip.
     */
    private int atPostion;
    /**
     * Unread count captured on entry, only when it exceeds 10; used to size the first page and as
     * the target of the unread chip.
     */
    private int unreadCount;
    /**
     * User IDs mentioned in the current draft. If "all" is present, getAtDataList returns just
     * "all".
     */
    private List<String> mAtDataList = new ArrayList<>();

    /**
     * Mention spans in mEtMessage, keyed by start offset with the inclusive end offset as the
     * value; deleteAiTa uses them to delete a mention as one unit.
     */
    private HashMap<Integer, Integer> mHashMap = new HashMap<>();
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // All work waits until scrolling settles, so paging and chip updates do not run on
            // every scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                if (mListData.size() == 0) {
                    return;
                }
                // Positions include the progress-bar header at 0, so a first visible position of 0
                // means the user has scrolled to the very top.
                int firstVisibleItem = mIlvMessage.getFirstVisiblePosition();
                int lastVisibleItem = mIlvMessage.getLastVisiblePosition();
                if (firstVisibleItem == 0) {
                    // Compares what is loaded with the stored total for this conversation. For
                    // example, 20 loaded out of 45 stored shows the spinner and calls
                    // loadMoreMsgFromDB(20) to fetch the next older page.
                    int allCount = mMessageChatDB.queryAllCountByChatID(mListData.get(0).getUserID(), mListData.get(0).getChatType());
                    if (mAdapter.getCount() < allCount) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        loadMoreMsgFromDB(mAdapter.getCount());
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else if (lastVisibleItem == (mAdapter.getCount())) {
                    mTvNewMsg.setVisibility(View.GONE);
                    currentBtUnreadCount = 0;
                }
                // Hides the mention chip once the list has been scrolled up far enough. For
                // example, with 30 items and atPostion 5 the limit is 27, so the chip clears when
                // the first visible position drops below 27.
                if (atPostion > 0) {
                    if (mAdapter.getCount() - atPostion + 2 > firstVisibleItem) {
                        mTvAt.setVisibility(View.GONE);
                        atPostion = 0;
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    /**
     * The send button inside the face panel sends the draft exactly as btn_send does.
     */
    FaceFragment.OnFaceSendClickListener faceSendListener = new FaceFragment.OnFaceSendClickListener() {
        @Override
        public void OnFaceSendListener() {
            sendMessage();
        }
    };

    @Override
    @OnClick({R.id.btn_send, R.id.ib_face, R.id.ib_add, R.id.ib_voice, R.id.tv_new_msg, R.id.tv_unread_msg, R.id.tv_at, R.id.tip})
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.ib_face:
                showFace();
                changeToTextInput();
                break;
            case R.id.ib_add:
                showFile();
                break;
            case R.id.ib_voice:

                // A tag equal to isInputText means text mode is active, so the tap switches to
                // voice; otherwise it returns to text and raises the keyboard.
                if (isInputText == (boolean) mIbVoice.getTag()) {
                    changeToVoiceInput();
                } else {
                    changeToTextInput();
                    showInput();
                }
                break;
            case R.id.tv_unread_msg:
                // Scrolls to the oldest unread message, counted back from the end; for example, 50
                // items with 12 unread scroll to position 38.
                mIlvMessage.smoothScrollToPosition(mAdapter.getCount() - unreadCount);
                mTvUnreadMsg.setVisibility(View.GONE);
                break;
            case R.id.tv_new_msg:
                mIlvMessage.smoothScrollToPosition(mAdapter.getCount());
                mTvNewMsg.setVisibility(View.GONE);
                currentBtUnreadCount = 0;
                break;
            case R.id.tv_at:
                // Scrolls to the mentioned message the same way, then clears atPostion so the
                // scroll listener stops tracking it.
                mIlvMessage.smoothScrollToPosition(mAdapter.getCount() - atPostion);
                atPostion = 0;
                mTvAt.setVisibility(View.GONE);
                break;
            case R.id.tip:
                // Opens the location-sharing dialog for this conversation; alertDialog later
                // checks that dialog's static instance to decide whether leaving needs
                // confirmation.
                ActionShareLocationDialogFragment.enterActionShareLocationFragment(getSupportFragmentManager(), mTigaseID, mChatType, mChatPeople);
                break;
            default:
                break;
        }
    }

    /**
     * The tag is set back to the text-mode value, and the send or add button is chosen by whether
     * the draft is empty, the same rule afterTextChanged applies.
     */
    private void changeToTextInput() {
        mIbVoice.setImageResource(R.drawable.message_chat_voice_selector);
        mIbVoice.setTag(isInputText);
        mEtMessage.setVisibility(View.VISIBLE);
        mArbRecord.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mEtMessage.getText().toString())) {
            mBtnSend.setVisibility(View.VISIBLE);
            mIbAdd.setVisibility(View.GONE);
        } else {
            mBtnSend.setVisibility(View.GONE);
            mIbAdd.setVisibility(View.VISIBLE);
        }
    }

    private void changeToVoiceInput() {
        mIbVoice.setImageResource(R.drawable.message_chat_keyboard_selector);
        // The negated tag marks voice mode, which the ib_voice click handler tests.
        mIbVoice.setTag(!isInputText);

        mBtnSend.setVisibility(View.GONE);
        mIbAdd.setVisibility(View.VISIBLE);
        // Pending mention IDs are dropped while the draft field is hidden.
        mAtDataList.clear();
        mEtMessage.setVisibility(View.GONE);
        mArbRecord.setVisibility(View.VISIBLE);
        // Closes whichever of the panel or the keyboard is up, so the record button sits at the
        // bottom of the screen.
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        }
    }

    /**
     * isDelete is set in onTextChanged when an edit removed characters. isDeleting marks an edit
     * made by deleteAiTa itself (or by sendMessage's clear), so the watcher's nested callback only
     * resets the flag.
     */
    boolean isDelete;
    boolean isDeleting;

    TextWatcher textChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only group-type chats (groupchat, circlechat, activitychat) open the member picker,
            // and only on insertions (count > before), so backspacing to leave a trailing "@" does
            // not reopen it.
            if ((mChatType.equals("groupchat") || mChatType.equals("circlechat") || mChatType.equals("activitychat")) && s.toString()
                    .endsWith("@") && count > before) {
                Intent intent = new Intent(MessageChatActivity.this, ChatRoomAtMembersActivity.class);
                intent.putExtra("id_group", mUserID);
                intent.putExtra("chatType", mChatType);
                startActivityForResult(intent, AITA_PEOPLE);
            }
            // Saved for afterTextChanged, which passes control to deleteAiTa with the direction of
            // the edit.
            if (count < before) {
                isDelete = true;
            } else {
                isDelete = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The send button replaces the add button whenever the draft is non-empty, and the add
            // button returns when it empties.
            if (s.length() > 0) {
                if (mBtnSend.getVisibility() != View.VISIBLE) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIbAdd.setVisibility(View.GONE);
                }
            } else {
                if (mBtnSend.getVisibility() == View.VISIBLE) {
                    mBtnSend.setVisibility(View.GONE);
                }
                mIbAdd.setVisibility(View.VISIBLE);
            }
            deleteAiTa(s);
        }
    };

    // Removes a whole @mention when the caret sits inside one that is being deleted
    private void deleteAiTa(Editable s) {
        // Deletion branch: if the caret lands inside a recorded span, the rest of that mention to
        // the left of the caret is removed. For example, in "hi@Ann " with span 2 to 6,
        // backspacing the space leaves the caret at 6, so 2 to 6 is deleted and the draft becomes
        // "hi".
        if (isDelete) {
            if (!isDeleting) {
                int selectionStart = mEtMessage.getSelectionStart();
                Set<Integer> integers = mHashMap.keySet();
                for (int i : integers) {
                    int start = i;
                    int end = mHashMap.get(i);
                    if (selectionStart >= start && selectionStart <= end) {
                        // Set before the delete call, because Editable.delete fires the watcher
                        // again; the nested pass then takes the else branch and clears the flag.
                        isDeleting = true;
                        mEtMessage.getText().delete(start, selectionStart);
                        mHashMap.remove(start);
                        // Returning right after removing from the map keeps the loop from
                        // continuing over a key set that has just changed.
                        return;
                    }
                }
            } else {
                isDeleting = false;
            }

        } else {
            // Typing inside a mention span drops that span, so the edited text is no longer
            // deleted as a whole.
            int selectionStart = mEtMessage.getSelectionStart();
            Set<Integer> integers = mHashMap.keySet();
            for (int i : integers) {
                int start = i;
                int end = mHashMap.get(i);
                if (selectionStart >= start && selectionStart <= end) {
                    mHashMap.remove(start);
                    return;
                }
            }
        }
        // Only reached when no span matched. An empty draft drops all spans, which is how
        // sendMessage's clear also resets them.
        if (s == null || s.length() == 0) mHashMap.clear();

    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.et_message:
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!isInputShow) {
                                showSoftInput();
                            }
                        }
                        break;
                    // Tapping the message list closes the keyboard and any bottom panel, so the
                    // conversation gets the full height back.
                    case R.id.ilv_message:
                        if (isInputShow) {
                            hideSoftInput();
                        }
                        if (isFaceShow || isFileShow) {
                            dismissBottomView();
                            isFaceShow = false;
                            isFileShow = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    AudioRecordButton.RecordCompleteListener recordCompleteListener = new AudioRecordButton.RecordCompleteListener() {
        @Override
        public void recordComplete(File audioFile, String path, int duration) {
            // The recorded file's path and duration go to the presenter with the current
            // conversation record; the File argument itself is not used here.
            mvpPresenter.sendVoice(path, duration, mChatPeople);
        }

        @Override
        public boolean getRecordPerssion() {
            // Lets the record button check the microphone permission, and request it if missing,
            // before it starts recording.
            return MessageChatActivity.this.getRecordPerssion();
        }
    };

    KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int ow, int oh) {
            // KeyBoardLayout reports new and old sizes; a shrinking height means the keyboard or a
            // panel has taken space.
            if (h < oh) {
                // Only a shrink while no panel is open comes from the keyboard. Heights over 200
                // px are kept and persisted; for example, an old height of 1800 and a new one of
                // 1050 store 750.
                if (!isFaceShow && !isFileShow) {
                    int height = oh - h;
                    LogUtil.i("MessageChatActivity", "键盘高度：height=" + height);
                    if (defaultHeight != height) {
                        if (height > 200) {
                            defaultHeight = height;
                            mPreferencesUtil.put(getApplicationContext(), "SoftInputHeight", defaultHeight);
                        }
                    }
                }
                // Keeps the newest message in view while the keyboard or a panel is open.
                if (isInputShow || isFileShow || isFaceShow) {
                    scrollListViewToBottom();
                }
                LogUtil.v("InPutMethod", "输入法高度：height=" + (oh - h));
            } else if (oh != 0) {
                isInputShow = false;
            }
        }
    };

    FileFragment.OnFileFragmentResultListener fileResultListener = new FileFragment.OnFileFragmentResultListener() {
        @Override
        public void fileFragmentResult(int type, final Object data) {
            switch (type) {
                case FileFragment.CHOOSE_SYSTEM_PICTURE:
                    LogUtil.i("MessageChatActivity", "发送图片，图片地址：path=" + data);
                    // The picked picture's path goes straight to the presenter, and the file panel
                    // closes afterwards.
                    mvpPresenter.sendImg((String) data, mChatPeople);
                    if (isFileShow) {
                        dismissBottomView();
                    }
                    break;
                case FileFragment.SEND_VIDEO:
                    // sendVideo runs on a new thread instead of the UI thread, and the panel stays
                    // open in this case.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mvpPresenter.sendVideo((String) data, mChatPeople);
                        }
                    }).start();
                    break;
                case FileFragment.SEND_POSITION:
                    // A location result arrives as an Intent carrying "location", "address" and
                    // "img_path" extras. A null result sends nothing.
                    if (data == null) {
                        return;
                    }
                    Intent intent = (Intent) data;
                    String latLng = intent.getStringExtra("location");
                    String address = intent.getStringExtra("address");
                    String imagePath = intent.getStringExtra("img_path");
                    mvpPresenter.sendPosition(latLng, address, imagePath, mChatPeople);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }

    /**
     * Overload for callers without a photo; the photo extra is then null and setChatPeopleInfo
     * stores a null photo on a newly created record.
     */
    public static void enterMessageChatActivity(Context context, String uid, String chatType, String tigaseID, String nick_name) {
        enterMessageChatActivity(context, uid, chatType, tigaseID, nick_name, null);
    }

    public static void enterMessageChatActivity(Context context, String uid, String chatType, String tigaseID, String nick_name, String photo) {
        // These extra keys are read back by displayView; onNewIntent reads the same keys except
        // the photo.
        Intent intent = new Intent(context, MessageChatActivity.class);
        intent.putExtra(Constants.USER_ID, uid);
        intent.putExtra("chatType", chatType);
        intent.putExtra("tigaseID", tigaseID);
        intent.putExtra("nick_name", nick_name);
        intent.putExtra(Constants.USER_PHOTO, photo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_chat);
        mBind = ButterKnife.bind(this);
        EventBusUtils.register(this);
        mPreferencesUtil = sharedPreferencesUtil;
        mMessageChatDB = MessageChatDB.getInstance();
        mChatPeopleDB = ChatPeopleDB.getInstance();
        AndroidBug5497Workaround.assistActivity(this);
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is the size change
        // resizeListener measures. STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        displayView(false);
        // displayView has set mChatPeople through setChatPeopleInfo, which creates a record when
        // none is stored, so it is not null here.
        initMsg(mChatPeople.getUserID(), mChatPeople.getChatType());
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The back image follows the same precedence as onBackPressed, apart from multi-select
        // mode: close a panel, else the keyboard, else confirm ending location sharing, else
        // finish.
        setBackImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFaceShow || isFileShow) {
                    dismissBottomView();
                } else if (isInputShow) {
                    hideSoftInput();
                } else {
                    if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
                        alertDialog();
                    } else {
                        finish();
                    }
                }
            }
        });

        mTbTitle.setRightBtnVisible(true);
        setToolbarClick();
        mArbRecord.setRecordCompleteListener(recordCompleteListener);
        mKbRootLayout.setOnResizeListener(resizeListener);
        mIbVoice.setTag(isInputText);
        mEtMessage.setOnTouchListener(touchListener);
        mEtMessage.addTextChangedListener(textChange);
        mIlvMessage.setOnTouchListener(touchListener);
        // Item positions include the header view, so position - 1 indexes mListData. The model's
        // checked flag is toggled along with both checkboxes, and the delete action in the
        // more-dialog reads that flag.
        mIlvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag) {
                    CheckBox left = (CheckBox) view.findViewById(R.id.checkBoxLeft);
                    left.setChecked(!left.isChecked());
                    CheckBox right = (CheckBox) view.findViewById(R.id.checkBoxRight);
                    right.setChecked(!right.isChecked());
                    mListData.get(position - 1).setChecked(!mListData.get(position - 1).isChecked());
                }
            }
        });
        // Order matters: index 0 is the face panel and index 1 the file panel, matching the
        // addBottomView(0) and addBottomView(1) calls.
        mListFragment = new ArrayList<>();
        FaceFragment faceFragment = new FaceFragment();
        faceFragment.bindEditText(mEtMessage);
        faceFragment.setFaceSendButtonShow(true, faceSendListener);
        mListFragment.add(faceFragment);
        mFileFragment = new FileFragment();
        mFileFragment.setOnFileFramentResultListener(fileResultListener);
        mListFragment.add(mFileFragment);
        mListData = new ArrayList<>();
        mAdapter = new MessageChatAdapter(MessageChatActivity.this, mListData, getIntent().getStringExtra(Constants.USER_ID));
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_message_chat_listview_head, null);
        mProgressBar = (ProgressBar) headView.findViewById(R.id.activity_message_chat_listview_head_progressbar);
        mProgressBar.setVisibility(View.GONE);
        // The header must be added before setAdapter on older ListView versions. It shifts every
        // list position by one, which the scroll, click and receiver code all account for.
        mIlvMessage.addHeaderView(headView, null, false);
        mIlvMessage.setSelection(mAdapter.getCount());
        mIlvMessage.setAdapter(mAdapter);
        mIlvMessage.setOnScrollListener(scrollListener);
        mAdapter.setonMessageSendFailedListener(msgSendFailedListener);
        mAdapter.setOnMessageLongClickListener(popListener);

        // The presenter and the withdraw and resend paths share the same XMPP connection helper.
        mConfig = XmppConnectionUtils.getInstence(this);
        mvpPresenter.setConfig(mConfig);
        mBroadCast = new ReceiveChatMsgBroadCast();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("newMessageReceiver");
        mIntentFilter.addAction("eyed.confirmMessageReceiver");
        mIntentFilter.addAction("eyed.message.sendfail");
        mIntentFilter.addAction("eyed.message.withdraw");
        // On Android 13 and later the receiver is registered as not exported. Older versions
        // instead require senders to hold the app's message broadcast permission; either way it is
        // unregistered in onDestroyMethod.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadCast, mIntentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadCast, mIntentFilter, XmppConstants.MESSAGE_BROADCAST_PERMISSION, null);
        }
    }

    private void setToolbarClick() {
        mTbTitle.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
                    alertDialog();
                } else {
                    finish();
                }
            }
        });
        mTbTitle.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // One-to-one chats open personal settings. Group-type chats open the member list,
                // passing whether the cached group's type is 0.
                if ("chat".equals(mChatType) || "pointCat".equals(mChatType)) {
                    PersonalSettingActivity.enterMessagePersionSettingActivity(MessageChatActivity.this, mUserID, mChatType, mChatName);
                } else if ("groupchat".equals(mChatType) || "circlechat".equals(mChatType) || "activitychat".equals(mChatType)) {
                    mGroupData = GroupDB.getInstance().getGroupData(mUserID);
                    // When the group is not cached, the tap only requests the room list and
                    // re-reads GroupDB. The member screen opens on a later tap once the group is
                    // found.
                    if (mGroupData == null) {
                        HttpGroupUtils.httpGetAllMucRooms();
                        mGroupData = GroupDB.getInstance().getGroupData(mUserID);
                    } else {
                        ChatRoomMemberActivity.enterChatRoomMemberActivity(MessageChatActivity.this, mTigaseID, mChatType, mGroupData.getGroupType() == 0);
                    }

                } else if ("nearchat".equals(mChatType)) {
                    // The nearby-chat popup and its MatchesManagerClick handler are built on first
                    // use and reused, and the handler dismisses the popup after an item click.
                    if (mWindow == null) {
                        mWindow = new NearMorePopupWindow(MessageChatActivity.this);
                        mWindow.setOnItemClickListener(new MatchesManagerClick(MessageChatActivity.this, mUserID, mChatName, new MatchesManagerClick.IsItemClickListener() {
                            @Override
                            public void onClick() {
                                mWindow.dismiss();
                            }
                        }));
                    }
                    mWindow.showPopupWindow(mTbTitle.getRightArrow());
                }
            }
        });
        mTbTitle.setRightTwoBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second toolbar button leads to the circle's home page or the activity page,
                // depending on the chat type.
                if ("circlechat".equals(mChatType)) {
                    CircleHomeActivity.enterCircleHomeActivity(MessageChatActivity.this, mTigaseID);
                } else if ("activitychat".equals(mChatType)) {
                    ActionHomeNewActivity.start(MessageChatActivity.this, mTigaseID, mChatName);
                }
            }
        });
    }

    private void displayView(boolean isNewIntent) {

        mTbTitle.setTileMaxLength(10);
        // With isNewIntent true, onNewIntent has already set the fields; getIntent() would still
        // return the original intent, because setIntent is not called.
        if (!isNewIntent) {
            Intent intent = getIntent();
            mUserID = intent.getStringExtra(Constants.USER_ID);
            mChatName = intent.getStringExtra("nick_name");
            mChatType = intent.getStringExtra("chatType");
            mTigaseID = intent.getStringExtra("tigaseID");
            mUserPhoto = intent.getStringExtra(Constants.USER_PHOTO);
        }
        LogUtil.i("MessageChatActivity", "传递过来消息的参数：mUserID=" + mUserID + ",mChatType=" + mChatType + ",mTigaseID=" + mTigaseID);
        // mChatPeople must exist before mFileFragment and the group-button logic below read it.
        setChatPeopleInfo(mUserID, mChatType);

        mFileFragment.setRoomName(mTigaseID, mChatType, mChatPeople);
        if ("chat".equals(mChatType) || "pointCat".equals(mChatType)) {
            mTbTitle.setRightBtnResource(R.drawable.news_icon_mine);
        } else if ("nearchat".equals(mChatType)) {
            mTbTitle.setRightBtnResource(R.drawable.page_icon_mmore);
        } else if ("groupchat".equals(mChatType) || "circlechat".equals(mChatType) || "activitychat".equals(mChatType)) {
            // Group-type chats show their buttons only while hasDeleted is "0", and plain
            // groupchat never shows the second (home) button. The DISSOLVE_GROUP and
            // MESSAGE_ADD_TO_GROUP events change hasDeleted later.
            if (mChatPeople != null) {
                if ("0".equalsIgnoreCase(mChatPeople.getHasDeleted())) {
                    mTbTitle.setRightBtnVisible(true);
                    mTbTitle.setRightBtnResource(R.drawable.news_icon_group);
                    mTbTitle.setRightTwoBtnVisible(!"groupchat".equals(mChatType));
                    mTbTitle.setRightTwoBtnResource(R.drawable.news_icon_home);
                } else {
                    mTbTitle.setRightBtnVisible(false);
                    mTbTitle.setRightTwoBtnVisible(false);
                }
            }
        }
    }

    /**
     * Clears the message notification and publishes to XmppService's static fields that the app
     * runs, that a chat is on screen, and which conversation it is. addOneMsg reads
     * isChatActivityShow, and onDestroyMethod clears currentChater.
     */
    private void setNotication() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(XmppConstants.NOTIFY_ID);
        XmppService.isAPPRunning = true;
        XmppService.isChatActivityShow = true;
        XmppService.currentChater = mUserID;
    }

    private void setChatPeopleInfo(String userId, final String chatType) {
        mChatPeople = ChatPeopleDB.getInstance().queryByUserID(userId, chatType);
        if (mChatPeople != null) {
            // A pending mention takes precedence over the unread chip. Unread counts of 10 or
            // fewer show no chip and leave unreadCount at 0.
            atPostion = mChatPeople.getAtCount();
            if (atPostion > 0) {
                mTvAt.setVisibility(View.VISIBLE);
            } else if (mChatPeople.getUnreadCount() > 10) {
                unreadCount = mChatPeople.getUnreadCount();
                mTvUnreadMsg.setVisibility(View.VISIBLE);
                mTvUnreadMsg.setText(mChatPeople.getUnreadCount() + "条未读消息");
            }
        } else {
            mChatPeople = new ChatPeople();
            mChatPeople.setTigaseID(mTigaseID);
            mChatPeople.setUserID(userId);
            mChatPeople.setChatType(chatType);
            mChatPeople.setChatPhoto(mUserPhoto);
            if (!TextUtils.isEmpty(mChatName)) {
                mChatPeople.setChatName(mChatName);
            } else {
                mChatPeople.setChatName(userId);
            }
            LogUtil.d("聊天界面", "聊天界面：ChatPeopleDB中未查询到数据");
        }
        // The stored at-count is set to -1 before saving, while atPostion keeps the value read
        // above for this visit.
        mChatPeople.setAtCount(-1);
        // The saved record returned by the callback replaces mChatPeople. Only "chat"
        // conversations prefer the remark name for the title.
        mChatPeopleDB.saveOrUpdateSingleInstance(mChatPeople, new OnDBResultListener() {

            @Override
            public void onDbResult(Object result) {
                mChatPeople = (ChatPeople) result;
                String name = mChatPeople.getChatName();
                String remarkName = mChatPeople.getRemark();
                if ("chat".equalsIgnoreCase(chatType)) {
                    if (!TextUtils.isEmpty(remarkName)) {
                        mTbTitle.setToolbarTitle(remarkName);
                    } else {
                        mTbTitle.setToolbarTitle(name);
                    }
                } else {
                    mTbTitle.setToolbarTitle(name);
                }
            }
        });
    }

    private void addOneMsg(ChatMsg chatMsg) {


        LogUtil.i("LHT", "oneMessage " + chatMsg.toString());
        // Earlier messages from the same sender take on the new message's avatar and names, so the
        // list shows the sender's latest profile.
        for (ChatMsg data : mListData) {
            if (!TextUtils.isEmpty(data.getmUserID()) && data.getmUserID().equals(chatMsg.getmUserID())) {
                data.setPersonavatar(chatMsg.getPersonavatar());
                data.setUserName(chatMsg.getUserName());
                data.setmUserName(chatMsg.getmUserName());
            }
        }
        mListData.add(chatMsg);
        mAdapter.notifyDataSetChanged();

        // Layout has not caught up with notifyDataSetChanged yet, and the header shifts positions,
        // so the previous last item sits at mAdapter.getCount() - 1. A match means the user was at
        // the bottom, and the list follows the new message.
        if (mIlvMessage.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            mIlvMessage.setSelection(mAdapter.getCount());
        } else {
            // The counter still increases while the screen is stopped, but the chip is only
            // updated while XmppService reports the chat as shown.
            currentBtUnreadCount++;
            if (!XmppService.isChatActivityShow) {
                return;
            }
            mTvNewMsg.setText(currentBtUnreadCount + "条新消息");
            mTvNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every caller passes the chat type as roomId. The page of 20 grows to reach the mentioned or
     * first unread message; for example, atPostion 35 loads 35 messages so the mention is in
     * memory.
     */
    private void initMsg(String userId, String roomId) {
        int limit = 20;
        if (atPostion > limit) {
            limit = atPostion;
        } else if (unreadCount > limit) {
            limit = unreadCount;
        }
        List<ChatMsg> msg = mMessageChatDB.queryByLimitCount(userId, roomId, 0, limit);
        if (msg != null && msg.size() > 0) {
            mListData.clear();
            mListData.addAll(msg);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                if (atPostion > 0) {
                    // The mentioned message sits atPostion places from the end; for example, 35
                    // loaded and atPostion 3 give index 32. The chip names its sender, preferring
                    // getmUserName over getUserName.
                    if (mListData.get(mListData.size() - atPostion) != null) {
                        if (mListData.get(mListData.size() - atPostion).getmUserName() == null) {
                            mTvAt.setText(mListData.get(mListData.size() - atPostion).getUserName() + "@了你");
                        } else {
                            mTvAt.setText(mListData.get(mListData.size() - atPostion).getmUserName() + "@了你");
                        }

                    }

                }
            }
        } else if (msg.size() == 0 && mListData.size() > 0) {
            mListData.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (roomId.equals("groupchat") || roomId.equals("circlechat")
                || roomId.equals("activitychat")) {
            mGroupData = GroupDB.getInstance().getGroupData(userId);
            if (mGroupData == null) {
                mGroupData = GroupDB.getInstance().getGroupData(userId);
            }
        }
        String name = mChatPeople.getChatName();
        String remarkName = mChatPeople.getRemark();
        if ("chat".equalsIgnoreCase(roomId)) {
            if (!TextUtils.isEmpty(remarkName)) {
                mTbTitle.setToolbarTitle(remarkName);
            } else {
                mTbTitle.setToolbarTitle(name);
            }
        } else {
            mTbTitle.setToolbarTitle(name);
        }

        // Every load ends scrolled to the newest message.
        mIlvMessage.setSelection(mAdapter.getCount());
        if (firstEnter) {
            firstEnter = false;
        }
    }

    /**
     * If the face panel is open, the file fragment swaps in at the same height. If the keyboard is
     * open, the list is frozen, the keyboard hidden and the panel shown, then the list weight is
     * released 200 ms later. Otherwise the panel simply opens. Tapping again while it is open
     * closes it.
     */
    private void showFile() {
        if (isFileShow) {
            dismissBottomView();
            isFileShow = false;
        } else {
            if (isFaceShow) {
                showBottomView(true);
                lockContentHeight();
                addBottomView(1);
                isFaceShow = false;
                isFileShow = true;
                unlockContentHeightDelayed();
            } else if (isInputShow) {
                lockContentHeight();
                showBottomView(false);
                hideSoftInput();
                addBottomView(1);
                isFileShow = true;
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    public void run() {
                        ((LinearLayout.LayoutParams) mFlList.getLayoutParams()).weight = 1.0F;
                        showBottomView(true);
                    }
                }, 200);
            } else {
                showBottomView(true);
                addBottomView(1);
                isFileShow = true;
            }
        }
        scrollListViewToBottom();
    }

    /**
     * Mirrors showFile for the face fragment (index 0), including the toggle-off when the face
     * panel is already open.
     */
    private void showFace() {
        if (isFaceShow) {
            dismissBottomView();
            isFaceShow = false;
        } else {
            if (isFileShow) {
                showBottomView(false);
                lockContentHeight();
                addBottomView(0);
                isFaceShow = true;
                isFileShow = false;
                unlockContentHeightDelayed();
            } else if (isInputShow) {
                lockContentHeight();
                hideSoftInput();
                showBottomView(false);
                addBottomView(0);
                isFaceShow = true;
                unlockContentHeightDelayed();
            } else {
                showBottomView(false);
                addBottomView(0);
                isFaceShow = true;
            }
        }
        scrollListViewToBottom();
    }

    /**
     * Focuses the field and raises the keyboard 100 ms later from a Timer thread. isInputShow is
     * set at once rather than when the keyboard actually appears.
     */
    private void showInput() {

        mEtMessage.setFocusable(true);
        mEtMessage.setFocusableInTouchMode(true);
        mEtMessage.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtMessage, 0);
            }
        }, 100);
        isInputShow = true;

    }

    /**
     * The panel space is kept at keyboard height and the list frozen if a panel was open. Flag 2
     * is InputMethodManager.SHOW_FORCED. The panel then collapses, and the list weight is released
     * about 400 ms later: the 200 ms post plus unlockContentHeightDelayed's own 200 ms.
     */
    private void showSoftInput() {

        showBottomView(false);
        if (isFaceShow || isFileShow) {
            lockContentHeight();
        }
        LogUtil.e("MessageChatActivity", "显示输入法");
        mInputManager.showSoftInput(mEtMessage, 2);
        isInputShow = true;
        dismissBottomView();
        mEtMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeightDelayed();
            }
        }, 200L);
    }

    private void hideSoftInput() {

        mInputManager.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0);
        isInputShow = false;

    }


    /**
     * The panel takes the saved keyboard height (600 px when none is stored), so swapping between
     * keyboard and panel does not move the input bar. The showFileMode argument does not affect
     * the result.
     */
    private void showBottomView(boolean showFileMode) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlBottom.getLayoutParams();
        defaultHeight = (Integer) mPreferencesUtil.get(getApplicationContext(), "SoftInputHeight", 600);
        params.height = defaultHeight;
        mFlBottom.requestLayout();
        LogUtil.i("显示底部布局","底部布局高度：height="+defaultHeight);
    }

    /**
     * Collapses the panel area to 0 and clears both panel flags, so callers need not reset them.
     */
    private void dismissBottomView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlBottom.getLayoutParams();
        params.height = 0;
        mFlBottom.requestLayout();
        LogUtil.i("第二界面","底部界面消失"+params.height);
        isFaceShow = false;
        isFileShow = false;
    }

    /**
     * Freezes the list at its current pixel height with weight 0, so it does not jump while the
     * keyboard and a panel trade places. It does not request layout itself; the caller's next
     * layout change applies it.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlList.getLayoutParams();
        params.height = mFlList.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Releases the freeze 200 ms later, after the keyboard or panel change has been laid out.
     */
    private void unlockContentHeightDelayed() {
        mEtMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mFlList.getLayoutParams()).weight = 1.0F;
            }
        }, 200);
    }

    /**
     * Adds a fragment to mFlBottom the first time it is needed, then hides the previous one and
     * shows the requested one. The first call only records the index, and repeating the current
     * index changes nothing but the commit.
     */
    private void addBottomView(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!mListFragment.get(position).isAdded()) {
            ft.add(R.id.fl_bottom, mListFragment.get(position));
        }
        if (currentPosition >= 0) {
            if (currentPosition != position) {
                ft.hide(mListFragment.get(currentPosition));
                ft.show(mListFragment.get(position));
                currentPosition = position;
            }
        } else {
            currentPosition = position;
        }
        ft.commit();
    }

    private void loadMoreMsgFromDB(int start) {
        // Fetches the next 20 older messages from offset start (the count already loaded), appends
        // them and sorts the whole list by ascending time, which moves them to the top.
        List<ChatMsg> list = mMessageChatDB.queryByLimitCount(mUserID, mChatType, start, 20);
        LogUtil.d("MessageChatActivity", "查询到的数据数量：size=" + list.size());
        mListData.addAll(list);
        LogUtil.d("MessageChatActivity", "聊天数据总数量：size=" + mListData.size());
        Collections.sort(mListData, new Comparator<ChatMsg>() {
            public int compare(ChatMsg un1, ChatMsg un2) {
                return un1.getTime() >= un2.getTime() ? 1 : -1;
            }
        });
        mAdapter.notifyDataSetChanged();
        // Selecting position list.size() keeps the previously top message near the top of the
        // screen instead of jumping to the oldest one.
        mIlvMessage.setSelection(list.size());
    }

    private void sendMessage() {

        String msg = mEtMessage.getText().toString();
        // Drafts that are empty after trimming are rejected with a toast; otherwise the untrimmed
        // text is sent.
        if (!TextUtils.isEmpty(msg.trim())) {
            // Makes the clear that follows look like deleteAiTa's own nested edit, so the flag is
            // reset and the empty-draft check clears all mention spans.
            isDeleting = true;
            mEtMessage.setText("");
            mvpPresenter.sendText(msg, mChatPeople);

        } else {
            ToastUtil.showShort(this, "您不能发送空消息");
        }
    }

    /**
     * Joins the mentioned IDs with commas: ["u1","u2"] gives "u1,u2", any list containing "all"
     * gives "all", and an empty list gives "".
     */
    private String getAtDataList() {
        if (mAtDataList.contains("all")) {
            return "all";
        } else {
            if (mAtDataList.size() > 0) {
                String string = "";
                for (int i = 0; i < mAtDataList.size(); i++) {
                    if (i == 0) {
                        string = mAtDataList.get(i);
                    } else {
                        string += "," + mAtDataList.get(i);
                    }
                }
                return string;
            }
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("MessageChatActivity", "聊天界面返回数据：requestCode=" + requestCode + "，resultCode=" + resultCode);
        switch (requestCode) {
            case GROUP_INFO_ACTIVITY_CODE:
                finish();
                break;
            case AITA_PEOPLE:
                if (data == null) {
                    return;
                }
                // The picker returns the chosen member's name and user ID. A null result or an
                // empty name adds nothing.
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    String s = name + " ";
                    String userId = data.getStringExtra("userId");
                    mAtDataList.add(userId);
                    // The span starts at the "@" already typed, one character before the end. For
                    // draft "hi @" (length 4) and "Ann ", start is 3 and end is 7, covering "@Ann
                    // ".
                    int start = mEtMessage.getText().toString().length() - 1;
                    int end = start + s.length();
                    mEtMessage.append(s);
                    mHashMap.put(start, end);
                }
                break;
            case EXIT_SHARE_LOCATION:

                // If only one occupant remains in the sharing room, an end-of-sharing notice is
                // sent. The room is then left without deleting its stored data.
                if (mFileFragment != null && XmppGroupService.getInstence()
                        .getOccupantsCount(mFileFragment.getRoomName()) == 1) {
                    mvpPresenter.sendText("共享位置已经结束", mChatPeople, "endsharelocation");
                }

                if (mFileFragment != null && !TextUtils.isEmpty(mFileFragment.getRoomName())) {
                    XmppGroupService.getInstence().leaveMucAndNotDeleteDb(mFileFragment.getRoomName());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void addMsgUpdate(ChatMsg msg) {
        // addMsgUpdate and addChatMsg do the same work: append, persist, then refresh and scroll
        // through scrollListViewToBottom.
        mListData.add(msg);
        mMessageChatDB.saveSingleData(msg);
        scrollListViewToBottom();
    }

    @Override
    public void addChatMsg(ChatMsg msg) {
        mListData.add(msg);
        mMessageChatDB.saveSingleData(msg);
        scrollListViewToBottom();
    }

    @Override
    public String getAt() {
        // Reading the mentions consumes them, so a second call returns "".
        String s = getAtDataList();
        mAtDataList.clear();
        return s;
    }

    private void scrollListViewToBottom() {
        // Runs through ThreadManager.executeOnUiThread so that callers off the UI thread can use
        // it safely.
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mIlvMessage != null) {
                    mAdapter.notifyDataSetChanged();
                    mIlvMessage.setSelection(mAdapter.getCount());
                }
            }
        });
    }

    @Override
    protected void onPauseMethod() {
        // The keyboard is hidden when the screen pauses, so isInputShow does not stay true while
        // the screen is away.
        if (isInputShow) {
            hideSoftInput();
        }
    }

    @Override
    protected void onStartMethod() {
        super.onStartMethod();
        // isChatActivityShow is true from start to stop; addOneMsg uses it to decide whether to
        // update the new-message chip.
        XmppService.isChatActivityShow = true;
    }

    @Override
    protected void onResumeMethod() {
        LogUtil.e("MessageChatActivity", "聊天界面：onResumeMethod()");
        // Opening the chat marks its messages read and removes the pending notification.
        mChatPeopleDB.resetUnreadCount(mUserID, mChatType);
        setNotication();
        if (firstEnter) {
            firstEnter = false;
        } else {
            mAdapter.notifyDataSetChanged();
            // Later resumes refresh the list and follow new messages only if the user was already
            // at the bottom.
            if (mIlvMessage.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                mIlvMessage.setSelection(mAdapter.getCount());
            }
        }
        // With no keyboard height stored yet, the keyboard is raised so resizeListener can measure
        // it and store it for the panels.
        if((int)(mPreferencesUtil.get(getApplicationContext(), "SoftInputHeight", 0)) == 0){
            showInput();
        }
    }

    /**
     * EventBus delivers this callback on the main thread, so it may touch views directly. Code 11
     * finishes the chat just as MESSAGE_CHAT_ACTIVITY_FINISH does.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 11:
                finish();
                break;
            case EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE:
                mListData.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH:
                finish();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME:
                String name = event.getData();
                mChatName = name;
                mChatPeople.setChatName(name);
                mTbTitle.setToolbarTitle(name);
                break;
            case EventBusUtils.EventCode.DISSOLVE_GROUP:
            case EventBusUtils.EventCode.ACTION_DIS_SUCCESSFUL:
                // Dissolution marks the record as deleted and hides both toolbar buttons, matching
                // what displayView shows for hasDeleted other than "0".
                if (null != mChatPeople) {
                    mChatPeople.setHasDeleted("1");
                }
                if (mTbTitle != null) {
                    mTbTitle.setRightBtnVisible(false);
                    mTbTitle.setRightTwoBtnVisible(false);
                }
                break;
            case EventBusUtils.EventCode.NOTIFY_MESSAGECHAT_REMARKS:
                String remark1 = event.getData();
                mChatPeople.setRemark(remark1);
                break;
            case EventBusUtils.EventCode.DELETE_FRIEND:
                finish();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_:
                // Ownership transfer sets the cached group's type to 1, which the next member-list
                // tap passes as the non-zero case.
                mGroupData.setGroupType(1);
                break;
            case EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED:
                mChatName = event.getData();
                mChatPeople.setRemark(mChatName);
                mTbTitle.setToolbarTitle(!TextUtils.isEmpty(mChatPeople.getRemark()) ? mChatPeople.getRemark() : mChatPeople.getChatName());
                break;
            case EventBusUtils.EventCode.MESSAGE_ADD_TO_GROUP:
                if (null != mChatPeople) {
                    mChatPeople.setHasDeleted("0");
                }
                break;
            case EventBusUtils.EventCode.START_CHAT_MAP:
                // Only the first occupant of the sharing room posts the start-of-sharing tip.
                if (mFileFragment != null && XmppGroupService.getInstence()
                        .getOccupantsCount(mFileFragment.getRoomName()) == 1) {
                    mvpPresenter.sendText("我发起了位置共享", mChatPeople, "sharelocationtip");
                }
                break;
            case EventBusUtils.EventCode.SHARE_LOCATION_TIP:
                String startName = event.getData();
                mTip.setText(startName + "正在共享位置");
                mTip.setVisibility(View.VISIBLE);
                break;
            case EventBusUtils.EventCode.FINISH_SHARE_LOCATION:
                // Clears the sharing tip, then follows the same end-and-leave steps as the
                // EXIT_SHARE_LOCATION result. alertDialog posts this event.
                mTip.setText("");
                mTip.setVisibility(View.GONE);
                if (mFileFragment != null && XmppGroupService.getInstence()
                        .getOccupantsCount(mFileFragment.getRoomName()) == 1) {
                    mvpPresenter.sendText("共享位置已经结束", mChatPeople, "endsharelocation");
                }

                if (mFileFragment != null && !TextUtils.isEmpty(mFileFragment.getRoomName())) {
                    XmppGroupService.getInstence().leaveMucAndNotDeleteDb(mFileFragment.getRoomName());
                }
                break;
            case EventBusUtils.EventCode.CANCEL_PAIR:
                if (null != mChatPeople) {
                    ToastUtil.showShort(MyApplication.getInstance().getApplicationContext(), getString(R.string.message_chat_activity_unbind));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(DeleteMemberEvent events) {
        // The event carries messages built elsewhere; they are appended to the end of the list
        // without being persisted here.
        ArrayList<ChatMsg> msgList = events.msgList;
        if (mListData != null) {
            mListData.addAll(msgList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(AtMultiPeopleEvent event) {
        ArrayList<String> nameList = event.memberNames;
        ArrayList<String> IdList = event.memberIds;

        // Names and IDs are paired by index. A missing or empty list on either side adds nothing.
        if (nameList == null || nameList.size() == 0 || IdList == null || IdList.size() == 0) {
            return;
        }

        for (int i = 0; i < nameList.size(); i++) {

            String name = nameList.get(i);
            String id = IdList.get(i);

            if (!TextUtils.isEmpty(name)) {
                mAtDataList.add(id);
                // Names are appended as given, with no "@" or space added, and each span starts
                // one character before the old end, as in the picker result.
                int start = mEtMessage.getText().toString().length() - 1;
                int end = start + name.length();
                mEtMessage.append(name);
                mHashMap.put(start, end);
            }
        }
    }

    @Override
    protected void onStopMethod() {
        XmppService.isChatActivityShow = false;
    }

    @Override
    protected void onDestroyMethod() {
        // Stops voice playback, unbinds views and unregisters the receiver registered in initView,
        // and clears currentChater so XmppService no longer sees this conversation as open.
        AudioPlayer.getInstance(this).stopPlayer();
        mBind.unbind();
        mHashMap.clear();
        XmppService.currentChater = "";
        EventBusUtils.unregister(this);
        unregisterReceiver(mBroadCast);
        if (mAdapter != null) mAdapter.clearHashMaps();
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }

    @Override
    public void onBackPressed() {
        LogUtil.i("MessageChatActivity", "onBackPressed");
        // Back closes, in order: a panel, the keyboard, multi-select mode; then it asks to end
        // location sharing if that dialog exists; only after that does it leave.
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        } else if (flag) {
            flag = false;
            if (mMessageMoreDialog != null) {
                mMessageMoreDialog.dismiss();
            }
            mIlvMessage.setIntercept(false);
            mAdapter.setCheckBoxVisbilit(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
                alertDialog();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * On confirm, FINISH_SHARE_LOCATION is posted (whose handler leaves the sharing room), the
     * static sharing dialog is dismissed and cleared, and a stanza carrying
     * ShareLocationMucExtUser tells peers that this user left.
     */
    private void alertDialog() {
        if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
            CancelFocusDialog exitShareLocationDialogFragment = new CancelFocusDialog(MessageChatActivity.this);
            exitShareLocationDialogFragment.setContent(getString(R.string.message_chat_activity_location_finish));
            exitShareLocationDialogFragment.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitShareLocationDialogFragment.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = MyApplication.getInstance().getUserName();
                    String userID = MyApplication.getInstance().getUserID();
                    // Only "chat" and "nearchat" conversations use the one-to-one message type;
                    // every other chat type goes out as groupchat.
                    Message.Type chatType = mChatPeople.getChatType().equals("chat") || mChatPeople.getChatType().equals("nearchat") ? Message.Type.chat : Message.Type.groupchat;
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.FINISH_SHARE_LOCATION, name));
                    ActionShareLocationDialogFragment.actionShareLocationDialogFragment.dismiss();
                    if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
                        ActionShareLocationDialogFragment.actionShareLocationDialogFragment = null;
                    }
                    ShareLocationMucExtUser shareLocationMucExtUser = new ShareLocationMucExtUser();
                    shareLocationMucExtUser.setID_value(mTigaseID);
                    shareLocationMucExtUser.setmID_value(userID);
                    shareLocationMucExtUser.setName_value(name);
                    shareLocationMucExtUser.setPersonavatar_value(MyApplication.getInstance().getUserLogo());
                    try {
                        Message message = new Message();
                        // The stanza ID is the current time in milliseconds. Failures to build the
                        // address, an interruption or a lost connection are only printed, and the
                        // dialog stays closed.
                        message.setStanzaId("" + System.currentTimeMillis());
                        message.setTo(JidCreate.from(mTigaseID + "@chat.example"));
                        message.setFrom(JidCreate.from(userID + "@chat.example"));
                        message.setType(chatType);
                        message.setBody(name + "退出了共享位置");
                        message.addExtension(shareLocationMucExtUser);
                        XmppConnectionUtils.getInstence(MessageChatActivity.this).getConnection().sendStanza(message);
                    } catch (XmppStringprepException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
            });
            exitShareLocationDialogFragment.show();
        }
    }

    private boolean getRecordPerssion() {

        // Runtime permission checks apply only above API 22. When the permission is missing, it is
        // requested and false is returned, so that recording attempt does not start and the user
        // must try again after granting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_RECORD);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // No request-specific handling follows; a granted permission takes effect on the next call
        // to getRecordPerssion.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent with a user ID switches the conversation in place. The photo extra is not
        // read, so mUserPhoto keeps its earlier value.
        String userID = intent.getStringExtra(Constants.USER_ID);
        if (!TextUtils.isEmpty(userID)) {
            mUserID = userID;
            mChatName = intent.getStringExtra("nick_name");
            mChatType = intent.getStringExtra("chatType");
            mTigaseID = intent.getStringExtra("tigaseID");
            displayView(true);
            initMsg(mUserID, mChatType);
        }
    }

    MessageChatAdapter.onMessageSendFailedListener msgSendFailedListener = new MessageChatAdapter.onMessageSendFailedListener() {
        @Override
        public void onSendFailed(final View sendFailedTextView, final View sendingProgressBar, final ChatMsg msg, final int position) {
            // Resends a failed message according to its type. Params starting with "http" mean the
            // file was already uploaded, so only the message is sent again; local files are
            // uploaded first.
            if (msg != null) {
                if ("image".equals(msg.getMsgType())) {
                    if (msg.getParams() == null) {
                        ToastUtil.showShort(MessageChatActivity.this, "文件丢失");
                    } else {
                        if (msg.getParams().startsWith("http")) {
                            mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg.getParams(), msg.getMsgType(), mChatPeople);
                        } else {
                            // A thumbnail of the local picture is rotated by its stored
                            // orientation degree, encoded as Base64 to form the message body, and
                            // sent once the upload returns the file's address.
                            Bitmap back = ImageUtil.createImageThumbnail(msg.getParams(), 100);
                            if (!TextUtils.isEmpty(msg.getParams()) && back != null) {
                                int degree = ImageUtil.readPictureDegree(msg.getParams());
                                if (degree != 0 && back != null) {
                                    Matrix m = new Matrix();
                                    m.setRotate(degree,
                                            (float) back.getWidth() / 2,
                                            (float) back.getHeight() / 2);
                                    back = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), m, true);
                                }
                            }
                            if (back == null) {
                                ToastUtil.showShort(MessageChatActivity.this, "文件丢失");
                                return;
                            }
                            // Landscape thumbnails are tagged "h" and all others "v"; for example,
                            // 120x80 gives "h" and a square image gives "v".
                            final String ver = back.getWidth() > back.getHeight() ? "h" : "v";
                            final String message = ImageUtil.getBase64StringFromBitmap(back);
                            mConfig.sendMessageWithFile(new File(msg.getParams()), ver, false, new XmppConnectionUtils.OnUploadResultListener() {
                                @Override
                                public void onUploading(long total, long current, boolean isUpLoading) {
                                    LogUtil.d("MessageChatActivity", "发送聊天文件：上传文件中...total=" + total + ",current=" + current + ",isUpLoading=" + isUpLoading);
                                }

                                @Override
                                public void onUploadResult(boolean isSuccess, Object data, String fileName) {
                                    String imageParam = (String) data;
                                    mvpPresenter.sendMessageToTigase(msg.getTime(), message, imageParam, msg.getMsgType(), mChatPeople);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LogUtil.e("MessageChatActivity", "图片发送错误：error=" + throwable);
                                }
                            });
                        }
                    }
                } else if ("video".equals(msg.getMsgType())) {
                    if (msg.getParams() == null) {
                        ToastUtil.showShort(MessageChatActivity.this, "文件丢失");
                    } else {
                        if (msg.getParams().startsWith("http")) {
                            mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg.getParams(), msg.getMsgType(), mChatPeople);
                        } else {
                            // For video, the thumbnail is built from the path held in getMessage,
                            // while the file uploaded is the one in getParams.
                            Bitmap back = ImageUtil.createImageThumbnail(msg.getMessage(), 300);
                            if (back == null) {
                                ToastUtil.showShort(MessageChatActivity.this, "文件丢失");
                                return;
                            }
                            String ver = back.getWidth() > back.getHeight() ? "h" : "v";
                            final String message = ImageUtil.getBase64StringFromBitmap(back);
                            HttpMessageUtils.upLoadMessageFile(msg.getParams(), ver, true, new XmppConnectionUtils.OnUploadResultListener() {
                                @Override
                                public void onUploading(long total, long current, boolean isUpLoading) {

                                }

                                @Override
                                public void onUploadResult(boolean isSuccess, Object data, String fileName) {
                                    String imageParam = (String) data;
                                    mvpPresenter.sendMessageToTigase(msg.getTime(), message, imageParam, msg.getMsgType(), mChatPeople);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LogUtil.e("MessageChatActivity", "视频发送错误：error=" + throwable);
                                }
                            });
                        }
                    }
                } else if ("voice".equals(msg.getMsgType())) {
                    if (msg.getParams() == null) {
                        ToastUtil.showShort(MessageChatActivity.this, "文件丢失");
                    } else {

                        if (msg.getParams().startsWith("http")) {
                            mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg.getParams(), msg.getMsgType(), mChatPeople);
                        } else {
                            try {
                                // A local voice file is resent as Base64 content, with the current
                                // time in milliseconds as its params. An encoding failure is only
                                // printed.
                                String base64 = FileBase64.encodeBase64File(msg.getMessage());
                                mvpPresenter.sendMessageToTigase(msg.getTime(), base64, System.currentTimeMillis() + "", msg.getMsgType(), mChatPeople);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg.getParams(), msg.getMsgType(), mChatPeople);
                }
                // The row switches to the sending spinner as soon as the resend starts, before any
                // upload finishes; a later send-fail broadcast shows the alert again.
                sendFailedTextView.setVisibility(View.GONE);
                sendingProgressBar.setVisibility(View.VISIBLE);


            }
        }
    };

    @Override
    public void onError() {

    }

    class ReceiveChatMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Messages for other conversations are ignored; a broadcast without a user ID or chat
            // type only updates mTigaseID.
            if ("newMessageReceiver".equals(action)) {
                String uid = intent.getStringExtra(Constants.USER_ID);
                String chatType = intent.getStringExtra("chatType");
                String tigaseID = intent.getStringExtra("tigaseID");
                ChatMsg message = (ChatMsg) intent.getSerializableExtra("message");
                if (chatType != null && uid != null) {
                    if (!uid.equals(mUserID))
                        return;
                    addOneMsg(message);
                    mUserID = uid;
                    mChatType = chatType;
                    // A message whose ID equals "123" and that carries a user name renames the
                    // toolbar title to that name.
                    if (!TextUtils.isEmpty(message.getMsgId()) && message.getMsgId().equals("123") && !TextUtils.isEmpty(message.getUserName())) {
                        mChatName = message.getUserName();
                        mTbTitle.setToolbarTitle(mChatName);
                    }

                }
                if (tigaseID != null) {
                    mTigaseID = tigaseID;
                }

            } else if ("eyed.confirmMessageReceiver".equals(action)) {
                String msgId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(msgId)) {
                    // itemPositions maps a message ID to its index in mListData. Status 0 marks
                    // delivery. The visible row is found by adding one for the header: item 12
                    // with first visible position 8 is child 5.
                    if (mAdapter != null && (mAdapter.itemPositions.get(msgId)) != null) {
                        int position = mAdapter.itemPositions.get(msgId);
                        mListData.get(position).setSendStatus(0);
                        ChatPeopleDB.getInstance().updateChatPeople(mChatPeople, 0);
                        View showItem = mIlvMessage.getChildAt(position - mIlvMessage.getFirstVisiblePosition() + 1);
                        // Rows that are off screen get no direct view update; only their model's
                        // send status changes.
                        if (showItem != null) {
                            ProgressBar progressBar = (ProgressBar) showItem.findViewById(R.id.msg_sending_progressbar);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.sendfail".equals(action)) {
                String msgId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(msgId)) {
                    if (mAdapter != null && (mAdapter.itemPositions.get(msgId)) != null) {
                        int position = mAdapter.itemPositions.get(msgId);
                        // Status 2 marks a failed send; the visible row shows the failure alert
                        // and hides its spinner.
                        mListData.get(position).setSendStatus(2);
                        ChatPeopleDB.getInstance().updateChatPeople(mChatPeople, 2);
                        View showItem = mIlvMessage.getChildAt(position - mIlvMessage.getFirstVisiblePosition() + 1);
                        if (showItem != null) {
                            TextView tvSendFailed = (TextView) showItem.findViewById(R.id.message_chat_right_alert);
                            ProgressBar progressBar = (ProgressBar) showItem.findViewById(R.id.msg_sending_progressbar);
                            tvSendFailed.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.withdraw".equals(action)) {
                String msgId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(msgId)) {
                    if (mAdapter.itemPositions.get(msgId) == null) {
                        return;
                    }
                    // The withdrawn item becomes a notice naming its sender. Only the in-memory
                    // list changes here, and IDs not present in itemPositions are ignored.
                    mListData.get(mAdapter.itemPositions.get(msgId)).setMsgType("withdraw");
                    String name = mListData.get(mAdapter.itemPositions.get(msgId)).getmUserName();
                    mListData.get(mAdapter.itemPositions.get(msgId)).setMessage(name + "撤回了一条消息");
                    mAdapter.notifyDataSetChanged();

                }
            }
        }
    }


}
