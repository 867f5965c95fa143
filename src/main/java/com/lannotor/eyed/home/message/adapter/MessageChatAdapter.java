/*
 * Binds a conversation's ChatMsg list to rows in a ListView. Each row holds a received layout on
 * the left and a sent layout on the right. getView reuses a ViewHolder, uses setWithRawMessage to
 * pick a system line or one side, then uses displayView to show the single child that fits the
 * message type. Decoded thumbnails, the last bound position of each message id and the first
 * decoded size of left images are kept in three maps until clearHashMaps runs. The constructor
 * registers with EventBusUtils, clearHashMaps unregisters, and onEventMainThread swaps in new
 * image data for a row that has already been drawn.
 */
package com.lannotor.eyed.home.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.activity.MapChooseActivity;
import com.lannotor.eyed.home.message.activity.MessagePictureShowActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.face.utils.SpanStringUtils;
import com.lannotor.eyed.home.message.utils.AudioPlayer;
import com.lannotor.eyed.home.message.utils.ChatAdapterHelper;
import com.lannotor.eyed.home.mine.activity.PersionalContentDetail;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 聊天消息列表
 */
@SuppressLint("SimpleDateFormat")
public class MessageChatAdapter extends BaseAdapter {
    /**
     * The list is used as given, not copied, and setData replaces it. Rows and click handlers read
     * it by position, and the voice handler changes items in place, so the caller and this adapter
     * share the same ChatMsg objects.
     */
    private List<ChatMsg> list;
    private Context context;
    /**
     * Size handed to ImageUtil.canvasTriangle for every non-GIF chat image, on both sides.
     */
    private final int defaultSize = 400;
    /**
     * Applied to both row checkboxes on every bind, so changing it through setCheckBoxVisbilit
     * affects all rows on the next redraw.
     */
    private int visbilit = View.GONE;// 选择框展示

    /**
     * Used only when opening the picture viewer, as the key for loading this conversation's photo
     * messages from MessageChatDB. displayChatPhotoAndName has a parameter with the same name that
     * hides this field.
     */
    private String userID;// 消息对方用户id

    // 缓存图片
    private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Maps a message id to the position it was last bound at. getView writes it and
     * onEventMainThread reads it as a hint, so an id is present only after its row has been drawn
     * once.
     */
    public HashMap<String, Integer> itemPositions = new HashMap<String, Integer>();// 记录每个图片的item索引
    /**
     * Maps a message id to the width and height of its first decoded left-side image, stored as
     * "width@height" and read back by splitting on "@".
     */
    private HashMap<String, String> bitmapSizes = new HashMap<String, String>();// 记录每个大图片的宽高
    /**
     * Optional. Every long-press handler checks it for null before calling it.
     */
    private OnMessageLongClickListener mOnMessageLongClickListener;
    /**
     * Optional receiver for taps on the red alert of a sent message.
     */
    private onMessageSendFailedListener listener;

    /**
     * 设置长按事件监听
     *
     * @param onMessageLongClickListener
     */
    public void setOnMessageLongClickListener(OnMessageLongClickListener onMessageLongClickListener) {
        this.mOnMessageLongClickListener = onMessageLongClickListener;
    }

    /**
     * @param context
     * @param list
     * @param userID  该chatAdapter所属的会话窗口与之对话的userId ，打开会话窗口时即为该窗口人员的userId
     */
    public MessageChatAdapter(Context context, List<ChatMsg> list, String userID) {
        // visbilit always starts as GONE, so whenever the list is non-null every message is
        // unchecked here and no selection carries over from an earlier screen.
        super();
        this.context = context;
        this.list = list;
        this.userID = userID;
        if (visbilit == View.GONE && list != null) {
            for (ChatMsg m : list) {
                m.setChecked(false);
            }
        }
        // This registration pairs with the unregister in clearHashMaps. Without that later call
        // the event bus keeps a reference to this adapter.
        EventBusUtils.register(this);
    }

    /**
     * Read only in displayChatPhotoAndName, for group, circle and activity chats on the received
     * side.
     */
    private boolean showName = true;

    /**
     * Whether group, circle and campaign chats show the sender's name under the avatar.
     */
    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged before the list redraws.
     * Old entries in itemPositions may now point at other rows, and findMsgPosition checks for
     * that.
     */
    public void setData(List<ChatMsg> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when messages are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // Inflates and looks up the views only for a new row. A recycled row gets its holder back
        // from the tag, which is why every bind below must reset each visibility and text it may
        // have changed before.
        if (view == null) {
            view = View.inflate(context, R.layout.message_chat_item, null);
            holder = new ViewHolder();

            // 多选相关
            holder.checkBoxLeft = (CheckBox) view.findViewById(R.id.checkBoxLeft);
            holder.checkBoxRight = (CheckBox) view.findViewById(R.id.checkBoxRight);

            // 时间及提示
            holder.tvTime = (TextView) view.findViewById(R.id.message_chat_time_item_text);
            // 左侧布局
            holder.leftLayout = (RelativeLayout) view.findViewById(R.id.message_chat_left_layout);
            holder.tvLeftMsg = (TextView) view.findViewById(R.id.message_chat_left_text_text);
            holder.ivLeftPhoto = (ImageView) view.findViewById(R.id.message_chat_left_item_photo);
            holder.tvLeftName = (TextView) view.findViewById(R.id.message_chat_left_nickName);
            holder.ivLeftImage = (ImageView) view.findViewById(R.id.message_chat_left_item_image);
            holder.imgLeftVoice = (ImageView) view.findViewById(R.id.message_chat_left_item_voice);
            holder.ivLeftPosition = (LinearLayout) view.findViewById(R.id.message_chat_left_position);
            holder.tvLeftPosTitle = (TextView) view.findViewById(R.id.message_chat_left_position_title);
            holder.tvLeftPosAddress = (TextView) view.findViewById(R.id.message_chat_left_position_address);
            holder.ivLeftPosPhoto = (ImageView) view.findViewById(R.id.message_chat_left_position_image);
            holder.viLeftPlayer = (RelativeLayout) view.findViewById(R.id.message_chat_left_rl_video);

            holder.ll_Leftvoice = (LinearLayout) view.findViewById(R.id.ll_chat_left_voice);
            holder.ll_inner_Leftvoice = (LinearLayout) view.findViewById(R.id.ll_chat_left_inner_voice);
            holder.tvLeftVoiceText = (TextView) view.findViewById(R.id.message_chat_left_voice_text);
            holder.tvLeftVoiceUnread = (TextView) view.findViewById(R.id.message_chat_left_voice_unread);//未读语言标示

            holder.llMatches = (LinearLayout) view.findViewById(R.id.message_chat_left_matches);
            holder.ivMatches = (ImageView) view.findViewById(R.id.message_chat_left_matches_image);
            holder.tvMatchName = (TextView) view.findViewById(R.id.message_chat_left_matches_title);
            holder.tvMatchDistance = (TextView) view.findViewById(R.id.message_chat_left_matches_distance);
            holder.tvMatchMessage = (TextView) view.findViewById(R.id.message_chat_left_matches_message);
            holder.llLeftActivity = (LinearLayout) view.findViewById(R.id.message_chat_left_ll_activity);
            holder.tvLeftActivityText = (TextView) view
                    .findViewById(R.id.message_chat_left_activitychat_text);
            holder.llLeftActivityDetails = (LinearLayout) view
                    .findViewById(R.id.message_chat_left_ll_activity_details);
            holder.ivLeftActivityImg = (ImageView) view
                    .findViewById(R.id.message_chat_left_activity_image);
            holder.tvLeftActivityDetails = (TextView) view
                    .findViewById(R.id.message_chat_left_activity_details_text);


            // 右侧布局
            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.message_chat_right_layout);
            holder.ibRightAlert = (TextView) view.findViewById(R.id.message_chat_right_alert);
            holder.tvRightMsg = (TextView) view.findViewById(R.id.message_chat_right_text_text);

            holder.ivRightPhoto = (ImageView) view.findViewById(R.id.message_chat_right_item_photo);
            holder.ivRightImage = (ImageView) view.findViewById(R.id.message_chat_right_image);
            holder.ivRightPosition = (LinearLayout) view.findViewById(R.id.message_chat_right_position);
            holder.tvRightPosTitle = (TextView) view.findViewById(R.id.message_chat_right_position_title);
            holder.tvRightPosAddress = (TextView) view.findViewById(R.id.message_chat_right_position_address);
            holder.ivRightPosPhoto = (ImageView) view.findViewById(R.id.message_chat_right_position_image);
            holder.viRightPlayer = (RelativeLayout) view.findViewById(R.id.message_chat_right_rl_video);
            holder.imgRightVoice = (ImageView) view.findViewById(R.id.message_chat_right_item_voice);
            holder.ll_Rightvoice = (LinearLayout) view.findViewById(R.id.ll_chat_right_voice);
            holder.tvRightVoiceText = (TextView) view.findViewById(R.id.message_chat_right_voice_text);
            holder.pbRightMsgSending = (ProgressBar) view.findViewById(R.id.msg_sending_progressbar);

            holder.mLeftMessageLayout = (LinearLayout) view.findViewById(R.id.message_chat_left_text_layout);
            holder.mRightMessageLayout = (LinearLayout) view.findViewById(R.id.message_chat_right_text_layout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind because a recycled row may still carry the visibility of an earlier
        // selection mode.
        holder.checkBoxLeft.setVisibility(visbilit);
        holder.checkBoxRight.setVisibility(visbilit);

        // If the item is null, the recycled row is returned with whatever it showed before.
        final ChatMsg msg = (ChatMsg) getItem(position);

        if (msg != null) {
            holder.checkBoxLeft.setChecked(msg.isChecked());
            holder.checkBoxRight.setChecked(msg.isChecked());
            // Records where this message id is currently drawn, so an image update event can find
            // its row later.
            itemPositions.put(msg.getMsgId(), position);
            // setTime runs first because setWithRawMessage reuses the same time TextView for
            // system lines such as withdraw or prompt, and must be able to overwrite what setTime
            // put there.
            setTime(holder.tvTime, msg.getTime(), position);// 设置时间
            setWithRawMessage(holder, msg);

            // 0 marks a received message drawn on the left. Any other value goes to the right-hand
            // sent branch. For system types both layouts stay hidden even though the content below
            // is still bound.
            if (msg.getIsComing() == 0) {
                // Messages with this chat type use a fixed drawable instead of a loaded avatar and
                // name.
                if ("pointCat".equals(list.get(position).getChatType())) {
                    holder.ivLeftPhoto.setImageResource(R.drawable.news_icon_assi);
                } else {
                    displayChatPhotoAndName(msg.getmUserID(), holder.ivLeftPhoto, holder.tvLeftName, position);// 设置对方头像
                }
                // 文本类型,图片类型或语音类型
                if ("image".equals(msg.getMsgType())) {
                    displayView(holder, true, "image");
                    showPictureLeft(holder.ivLeftImage, msg, 1);
                    setOnClickListenerToShowPicture(holder.ivLeftImage, position);
                } else if ("video".equals(msg.getMsgType())) {
                    displayView(holder, true, "video");
                    // The video thumbnail view is looked up on each bind instead of being kept in
                    // the holder.
                    ImageView ivLeftVideoImg = (ImageView) view.findViewById(R.id.message_chat_left_item_video);
                    showPicture(ivLeftVideoImg, msg.getMessage(), 1);
                    setOnClickListenerToShowVideo(ivLeftVideoImg, position);
                } else if ("position".equals(msg.getMsgType())) {
                    displayView(holder, true, "position");
                    setOnClickListenerToMap(holder.ivLeftPosPhoto, holder.tvLeftPosTitle,
                            holder.tvLeftPosAddress, position);
                } else if ("voice".equals(msg.getMsgType())) {
                    displayView(holder, true, "voice");
                    holder.imgLeftVoice.setBackgroundResource(R.drawable.voiceplay_he);
                    // For voice messages params holds the length in seconds. A trailing quote mark
                    // is appended, so "12" shows as 12". setVoiceBgWidth parses the same string as
                    // an int, so it must be a whole number.
                    holder.tvLeftVoiceText.setText(msg.getParams().toString().trim() + "\"");
                    viocePlay(holder.imgLeftVoice, msg.getMessage(), true, holder, position);
                    setVoiceBgWidth(holder.ll_inner_Leftvoice, msg.getParams().toString().trim());
                } else if ("match".equals(msg.getMsgType())) {
                    displayView(holder, true, "match");
                    displayMatchMessage(holder, msg);
                } else if ("activity".equals(msg.getMsgType())) {
                    displayView(holder, true, "activity");
                    dispalyActivityView(holder, msg);
                    // Set after displayChatPhotoAndName, so activity messages always show this
                    // fixed icon in place of the loaded avatar.
                    holder.ivLeftPhoto.setImageResource(R.drawable.activity_icon_head);
                } else if ("sharelocationtip".equals(msg.getMsgType())) {
                    displayView(holder, true, "text");
                    // The leading space is a placeholder character. The ImageSpan on range 0..1
                    // draws the location icon over it, and the message text follows.
                    SpannableString span = new SpannableString(" " + msg.getMessage());
                    Drawable d = context.getResources().getDrawable(R.drawable.activity_icon_posis);
                    // ImageSpan needs explicit bounds. Using the intrinsic size draws the icon at
                    // its natural size.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span2 = new ImageSpan(d);
                    span.setSpan(span2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvLeftMsg.setText(span);
                } else {
                    displayView(holder, true, "text");
                    // getEmotionContent turns emoticon codes in the text into images sized for
                    // this TextView.
                    holder.tvLeftMsg.setText(SpanStringUtils.getEmotionContent(context, holder.tvLeftMsg, msg.getMessage()));
                }
                // Returning false leaves the long press unconsumed, so the framework still treats
                // the touch as not handled.
                holder.mLeftMessageLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnMessageLongClickListener != null) {
                            mOnMessageLongClickListener.longClick(v, position);
                        }
                        return false;
                    }
                });
            } else {
                // The sent side always uses the signed-in user's id and passes no name view, so
                // names never appear on the right.
                displayChatPhotoAndName(MyApplication.getInstance().getUserID(), holder.ivRightPhoto, null, position);
                // Decides, each time the row is bound, whether to show the sending spinner or the
                // failure alert.
                showMessageSendStatus(holder, msg);
                if ("image".equals(msg.getMsgType())) {
                    displayView(holder, false, "image");
                    // Sent images go through showPicture, which also rotates the bitmap. Received
                    // images use showPictureLeft, which does not rotate but does keep a first-seen
                    // size.
                    showPicture(holder.ivRightImage, msg.getMessage(), 0);
                    setOnClickListenerToShowPicture(holder.ivRightImage, position);
                } else if ("video".equals(msg.getMsgType())) {
                    displayView(holder, false, "video");
                    ImageView ivRightVideoImg = (ImageView) view.findViewById(R.id.message_chat_right_item_video);
                    showPicture(ivRightVideoImg, msg.getMessage(), 0);
                    setOnClickListenerToShowVideo(ivRightVideoImg, position);
                } else if ("position".equals(msg.getMsgType())) {
                    displayView(holder, false, "position");
                    setOnClickListenerToMap(holder.ivRightPosPhoto, holder.tvRightPosTitle,
                            holder.tvRightPosAddress, position);
                } else if ("voice".equals(msg.getMsgType())) {
                    displayView(holder, false, "voice");
                    holder.imgRightVoice.setBackgroundResource(R.drawable.voiceplay);
                    viocePlay(holder.imgRightVoice, msg.getMessage(), false, holder, position);
                    holder.tvRightVoiceText.setText(msg.getParams().toString().trim() + "\"");
                    setVoiceBgWidth(holder.ll_Rightvoice, msg.getParams().toString().trim());
                } else if ("sharelocationtip".equals(msg.getMsgType())) {
                    displayView(holder, false, "text");
                    SpannableString span = new SpannableString(" " + msg.getMessage());
                    Drawable d = context.getResources().getDrawable(R.drawable.activity_icon_posis);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span2 = new ImageSpan(d);
                    span.setSpan(span2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvRightMsg.setText(span);
                } else {
                    displayView(holder, false, "text");
                    holder.tvRightMsg.setText(SpanStringUtils.getEmotionContent(context, holder.tvRightMsg, msg.getMessage()));
                }
                // Hands the tapped alert, this row's progress bar, the message and its position to
                // the listener. The adapter itself does no resend.
                holder.ibRightAlert.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (listener != null) {
                            listener.onSendFailed(arg0, holder.pbRightMsgSending, msg, position);
                        }
                    }
                });

                holder.mRightMessageLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnMessageLongClickListener != null) {
                            mOnMessageLongClickListener.longClick(v, position);
                        }
                        return false;
                    }
                });
            }
        }
        return view;
    }

    /**
     * 显示活动消息
     *
     * @param holder 子视图
     * @param msg    消息
     */
    private void dispalyActivityView(ViewHolder holder, ChatMsg msg) {
        // params picks the layout: "0" shows plain text only, "1" shows the details box without an
        // image, "2" shows the details box and loads personavatar into its image. Any other value
        // leaves these views as the recycled row had them. getParams must not return null here.
        if (msg.getParams().equals("0")) {
            holder.tvLeftActivityText.setText(msg.getMessage());
            holder.tvLeftActivityText.setVisibility(View.VISIBLE);
            holder.llLeftActivityDetails.setVisibility(View.GONE);
        } else if (msg.getParams().equals("1")) {
            holder.llLeftActivityDetails.setVisibility(View.VISIBLE);
            holder.tvLeftActivityText.setVisibility(View.GONE);
            holder.ivLeftActivityImg.setVisibility(View.GONE);
            holder.tvLeftActivityDetails.setText(msg.getMessage());
        } else if (msg.getParams().equals("2")) {
            holder.llLeftActivityDetails.setVisibility(View.VISIBLE);
            holder.tvLeftActivityText.setVisibility(View.GONE);
            holder.ivLeftActivityImg.setVisibility(View.VISIBLE);
            holder.tvLeftActivityDetails.setText(msg.getMessage());
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://images.example/" + msg.getPersonavatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivLeftActivityImg);
        }

        // Tapping the details box does not start any screen itself. It posts
        // ACTIVITY_MESSAGE_DETAILS on the default EventBus for a subscriber to handle.
        holder.llLeftActivityDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.ACTIVITY_MESSAGE_DETAILS));
            }
        });

    }

    /**
     * Switching to GONE also clears every check mark, so leaving multi-select never keeps a hidden
     * selection. The caller must still call notifyDataSetChanged to redraw the rows.
     */
    public void setCheckBoxVisbilit(int visbilit) {
        this.visbilit = visbilit;
        if (visbilit == View.GONE && list != null) {
            for (ChatMsg m : list) {
                m.setChecked(false);
            }
        }
    }

    /**
     * 请求附近人
     *
     * @param holder
     * @param msg
     */
    private void displayMatchMessage(ViewHolder holder, ChatMsg msg) {

        String news = msg.getMessage().split("|")[0];
        String userId = msg.getMessage().split("|")[1];

        String name = msg.getUserName();
        // Names longer than 8 characters are cut. A 10-character name shows its first 8 characters
        // followed by "...".
        if (name != null && name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        holder.tvMatchName.setText(name);
        holder.tvMatchDistance.setText("0.1km");
        holder.tvMatchMessage.setText("我是摩羯座,很高兴认识你!");
        // params is used as the image source for the match thumbnail.
        ImageUtil.displayViewPositionGlide(context, msg.getParams(), holder.ivMatches);

    }

    /**
     * 展示消息发送的状态,显示ProgressBar或是提示
     *
     * @param holder
     * @param msg
     */
    private void showMessageSendStatus(ViewHolder holder, ChatMsg msg) {
        // Status 0 or 3 shows neither spinner nor alert. Status 1 counts as still sending for 120
        // seconds after msg time. After that it shows the alert, and so does every other status.
        if (msg.getSendStatus() == 0 || msg.getSendStatus() == 3) {
            // 状态为0或3时都不显示
            holder.pbRightMsgSending.setVisibility(View.GONE);
            holder.ibRightAlert.setVisibility(View.GONE);
        } else if (msg.getSendStatus() == 1) {
            long time = msg.getTime();
            long nowTime = System.currentTimeMillis();
            // Example: a message stamped 90000 ms ago is still under 120000, so the spinner shows.
            // At 150000 ms the alert shows instead. This is checked only when the row is bound, so
            // a spinner stays until the row is drawn again.
            if (nowTime - time < 120 * 1000) {
                // 正在发送的时候,显示ProgressBar
                holder.pbRightMsgSending.setVisibility(View.VISIBLE);
                holder.ibRightAlert.setVisibility(View.GONE);
            } else {
                holder.ibRightAlert.setVisibility(View.VISIBLE);
                holder.pbRightMsgSending.setVisibility(View.GONE);
            }
        } else {
            // 其他状态显示叹号
            holder.ibRightAlert.setVisibility(View.VISIBLE);
            holder.pbRightMsgSending.setVisibility(View.GONE);
        }
    }

    /**
     * 显示需要加一些标志的消息
     *
     * @param holder
     * @param msg
     */
    private void setWithRawMessage(ViewHolder holder, ChatMsg msg) {

        String msgType = msg.getMsgType();
        String message = msg.getMessage();
        // msgType is compared with equals on the field itself, so it must not be null. Each system
        // type writes into tvTime and passes 3, which hides both bubble layouts.
        if (msgType.equals("withdraw")) {
            // 消息撤回
            if (TextUtils.isEmpty(message)) {
                // A withdraw message with no text hides the line completely.
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.tvTime.setText(message);
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setTextSize(10);
            }
            displayMessageLayout(holder, 3);
        } else if (msgType.equals("prompt") || msgType.equals("endsharelocation")) {
            holder.tvTime.setText(message);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setTextSize(10);
            displayMessageLayout(holder, 3);
        } else if (msgType.equals("verification")) {
            holder.tvTime.setVisibility(View.VISIBLE);
            // Without a movement method the ClickableSpan in this text never gets touches.
            holder.tvTime.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置此属性，否则点击事件无效
            SpannableStringBuilder spannableString = new SpannableStringBuilder(
                    "对方开启了朋友验证,你还不是他(她)朋友.请先发送朋友验证请求,对方验证通过后,才能聊天.发送朋友验证");
            // The clickable span covers from offset 45 to the end of the text. Only that tail is
            // drawn in blue and opens verification for the message's user.
            spannableString.setSpan(
                    new ForgroundColorSp(msg.getUserID()), 45, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTime.setText(spannableString);
            holder.tvTime.setTextSize(15);
            displayMessageLayout(holder, 3);
        } else if ("blacked".equalsIgnoreCase(msgType)) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText("消息已发出，但被对方拒收了。");
            holder.tvTime.setTextSize(15);
            displayMessageLayout(holder, 3);
        } else if ("delMember".equalsIgnoreCase(msgType)) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(message);
            holder.tvTime.setTextSize(10);
            displayMessageLayout(holder, 3);
        } else {
            // The size is reset to 10 because a recycled row may still have the 15 used for
            // verification or blacked lines.
            holder.tvTime.setTextSize(10);
            displayMessageLayout(holder, msg.getIsComing());// 为正常消息，使用正常的展示布局
        }

    }

    /**
     * 根据消息来源显示左侧或右侧布局
     *
     * @param holder
     * @param chat_from 0:为接收消息， 1：为发送消息 , 3 表示为布局的gone
     */
    private void displayMessageLayout(ViewHolder holder, int chat_from) {
        // Only 0 shows the left layout and only 1 shows the right layout. 3, or any other value,
        // hides both.
        holder.leftLayout.setVisibility(chat_from == 0 ? View.VISIBLE : View.GONE);
        holder.rightLayout.setVisibility(chat_from == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置聊天图片
     *
     * @param roundedImageView 图片展示控件
     * @param url              图片地址
     */
    private void showPicture(ImageView roundedImageView, String url, int p) {
        // A URL ending in .gif is loaded by Glide into a box of at most 600 by 300. The method
        // returns at once, so animated images never enter the bitmap cache.
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".gif")) {
                GlideApp.with(context).load(url)
                        .centerInside()
                        .placeholder(R.drawable.image_download_fail_icon)
                        .override(600, 300)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(roundedImageView);
                return;
            }
        }

        // The cache key is the raw url, which may be null, since HashMap accepts a null key.
        // Entries stay until clearHashMaps.
        if (bitmaps.get(url) != null) {// 缓存图片初始化时使用
            roundedImageView.setImageBitmap(bitmaps.get(url));
        } else {
            // Makes a 300-size thumbnail. If ImageUtil reports a non-zero rotation, the bitmap is
            // turned about its centre. For example, a 300x200 thumbnail at 90 degrees becomes
            // 200x300.
            Bitmap bitmap = ImageUtil.createImageThumbnail(url, 300);
            if (url != null && !TextUtils.isEmpty(url) && bitmap != null) {
                int digree = ImageUtil.readPictureDegree(url);
                if (digree != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(digree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
            Bitmap bt = null;
            // A missing or unreadable file shows the download-failed icon, shaped like any other
            // image.
            if (bitmap == null) {
                bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_download_fail_icon);
            } else {
                bt = bitmap;
            }
            // p is 0 from the sent side and 1 from the received side, so the triangle is drawn on
            // the matching edge. The shaped result is cached, so later binds skip decoding.
            bt = ImageUtil.canvasTriangle(bt, defaultSize, p);
            bitmaps.put(url, bt);
            roundedImageView.setImageBitmap(bt);
        }
    }

    /**
     * 设置聊天图片
     *
     * @param roundedImageView 图片展示控件
     */
    private void showPictureLeft(final ImageView roundedImageView, ChatMsg message,
                                 int p) {

        // For received images params may hold a GIF address. When it does, Glide loads it and the
        // local message path is ignored.
        if (!TextUtils.isEmpty(message.getParams())) {
            if (message.getParams().endsWith(".gif")) {
                // params is already known to be non-empty here, so url is always params.
                String url = TextUtils.isEmpty(message.getParams()) ? message.getMessage() : message.getParams();

                GlideApp.with(context).load(url)
                        .centerInside()
                        .placeholder(R.drawable.image_download_fail_icon)
                        .override(600, 300)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(roundedImageView);
                return;
            }
        }
        // Keyed by the message text, the local path. When onEventMainThread replaces that text,
        // the old entry no longer matches and the image is decoded again.
        if (bitmaps.get(message.getMessage()) != null) {// 图片已读取过,从缓存中提取出来展示
            roundedImageView.setImageBitmap(bitmaps.get(message.getMessage()));
        } else {
            Bitmap bitmap = ImageUtil.createImageThumbnail(message.getMessage(), 300);
            Bitmap bt = null;
            if (bitmap == null) {
                bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_download_fail_icon);
            } else {
                bt = bitmap;
            }
            bt = ImageUtil.canvasTriangle(bt, defaultSize, p);
            // The first decode of a message stores its size. A later decode for the same id is
            // cropped from the top-left to that size, but only when larger in both directions. For
            // example, with "400@300" stored, a new 500x380 bitmap becomes 400x300, so the row
            // height stays the same when the image changes.
            if (!TextUtils.isEmpty(bitmapSizes.get(message.getMsgId()))) {
                int newWidth = Integer.parseInt(bitmapSizes.get(message.getMsgId()).split("@")[0]);
                int newHeight = Integer.parseInt(bitmapSizes.get(message.getMsgId()).split("@")[1]);
                if (newWidth < bt.getWidth() && newHeight < bt.getHeight()) {
                    bt = Bitmap.createBitmap(bt, 0, 0, newWidth, newHeight);
                }
            } else {
                bitmapSizes.put(message.getMsgId(), "" + bt.getWidth() + "@" + bt.getHeight());
            }
            bitmaps.put(message.getMessage(), bt);
            roundedImageView.setImageBitmap(bt);
        }
    }


    /**
     * 展示录音
     *
     * @param view
     * @param voicePath
     * @param isLeft
     */
    private void viocePlay(final View view, final String voicePath, final boolean isLeft, final ViewHolder holder, final int position) {
        int drawableRes;
        final LinearLayout ll_voice;
        // Left and right use different animation drawables, which AudioPlayer receives together
        // with the icon view.
        if (isLeft) {
            drawableRes = R.drawable.voiceplay_he;
            // A received voice message with send status 0 counts as not yet heard and shows the
            // unread mark.
            if (list.get(position).getSendStatus() == 0) {
                holder.tvLeftVoiceUnread.setVisibility(View.VISIBLE);

            } else {
                holder.tvLeftVoiceUnread.setVisibility(View.GONE);
            }
            ll_voice = holder.ll_Leftvoice;
        } else {
            drawableRes = R.drawable.voiceplay;
            ll_voice = holder.ll_Rightvoice;
        }

        // The click area is the whole voice bubble, but the icon view passed in is what
        // AudioPlayer animates.
        ll_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.getInstance(context).playRecordFile(view,
                        voicePath, isLeft, drawableRes);

                // The first play of an unheard received message hides the mark. It sets status 3
                // both in memory and in MessageChatDB, so the mark stays hidden after rebinds and
                // later loads.
                if (isLeft) {
                    if (holder.tvLeftVoiceUnread.getVisibility() == View.VISIBLE) {
                        holder.tvLeftVoiceUnread.setVisibility(View.GONE);
                        list.get(position).setSendStatus(3);
                        MessageChatDB.getInstance().updateMsgSendStatus(list.get(position).getMsgId(), 3);
                    }
                }

            }
        });
        // Returning true consumes the long press, so releasing the finger does not also start
        // playback.
        ll_voice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageLongClickListener != null) {
                    mOnMessageLongClickListener.longClick(v, position);
                }
                return true;
            }
        });
    }


    /**
     * 根据声音长短设置语音背景图片的大小
     *
     * @param linearLayout
     * @param voiceLength
     */
    private void setVoiceBgWidth(LinearLayout linearLayout, String voiceLength) {
        // 设置语音的长度，宽度最大为200dp
        int refWidth = 70 + 2 * Integer.parseInt(voiceLength);
        // Width is 70 dp plus 2 dp per second, capped at 200. A 10-second clip gives 90 dp, and
        // anything from 65 seconds up gives 200. The layout's params must be
        // LinearLayout.LayoutParams for the cast.
        if (refWidth >= 200) {
            refWidth = 200;
        }
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        ps.width = DensityUtil.dp2px(context, refWidth);
        linearLayout.setLayoutParams(ps);
    }

    /**
     * 设置聊天界面用户的头像
     *
     * @param ivName   头像展示控件
     * @param tvPhoto  用户名称展示控件
     * @param position item的标记
     */
    private void displayChatPhotoAndName(final String userID, ImageView ivName, TextView tvPhoto, final int position) {
        // The message is read before the null check, so position must be valid even when userID is
        // null. A null userID leaves the avatar and name as the recycled row had them.
        ChatMsg msg = list.get(position);
        if (userID == null) {
            return;
        }
        String chatType = msg.getChatType();
        if (userID.equals(MyApplication.getInstance().getUserID())) {
            // 通过user判断，用户的新消息。
            if("nearchat".equals(chatType)){
                String TanMingLogo= (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance().getApplicationContext(), "tantan_my_logo","");
                if(!TextUtils.isEmpty(TanMingLogo)){
                    ImageUtil.displayMessageHeadImage(context,TanMingLogo, ivName);
                }
            }else {
                ImageUtil.displayMessageHeadImage(context, MyApplication.getInstance().getUserLogo(), ivName);
            }

        } else {
            ImageUtil.displayMessageHeadImage( context, msg.getPersonavatar(), ivName);
        }
        // Reset on every bind so a recycled row loses long-press from an earlier group message.
        // Only incoming messages in group-like chats turn it back on below.
        ivName.setLongClickable(false);
        // 当对话窗口为群组窗口，公圈窗口，活动窗口时，长按头像-提醒Ta聊天。
        if ("groupchat".equals(chatType) || "circlechat".equals(chatType) || "activitychat".equals(chatType)) {
            if (tvPhoto != null) {
                tvPhoto.setVisibility(showName ? View.VISIBLE : View.GONE);

                // The name always comes from the message's mUserName field, whatever id was passed
                // in.
                tvPhoto.setText(msg.getmUserName());

            }
            if (msg.getIsComing() == 0) {// 其他普通用户发过来的消息才需要进行长按提醒聊天。
                ivName.setLongClickable(true);
                ivName.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnMessageLongClickListener != null) {
                            // Reports only the position. The listener must read the message from
                            // its own copy of the list.
                            mOnMessageLongClickListener.headLongClick(position);
                        }
                        return true;
                    }
                });
            }
        }
        // The item is read from the list at tap time, but the profile opened uses the userID
        // captured at bind time.
        ivName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMsg msg = list.get(position);
                if (!"pointCat".equals(msg.getChatType())) {// 如果不是点猫小助手的消息，则进入个人详情界面。点猫小助手不能进入个人详情
                    PersonalPageActivity.enterPersonalPageActivity(context, userID);
                }
            }
        });
    }

    /**
     * 根据情况显示相关的内容
     *
     * @param holder
     * @param isLeft
     * @param type
     */
    private void displayView(ViewHolder holder, boolean isLeft, String type) {
        // Every child starts hidden and at most one is shown. "red_envelope" shows none, and an
        // unrecognised type shows the text view.
        int image = View.GONE;
        int text = View.GONE;
        int position = View.GONE;
        int video = View.GONE;// 录像
        int voice = View.GONE;// 录音

        int matches = View.GONE;  // 附近的人
        int activity = View.GONE;  // 活动
        if ("image".equals(type)) {
            image = View.VISIBLE;
        } else if ("position".equals(type)) {
            position = View.VISIBLE;
        } else if ("red_envelope".equals(type)) {
            // 红包：全部隐藏
        } else if ("video".equals(type)) {
            video = View.VISIBLE;
        } else if ("voice".equals(type)) {
            voice = View.VISIBLE;
        } else if ("match".equals(type)) {
            matches = View.VISIBLE;
        } else if ("activity".equals(type)) {
            activity = View.VISIBLE;
        } else {
            text = View.VISIBLE;
        }

        if (isLeft) {
            holder.ivLeftImage.setVisibility(image);
            holder.tvLeftMsg.setVisibility(text);
            holder.ivLeftPosition.setVisibility(position);
            holder.viLeftPlayer.setVisibility(video);
            holder.ll_Leftvoice.setVisibility(voice);

            holder.llMatches.setVisibility(matches);
            holder.llLeftActivity.setVisibility(activity);

        } else {
            holder.ivRightImage.setVisibility(image);
            holder.tvRightMsg.setVisibility(text);
            holder.ivRightPosition.setVisibility(position);
            holder.viRightPlayer.setVisibility(video);
            holder.ll_Rightvoice.setVisibility(voice);


        }
    }

    /**
     * 根据需求判断是否显示相应的时间
     *
     * @param tvTime
     * @param time     信息的发送时间戳
     * @param position item的标记
     */
    private void setTime(TextView tvTime, long time, int position) {
        // The first row is compared with 0, so any real timestamp is far past the threshold and
        // the first row always shows its time.
        long lastTime = 0;
        if (position > 0) {
            ChatMsg msg = (ChatMsg) getItem(position - 1);
            lastTime = msg.getTime();
        }
        long number = time - lastTime;
        // The time label shows only when this message is more than 120000 ms after the one above
        // it. Gaps of 150000 ms show the label, and gaps of 119000 ms hide it.
        if (number > 60 * 2 * 1000) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(TimeUtil.getTimeFromMillisNotHour(time));
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    /**
     * 设置聊天图片点击事件
     *
     * @param imageView
     * @param position
     */
    @SuppressWarnings("deprecation")
    private void setOnClickListenerToShowPicture(final View imageView, final int position) {
        // The photo list comes from MessageChatDB when tapped, not from this adapter. The viewer
        // can then page through all images of this conversation and chat type.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ChatMsg msg = list.get(position);

                // The scale-up starts at the centre of the tapped image with zero size.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                        .makeScaleUpAnimation(imageView, imageView.getWidth() / 2, imageView.getHeight() / 2, 0, 0);
                // The cast requires getPhotoMsg to return an ArrayList at runtime.
                ArrayList<ChatMsg> imgMsg = (ArrayList<ChatMsg>) MessageChatDB.getInstance()
                        .getPhotoMsg(userID, msg.getChatType());
                int index = 0;
                // A linear scan by message id. If no id matches, index stays 0 and the viewer
                // opens on the first photo.
                for (int i = 0; i < imgMsg.size(); i++) {
                    // 遍历数据库的图片，得到该图片位置来进行数据传递，主要是为了方便查看大图的时候左右滑动
                    if (imgMsg.get(i).getMsgId().equals(msg.getMsgId())) {
                        index = i;
                    }
                }
                MessagePictureShowActivity.enterShowPictureActivity(context, imgMsg, index, optionsCompat);
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageLongClickListener != null) {
                    mOnMessageLongClickListener.longClick(v, position);
                }
                return false;
            }
        });
    }

    /**
     * 设置聊天界面小视频点击事件
     *
     * @param imageView
     * @param position
     */
    @SuppressWarnings("deprecation")
    private void setOnClickListenerToShowVideo(final View imageView, final int position) {
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message params are passed to the detail screen as its video source. The item
                // is read at tap time.
                PersionalContentDetail.enterPersionOnlyVideo(context, ((ChatMsg) getItem(position)).getParams());
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageLongClickListener != null) {
                    mOnMessageLongClickListener.longClick(v, position);
                }
                return false;
            }
        });
    }

    /**
     * Message text is the map image source. params must hold "title,address" with at least one
     * comma, because index 1 is read without a check.
     */
    private void setOnClickListenerToMap(final ImageView ivPhoto, final TextView tvTitle,
                                         final TextView tvAddress, final int position) {
        final ChatMsg cm = list.get(position);
        ImageUtil.displayViewPositionGlide(context, cm.getMessage(), ivPhoto);
        tvTitle.setText(cm.getParams().split(",")[0]);
        tvAddress.setText(cm.getParams().split(",")[1]);
        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole params string, not the split parts, is sent to the map screen along
                // with the stored location.
                MapChooseActivity.enterMapActivityToShow(context,
                        cm.getParams(), cm.getLocation(),true);
            }
        });
    }

    /**
     * 清空该adapter保存的图片和bitmap
     */
    public void clearHashMaps() {
        // Dropping the maps frees every cached bitmap. Rows drawn after this decode their images
        // again, and left images record a new size.
        bitmaps.clear();
        itemPositions.clear();
        bitmapSizes.clear();
        // After this the adapter gets no more photo update events, so call it when the screen is
        // done with this adapter.
        EventBusUtils.unregister(this);
    }

    /**
     * Built once per inflated row and stored in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox checkBoxLeft, checkBoxRight;

        TextView tvTime;

        // 左侧布局
        RelativeLayout leftLayout;
        TextView tvLeftMsg;
        ImageView ivLeftPhoto;
        TextView tvLeftName;
        ImageView ivLeftImage;

        ImageView imgLeftVoice;
        LinearLayout ivLeftPosition;
        TextView tvLeftPosTitle;
        TextView tvLeftPosAddress;
        ImageView ivLeftPosPhoto;
        RelativeLayout viLeftPlayer;

        LinearLayout ll_Leftvoice;
        LinearLayout ll_inner_Leftvoice;
        TextView tvLeftVoiceText, tvLeftVoiceUnread;

        LinearLayout llMatches;
        ImageView ivMatches;
        TextView tvMatchName;
        TextView tvMatchDistance;
        TextView tvMatchMessage;

        LinearLayout llLeftActivity;
        TextView tvLeftActivityText;
        LinearLayout llLeftActivityDetails;
        ImageView ivLeftActivityImg;
        TextView tvLeftActivityDetails;


        // 右侧布局
        RelativeLayout rightLayout;
        TextView ibRightAlert;
        TextView tvRightMsg;
        ImageView ivRightPhoto;
        ImageView ivRightImage;
        ImageView imgRightVoice;
        LinearLayout ivRightPosition;
        TextView tvRightPosTitle;
        TextView tvRightPosAddress;
        ImageView ivRightPosPhoto;
        RelativeLayout viRightPlayer;

        LinearLayout mLeftMessageLayout;
        LinearLayout mRightMessageLayout;

        LinearLayout ll_Rightvoice;
        TextView tvRightVoiceText;
        ProgressBar pbRightMsgSending;
    }

    // 消息长按和头像长按的回调接口
    public interface OnMessageLongClickListener {
        void longClick(View v, int position);

        void headLongClick(int position);
    }

    // 消息发送失败点击事件
    public interface onMessageSendFailedListener {
        void onSendFailed(View v, View progressBar, ChatMsg msg, int position);
    }

    public void setonMessageSendFailedListener(onMessageSendFailedListener listener) {
        this.listener = listener;
    }

    /**
     * 图片消息内容更新后，修改对应消息并刷新列表
     *
     * @param updateEvent
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Only rows that have already been bound are in itemPositions, so updates for messages
        // never drawn are ignored. The message is looked up by its id in the current list.
        if (updateEvent.getCode() == EventBusUtils.EventCode.MESSAGE_CHAT_PHOTO_SHOW) {
            if (!TextUtils.isEmpty(updateEvent.getId())) {
                if (itemPositions.get(updateEvent.getId()) != null) {
                    int position = findMsgPosition(updateEvent.getId(), (int) itemPositions.get(updateEvent.getId()));
                    if (position < 0) {
                        return;
                    }
                    // The new data replaces the message text, and the row reloads from it after
                    // notifyDataSetChanged. The database row is updated after the in-memory
                    // change, keyed by the same id.
                    list.get(position).setMessage(updateEvent.getData());
                    notifyDataSetChanged();
                    MessageChatDB.getInstance().updatePhotoMsg(list.get(position).getMsgId(), updateEvent.getData());
                }
            }
        }
    }

    /**
     * Returns the current index of msgId, or -1 if the list is null or has no such id. The
     * recorded index is tried first. Example: recorded 5, but one message was inserted above, so
     * index 5 now holds another id and the scan finds 6.
     */
    private int findMsgPosition(String msgId, int recorded) {
        if (list == null) {
            return -1;
        }
        if (recorded >= 0 && recorded < list.size() && list.get(recorded) != null
                && msgId.equals(list.get(recorded).getMsgId())) {
            return recorded;
        }
        for (int i = 0; i < list.size(); i++) {
            ChatMsg m = list.get(i);
            if (m != null && msgId.equals(m.getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws the verification link and opens verification for the given user when tapped.
     */
    class ForgroundColorSp extends ClickableSpan {
        String userId;

        public ForgroundColorSp(String userId) {
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 设置链接文字样式
            // Overriding without calling super sets only the blue colour, so the link text has no
            // underline.
            ds.setColor(context.getResources().getColor(R.color.content_blue)); // 设置蓝色显示
        }

        @Override
        public void onClick(View widget) {// 重写父类点击事件
            ChatAdapterHelper.vitityfi(context,userId);
        }

    }
}
