package com.lannotor.eyed.webrtc.message.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessage;

public class AnswerPhoneActivity extends AppCompatActivity {

    private Button btn_answer;
    private Button btn_reject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_phone);
        btn_answer = (Button) findViewById(R.id.btn_answer);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering sends a StartCallMessage with chat type "on" carrying the current
                // user's name, logo and id.
                StartCallMessage scm = new StartCallMessage();
                scm.setUser_Name_Value(MyApplication.getInstance().getUserName());
                scm.setAvatar_avatar_Value(MyApplication.getInstance().getUserLogo());
                scm.setUser_Id_Value(MyApplication.getInstance().getUserID());
                scm.setChat_Type_Value("on");
                // The message is addressed to the current user's own id, not to the caller, and
                // the id is the user id plus the current time in milliseconds.
                XmppConnectionUtils.getInstence(AnswerPhoneActivity.this).sendMessage(MyApplication.getInstance().getUserID(), "接听电话", scm, generateMsgId(System.currentTimeMillis()));
            }
        });
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Two taps by the same user in the same millisecond would give the same id, e.g.
     * "42_1700000000000".
     */
    private String generateMsgId(long time) {
        return MyApplication.getInstance().getUserID() + "_" + time;
    }
}
