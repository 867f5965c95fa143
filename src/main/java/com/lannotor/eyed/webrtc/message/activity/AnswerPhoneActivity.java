/*
 * Lets the user answer or reject an incoming call whose caller id arrives as an intent extra.
 * Answering sends the caller a StartCallMessage over the XMPP connection, carrying this user's
 * name, logo and id with chat type "on", and keeps the screen open. Rejecting sends "off" through
 * WebRtcUtils and closes the screen.
 */
package com.lannotor.eyed.webrtc.message.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessage;
import com.lannotor.eyed.webrtc.message.utils.WebRtcUtils;

public class AnswerPhoneActivity extends AppCompatActivity {

    /** The caller's user id (the "call" stanza's userid), whom the answer goes to. */
    public static final String EXTRA_CALLER_ID = "callerId";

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
                // Fills the same fields as the four-argument WebRtcUtils.sendRtcMessage would with
                // chat type "on".
                StartCallMessage scm = new StartCallMessage();
                scm.setUser_Name_Value(MyApplication.getInstance().getUserName());
                scm.setAvatar_avatar_Value(MyApplication.getInstance().getUserLogo());
                scm.setUser_Id_Value(MyApplication.getInstance().getUserID());
                scm.setChat_Type_Value("on");
                // The answer goes to the caller; the id is the user id plus the current time in
                // milliseconds.
                XmppConnectionUtils.getInstence(AnswerPhoneActivity.this).sendMessage(getIntent().getStringExtra(EXTRA_CALLER_ID), "接听电话", scm, generateMsgId(System.currentTimeMillis()));
            }
        });
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up tells the caller ("off") and closes the screen.
                WebRtcUtils.sendRtcMessage(AnswerPhoneActivity.this, getIntent().getStringExtra(EXTRA_CALLER_ID), "挂断电话", "off");
                finish();
            }
        });
    }

    /**
     * Joins the user id and the given time: user "42" at 1500 ms gives "42_1500". Two sends in the
     * same millisecond share an id.
     */
    private String generateMsgId(long time) {
        return MyApplication.getInstance().getUserID() + "_" + time;
    }
}
