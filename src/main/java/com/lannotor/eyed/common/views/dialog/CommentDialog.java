/*
 * Bottom-anchored comment input sheet whose layout each subclass supplies through layoutID. That
 * layout must contain the edit text, commit image and root view ids looked up here. A text watcher
 * reports every change to the DataChangeListener and keeps the commit image selected only when the
 * text goes past an optional gray reply prefix. Tapping the commit image with non-blank text calls
 * onSend, and tapping the root view dismisses. setCloseListener also makes the dialog dismiss when
 * the soft keyboard closes.
 */
package com.lannotor.eyed.common.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SoftKeyboardStateHelper;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;

public abstract class CommentDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CommentDialog";
    private RelativeLayout mRootView;
    protected EditText mEditText;
    private ImageView mImageView;
    private Context mContext;
    public CommentDialog(Context context) {
        super(context, R.style.dialog_bottom_full);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // layoutID runs during this superclass constructor, before subclass fields are
        // initialized, so an override must return a constant.
        View view = inflater.inflate(layoutID(), null);
        mEditText = view.findViewById(R.id.fragment_video_comment_editText);
        mImageView = view.findViewById(R.id.fragment_video_comment_commit);
        mRootView = view.findViewById(R.id.root_view);
        setListener();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void requestFocus(){
        // Short delay so the dialog window is attached before the keyboard is requested
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEditText.setFocusable(true);
                        mEditText.setFocusableInTouchMode(true);
                        mEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.showSoftInput(mEditText, 0);
                    }
                });
            }
        }, 130);
    }

    private DataChangeListener mDataChangeListener;
    public void setDataChangeListener(DataChangeListener l){
        mDataChangeListener = l;
    }

    /**
     * Prefills the input with a gray reply prefix and records its length in idLength, which the
     * watcher then protects. Empty values change nothing. After the gray copy is set, the text
     * length equals the new idLength, so the commit image ends deselected and typing one more
     * character selects it.
     */
    public void setIDlengthAndParentId(String val){
        if (val.length() > 0){
            mEditText.setText(val);
            idLength = val.length();
            SpannableString spannableString = new SpannableString(val);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEditText.setText(spannableString);
            mEditText.setSelection(val.length());
        }
    }

    public abstract int layoutID();

    public void clearComment() {
        // setText fires the watcher, which reports an empty value and deselects the commit image
        // before the prefix length is reset.
        mEditText.setText("");
        idLength = 0;
    }

    public interface DataChangeListener{
        void onDataChange(String val);
        void onSend();
    }

/**
 * Length of the current reply prefix; 0 means no prefix.
 */
private int idLength = 0;
    public void setCloseListener(){
        // Each call creates and registers a new helper on the root view. The only handled event is
        // keyboard close, which dismisses the dialog.
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(mRootView);
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyBoardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.i(TAG, "onSoftKeyboardClosed");
                dismiss();
            }
        });
    }

    private void setListener() {

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Deleting into the reply prefix clears the whole input
                if(s.length() > 0 && s.length() < idLength) {
                    mEditText.setText("");
                    if(mDataChangeListener != null) mDataChangeListener.onDataChange("");
                    idLength = 0;
                    return;
                }

                if(mDataChangeListener != null) mDataChangeListener.onDataChange(s.toString());

                // Selected only when something was typed beyond the prefix. With idLength 6,
                // length 6 deselects and length 7 selects.
                if(s.length() > 0 && s.length() > idLength) {
                    mImageView.setSelected(true);
                } else {
                    mImageView.setSelected(false);
                }
            }
        });
        mRootView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_view:
                LogUtil.i(TAG, "click --- root_view");
                dismiss();
                break;
            case R.id.fragment_video_comment_commit:
                // The check covers the whole trimmed text, so a prefix alone counts as content.
                // onSend gets no text; listeners see it as it changes through onDataChange.
                String content = mEditText.getText().toString().trim();
                if (content.length() <= 0) {
                    ToastUtil.showShort(mContext, "请输入评论内容！");
                } else {
                    if(mDataChangeListener != null)mDataChangeListener.onSend();
                }
                break;
        }
    }
}
