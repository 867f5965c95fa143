/*
 * Tip dialog showing an image, a count, a tips line, a title and a bottom button. Text setters
 * ignore empty input, so layout defaults remain. setBottomDrawableVisible toggles a clock icon
 * together with a timer mode in which setBottomBtn treats its argument as seconds and shows
 * HH:MM:SS. Call it before setBottomBtn for the format to apply.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 功能：自定义弹窗
 */
public class TanTanLikeTipsDialog extends BaseDialog {

    private Context mContext;

    private ImageView mIv;
    private TextView mLikeCount;
    private TextView mLikeTips;
    private TextView mTitle;
    private TextView mBottomBtn;

    private boolean mTimeVisible;

    public TanTanLikeTipsDialog(Context context) {
        super(context,R.style.ApplyJoinDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tantan_like_tips,null);
        setContentView(view);
        mContext = context;

        mIv = (ImageView)view.findViewById(R.id.iv);
        mLikeCount = (TextView)view.findViewById(R.id.like_count);
        mLikeTips = (TextView)view.findViewById(R.id.like_tips);
        mTitle = (TextView)view.findViewById(R.id.title);
        mBottomBtn = (TextView) view.findViewById(R.id.bottom_btn);
    }

    /**
     * The listener is kept as the button's tag and read back on click. The dialog dismisses before
     * the callback runs with which = 0, and any exception is swallowed. A null listener leaves the
     * button without a handler.
     */
    public void setQueryListener(final DialogInterface.OnClickListener listener){
        if (listener != null){
            mBottomBtn.setTag(listener);
            mBottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener tempListener = (DialogInterface.OnClickListener) v.getTag();
                    try{
                        dismiss();
                        tempListener.onClick(TanTanLikeTipsDialog.this, 0);
                    }catch (Exception e){
                        // ignore
                    }
                }
            });
        }
    }

    /**
     * Null or empty text leaves the current value; the same holds for the two setters below.
     */
    public void setLikeCount(String count){
        if (!TextUtils.isEmpty(count)) {
            mLikeCount.setText(count);
        }
    }

    public void setLikeTips(String tips){
        if (!TextUtils.isEmpty(tips)) {
            mLikeTips.setText(tips);
        }
    }

    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    /**
     * 计时模式下把秒数格式化为 时:分:秒
     */
    public void setBottomBtn(String textBtn){
        // In timer mode the text must parse as an int or this throws.
        if (mTimeVisible){
            int i = Integer.parseInt(textBtn);
            // Example: 3725 gives h = 1, j = 125, m = 2, n = 5, shown as "01:02:05".
            int h = i/3600;
            if (h > 0){
                int j = i%3600;
                int m = j/60;
                // When the minutes are zero, j is already under 60 and is the seconds. For
                // example, 3605 gives "01:00:05".
                if (m > 0){
                    int n = j%60;

                    // Each part below 10 gets a leading zero; hours of 100 or more print all their
                    // digits.
                    if (h >= 10){
                        if (m >= 10){
                            if (n >= 10){
                                mBottomBtn.setText(h+":"+m+":"+n);
                            }else {
                                mBottomBtn.setText(h+":"+m+":0"+n);
                            }
                        }else {
                            if (n >= 10){
                                mBottomBtn.setText(h+":0"+m+":"+n);
                            }else {
                                mBottomBtn.setText(h+":0"+m+":0"+n);
                            }
                        }
                    }else {
                        if (m >= 10){
                            if (n >= 10){
                                mBottomBtn.setText("0"+h+":"+m+":"+n);
                            }else {
                                mBottomBtn.setText("0"+h+":"+m+":0"+n);
                            }
                        }else {
                            if (n >= 10){
                                mBottomBtn.setText("0"+h+":0"+m+":"+n);
                            }else {
                                mBottomBtn.setText("0"+h+":0"+m+":0"+n);
                            }
                        }
                    }
                }else {
                    if (h >= 10){
                        mBottomBtn.setText(h+":00:"+(j >= 10 ? "" : "0")+j);
                    }else {
                        mBottomBtn.setText("0"+h+":00:"+(j >= 10 ? "" : "0")+j);
                    }
                }
            }else {
                // Under an hour, n is minutes and p is seconds. For example, 125 gives "00:02:05".
                int n = i/60;
                if (n > 0){
                    int p = i%60;

                    if (n >= 10){
                        if (p >= 10){
                            mBottomBtn.setText("00"+":"+n+":"+p);
                        }else {
                            mBottomBtn.setText("00"+":"+n+":0"+p);
                        }
                    }else {
                        if (p >= 10){
                            mBottomBtn.setText("00"+":0"+n+":"+p);
                        }else {
                            mBottomBtn.setText("00"+":0"+n+":0"+p);
                        }
                    }
                }else {
                    // Under a minute only seconds show, so 7 gives "00:00:07".
                    if (i >= 10){
                        mBottomBtn.setText("00"+":"+"00"+":"+i);
                    }else{
                        mBottomBtn.setText("00"+":"+"00"+":0"+i);
                    }
                }
            }
        }else {
            mBottomBtn.setText(textBtn);
        }
    }

    public void setBottomDrawableVisible(boolean visible){
        mTimeVisible = visible;
        // Bounds must be set by hand because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        Drawable timeToastDrawable = mContext.getResources().getDrawable(R.drawable.eyed_icon_time);
        timeToastDrawable.setBounds(0, 0, timeToastDrawable.getMinimumWidth(), timeToastDrawable.getMinimumHeight());
        if (visible) {
            mBottomBtn.setCompoundDrawables(timeToastDrawable, null, null, null);
        } else {
            mBottomBtn.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Expects a drawable resource id.
     */
    public void setImage(int int_img){
        mIv.setImageResource(int_img);
    }
}
