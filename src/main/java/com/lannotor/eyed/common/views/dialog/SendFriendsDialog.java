/*
 * Builds a confirmation dialog for forwarding one chat message to a set of contacts or groups. The
 * constructor inflates the layout, binds the recipient list to a single-row horizontal
 * RecyclerView through the adapter, and shows the message as an image preview (with a video
 * marker) or as text. The caller then attaches cancel and confirm callbacks, may replace the
 * recipients with setList, and reads the typed note with getLeaveWords. dismiss hides the soft
 * keyboard before closing. Static helpers convert full-width characters, strip a fixed character
 * set and install input filters on any EditText.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.adapter.SendFriendImgAdapter;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendFriendsDialog extends BaseDialog {
    private Button mCancel;
    private Button mQuery;
    /*图片*/
    private ImageView imageView;
    /*文字*/
    private TextView textView;
    /*视频*/
    private ImageView videoImage;
    private Context context;
    private EditText et_word;
    private SendFriendImgAdapter imgAdapter;
    private RecyclerView recycleview_selected;
    private StaggeredGridLayoutManager selectedmanager;
    private List<ChatPeople> list = new ArrayList<ChatPeople>();
    /**
     * @param context 上下文
     * @param msg     选中的消息实体类
     * @param list    待发送的好友或群聊
     */
    public SendFriendsDialog(Context context, ChatMsg msg, List<ChatPeople> list) {
        super(context, R.style.ApplyJoinDialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.dialog_send_friends, null);
        setContentView(view);
        this.list = list;
        // The adapter receives the caller's list object itself, so the clear and addAll in setList
        // change both the caller's list and what the adapter shows.
        imgAdapter = new SendFriendImgAdapter(list, context);
        recycleview_selected = (RecyclerView) view.findViewById(R.id.recycleview_selected);
        selectedmanager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        recycleview_selected.setLayoutManager(selectedmanager);
        recycleview_selected.setAdapter(imgAdapter);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mQuery = (Button) view.findViewById(R.id.query);
        // These views are looked up through the dialog rather than the inflated view, which works
        // only because setContentView already ran.
        imageView = (ImageView) findViewById(R.id.msg_image);
        textView = (TextView) findViewById(R.id.msg_text);
        et_word = (EditText) findViewById(R.id.et_word);
        videoImage = (ImageView) findViewById(R.id.msg_video);
        this.context = context;
        // initMsg must run after context is stored, because Glide loads with it.
        initMsg(msg);
    }

    public void setList(List<ChatPeople> list) {
        // Copies into the existing list instead of replacing it, so the adapter's reference stays
        // valid; if the argument is that same list, clear empties it first and the result is an
        // empty list.
        this.list.clear();
        this.list.addAll(list);
        imgAdapter.notifyDataSetChanged();
    }

    public String getLeaveWords() {
        // Returns an empty string when nothing was typed, with leading and trailing spaces
        // removed.
        return et_word.getText().toString().trim();
    }


    /**
     * 图片或视频消息显示预览图，文字消息显示文字内容
     *
     * @param msg
     */
    private void initMsg(ChatMsg msg) {
        // msg and its type must be non-null, since equals is called on the type. For image and
        // video the message string is the load source; any other type except text leaves the
        // layout's initial visibility unchanged.
        if (msg.getMsgType().equals("image")||msg.getMsgType().equals("video")) {//图片
            GlideApp.with(context)
                    .asBitmap()
                    .load(msg.getMessage())
                    .placeholder(R.drawable.eyed_img_nool)
                    .error(R.drawable.eyed_img_nool)
                    .into(imageView);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The video marker is only ever shown, never hidden, so for images it keeps its state
            // from the layout.
            if (msg.getMsgType().equals("video")) {
                videoImage.setVisibility(View.VISIBLE);
            }
        } else if (msg.getMsgType().equals("text")) {//文字
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg.getMessage());
        }
    }

    public void setCancelListener(final DialogInterface.OnClickListener listener) {
        if (listener != null) {
            // The listener is stored in the button tag and read back from the clicked view.
            mCancel.setTag(listener);
            mCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v
                            .getTag();
                    // The callback runs before dismiss; if it throws, the exception is dropped and
                    // the dialog stays open.
                    try {
                        l.onClick(SendFriendsDialog.this, 0);
                        dismiss();
                    } catch (Exception e) {
                    }

                }
            });
        }
    }

    public void setQueryListener(final DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mQuery.setTag(listener);
            mQuery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v
                            .getTag();
                    // Unlike cancel, dismiss runs first, so the dialog is closed and the keyboard
                    // hidden before the callback; exceptions are dropped.
                    try {
                        dismiss();
                        l.onClick(SendFriendsDialog.this, 0);
                    } catch (Exception e) {
                    }

                }
            });
        }
    }


    @Override
    public void dismiss() {
        //界面关闭，隐藏软键盘
        View v = getCurrentFocus();
        // EditText extends TextView, so focus in the note field passes this check.
        if (v instanceof TextView) {
            InputMethodManager inputManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.dismiss();
    }
    //全角转半角
    public static String toDBC(String input) {
        // Works on a char copy: code 12288 becomes 32, and codes 65281 to 65374 move down by
        // 65248, so 65281 becomes 33 and 65374 becomes 126; every other char is kept. A null input
        // throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤特殊字符
     *
     * @param str
     * @return
     */
    public static String stringFilter(String str) {
        // Every char in this class is deleted anywhere in the string, for example a/b:c becomes
        // abc.
        String regEx = "[/:*?<>|\"\n\t]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public void setRightBtnTv(String tv) {
        // A null or empty label keeps the current button text.
        if (!TextUtils.isEmpty(tv)) {
            mQuery.setText(tv);
        }
    }

    public static void setEtFilter(EditText et) {
        if (et == null) {
            return;
        }
        InputFilter emojiFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // If any char of the inserted text falls in these ranges, the whole insertion is
                // rejected by returning an empty string; returning null keeps the input as typed.
                Pattern emoji = Pattern
                        .compile(
                                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // matches requires the whole inserted text to be one char from the class, so
                // typing a single ! is blocked while pasting a!b passes.
                if (matcher.matches()) {
                    return "";
                } else {
                    return null;
                }
            }

        };
        InputFilter[] inputFilters = {emojiFilter, filter};
        // setFilters replaces the whole filter array, including any length limit set on the field
        // in its layout.
        et.setFilters(inputFilters);
    }
}
