/*
 * Shows a dialog with a user's avatar, name and one button whose label and background follow a
 * friend flag of 0, 1 or 2. The constructor binds the layout and its views, and setName,
 * setHeaderImg and setFriendFlag fill them. A button tap goes to the callback given through
 * setOnClickListener, which must be set before the button can be tapped.
 */
package com.lannotor.eyed.version3.view.find.Radar.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;

public class AddFriendDialog extends Dialog {

    private Button btn;

    private OnClickListener listener;

    private Context context;

    /**
     * These are the flag values setFriendFlag handles; any other value leaves the button as it
     * was.
     */
    private static final int NOT_FRIEND = 0; //不是好友
    private static final int IS_FRIEND = 1; //已是好友
    private static final int SEND_FRIEND = 2; //已发送好友请求

    public AddFriendDialog(@NonNull Context context) {
        super(context, com.lannotor.eyed.R.style.common_dialog);

        setContentView(R.layout.dialog_radar_add_friend);

        this.context = context;


        mHeaderImg = (CircleImageView) findViewById(R.id.header_img);
        userNameTv = (TextView) findViewById(R.id.userNameTv);


        btn = (Button)findViewById(R.id.add_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is null until setOnClickListener is called, so a tap before that throws
                // a NullPointerException.
                listener.click();
            }
        });
    }

    public void setFriendFlag(int flag){

        switch (flag){

            case NOT_FRIEND:
                btn.setText(R.string.circle_addfrienddialog_add_friend);
                btn.setBackground(context.getResources().getDrawable(R.drawable.btn_radar_add_firend));
                break;
            case IS_FRIEND:
                btn.setText(R.string.circle_addfrienddialog_is_friend);
                btn.setBackground(context.getResources().getDrawable(R.drawable.btn_radar_add_friend_t));
                break;
            // A sent request uses the same background as an existing friend and differs only in
            // its text.
            case SEND_FRIEND:
                btn.setText(R.string.circle_addfrienddialog_send_friend_request);
                btn.setBackground(context.getResources().getDrawable(R.drawable.btn_radar_add_friend_t));
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener){

        this.listener = listener;
    }

    private CircleImageView mHeaderImg;
    private TextView userNameTv;

    public void setName(String name){
        userNameTv.setText(name);
    }

    public void setHeaderImg(String headerImg){
        // The image name is appended to a fixed base address and loaded as a bitmap; the default
        // head drawable shows while loading and when loading fails.
        GlideApp.with( context )
                .asBitmap()
                .load( "http://img.cdn.example/" + headerImg )
                .error( R.drawable.eyed_head_mnool )
                .placeholder( R.drawable.eyed_head_mnool )
                .into(mHeaderImg);
    }


    /**
     * Because it is declared in this class, this name hides the OnClickListener type that Dialog
     * inherits from DialogInterface, so setOnClickListener here takes this no-argument callback.
     */
    public interface OnClickListener{

        void click();

    }

}
