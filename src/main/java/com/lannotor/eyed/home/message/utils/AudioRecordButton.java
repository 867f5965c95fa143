/*
 * A press-and-hold text view that records microphone audio to an AAC file while the finger is down
 * and hands the finished file to a listener. ACTION_DOWN asks the listener for permission, starts
 * recording on a background thread and shows a dialog. ACTION_MOVE switches between send and
 * cancel hints when the finger slides more than 25 px up, and ACTION_UP or ACTION_CANCEL stops the
 * recorder. While recording, updateMicStatus and mUpdateMicStatusTimer call each other through
 * mHandler every SPACE ms to redraw the volume icon, and they stop the recording at maxtime. The
 * recorder, recoderStarted, the timestamps and flag are shared between the UI thread and the
 * recording thread, and start and stop are synchronized on the view.
 */
package com.lannotor.eyed.home.message.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;

import java.io.File;
import java.util.Date;

public class AudioRecordButton extends AppCompatTextView {
    private  static final String TAG = "AudioRecordButton";

    private android.media.MediaRecorder recoder = null;
    /**
     * Set on the UI thread at touch-down and cleared by stopRecording. It is volatile because
     * startRecording reads it on its own thread and gives up if it has already been cleared.
     */
    private volatile boolean recoderStarted = false;
    /**
     * Stamped when the recorder is configured. While it is 0, the timeout check and the too-short
     * check are both skipped.
     */
    private long starttime = 0;
    private long endtime = 0;

    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;
    private TextView tvVoiceText;

    // 音量变化消息
    private final static int MSG_VOICE_CHANGED = 0;

    private RecordCompleteListener recordCompleteListener;          //录制音频的监听对象
    private String theMediaPath;
    /**
     * Limits in milliseconds: recording stops by itself after maxtime (60 s), and clips shorter
     * than mintime (1.5 s) are not passed to the listener.
     */
    private  static  long maxtime = 60000;
    private  static  long mintime = 1500;
    private Context context;
    /**
     * BASE divides the peak amplitude before the dB conversion. SPACE is the polling interval in
     * ms. TIME is how long the dialog stays up after a short or cancelled clip.
     */
    private int BASE = 600;
    private int SPACE = 300;
    private int TIME = 3000;            //得到具体录音值之后时，dialog需要延迟的时间
    private ImageView imageNum;
    private Dialog voiceDialog;
    /**
     * True while the timer should keep polling. _handleRecordComplete sets it false, so the next
     * timer run closes the dialog instead of sampling.
     */
    private boolean flag = true;
    /**
     * Reset at touch-down and set at ACTION_UP when the finger ends more than 25 px above its
     * start. It makes completion skip delivery and the too-short toast.
     */
    boolean stoprecord = false;

    private LinearLayout ll_voice;
    private ImageView image_voice_up;
    /**
     * Cached at ACTION_DOWN, so the later events of a gesture whose permission was denied are
     * ignored.
     */
    private boolean havePermiss = false;

    /**
     * 音量变化消息的处理
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VOICE_CHANGED:
                    //根据分贝值更新音量图标
                    _handleRecordVoice(msg.getData().getInt("db"));
                    break;
            }
        }
    };

    /**
     * While flag is true, it ends the recording once more than maxtime has passed since starttime,
     * and otherwise samples the amplitude again, which schedules the next run. When flag is false
     * it is the delayed dismiss posted by _handleRecordComplete and only closes the dialog.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            if(flag){
            if(starttime > 0 && (System.currentTimeMillis()-starttime)> maxtime){
                LogUtil.e(TAG, "超时的录音时间，直接停止");
                stopRecording();
            }else {
                updateMicStatus();
            }
        } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    colseDialog();
                    e.printStackTrace();
                }
                colseDialog();
            }
        }
    };


    public AudioRecordButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioRecordButton(Context context, @Nullable AttributeSet attrs) {
        //在这里完成控件的初始化，注意：attrs里声明此控件的样式
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AudioRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * All recording behaviour is driven from this touch listener. It always returns false, so the
     * view's own touch handling still runs.
     */
    private void initView() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // recordCompleteListener must be set before the first touch, because every
                        // press asks it whether recording permission is held.
                        havePermiss = recordCompleteListener.getRecordPerssion();
                        if(!havePermiss) {
                            return false;
                        }
                        setBackground(context.getResources().getDrawable(R.drawable.message_chat_voice_bg2));
                        stoprecord = false;
                        // The touch-down position is the reference point for the upward-swipe test
                        // in MOVE and UP.
                        mPosX = event.getX();
                        mPosY = event.getY();
                        sendVoiceView();
                        // A new recording starts only when none is marked as running. Otherwise
                        // the else branch tears down the leftover recorder and resets the label,
                        // and no second recording is started.
                        if (!recoderStarted) {
                            flag = true;
                            recoderStarted = true;
                            LogUtil.i(TAG, "开始录音");
                            // Recorder setup runs off the UI thread. startRecording returns false
                            // without recording if the finger was lifted before the thread ran.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!startRecording()){
                                        return;
                                    }

                                }
                            });
                            thread.start();
                            setText("松开发送");
                            // The dialog is created once and reused. Creating it also binds
                            // tvVoiceText and the icon views, so the sendVoiceView call above has
                            // no effect on the very first press.
                            if (voiceDialog == null) {
                                voiceDialog = createLoadingDialog(context);
                            }
                            voiceDialog.show();
                        } else {
                            colseDialog();
                            if (recoder != null) {
                                System.out.println("上一次开始录音未结束");
                                try {
                                    recoder.stop();
                                    recoder.release();
                                    recoder = null;
                                } catch (Exception e) {
                                    System.out.println("上一次开始录音未结束，强制停止出错");
                                    colseDialog();
                                }
                            }
                            setFocusable(false);
                            setText("按住说话");
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if(!havePermiss) {
                            return false;
                        }
                        LogUtil.i(TAG, "停止录音");
                        colseDialog();
                        setText("按住说话");
                        setBackground(context.getResources().getDrawable(R.drawable.message_chat_voice_bg1));
                        // y grows downward, so a negative difference beyond 25 means an upward
                        // swipe. For example, mPosY 100 and mCurPosY 70 give -30, and the clip is
                        // cancelled. mCurPosY holds the last ACTION_MOVE position.
                        if ((mCurPosY - mPosY) < 0 && Math.abs(mCurPosY - mPosY) > 25) {//判断手指上划
                            stoprecord = true;
                        }
                        stopRecording();
                        break;
                    }
                    // stoprecord stays false here, so a cancelled gesture still delivers the clip
                    // if it lasted at least mintime.
                    case MotionEvent.ACTION_CANCEL: {
                        if(!havePermiss) {
                            return false;
                        }
                        stopRecording();

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if(!havePermiss) {
                            return false;
                        }
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        // Re-evaluated on every move, so sliding back down restores the send hint
                        // before release.
                        if ((mCurPosY - mPosY) < 0 && Math.abs(mCurPosY - mPosY) > 25) {//判断手指上划
                            setText("松开手指，取消发送");
                            cancelSendVoice();
                        } else {
                            setText("松开结束");
                            sendVoiceView();
                        }
                        break;
                    }
                }
                return false;
            }
        });

    }
    /**
     * Shows the normal hint with the volume area. It acts only once the dialog views are bound.
     */
    private void sendVoiceView(){
        if(tvVoiceText != null){
            tvVoiceText.setText("手指上滑,取消发送");
            tvVoiceText.setBackground(null);
            ll_voice.setVisibility(VISIBLE);
            image_voice_up.setVisibility(GONE);
        }
    }

    /**
     * Replaces the volume area with the cancel icon and a highlighted hint. Like sendVoiceView, it
     * needs the dialog views.
     */
    private void cancelSendVoice(){
        if(tvVoiceText != null){
            tvVoiceText.setText("松开手指,取消发送");
            tvVoiceText.setBackground(getResources().getDrawable(R.drawable.voicedialogtextbg));
            ll_voice.setVisibility(GONE);
            image_voice_up.setVisibility(VISIBLE);
        }
    }

    /**
     * 开始录制音频并获得录制音频文件
     */
    protected synchronized boolean startRecording() {
        // Each recording gets a new path, so earlier files are never overwritten by a later press.
        theMediaPath = _handleGetMediaPath();
        try {
            if(recoder != null){
                recoder.stop();
                recoder.release();
                recoder = null;
            }
        }catch (Exception e){
            LogUtil.e(TAG, "prepared failed:"+e.getMessage());
            recoder = null;
            colseDialog();
        }
        try {
            LogUtil.d(TAG, "start recording");
            // Gives up if stopRecording already ran because the finger was lifted before this
            // thread got here.
            if (!recoderStarted) {
                return false;
            }
            recoderStarted = true;
            recoder = new android.media.MediaRecorder();
            if (!recoderStarted && recoder != null) {
                LogUtil.w(TAG, ">>>>>>>>已经被停止了");
                recoder.stop();
                recoder.reset();
                recoder.release();
                recoder = null;
                return false;
            } else {
                LogUtil.d(TAG, "start recording2");
                recoder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                recoder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recoder.setOutputFile(theMediaPath);
                LogUtil.d(TAG, "start recording3");
                // The duration is measured from this point, before prepare, not from the moment
                // audio capture begins.
                starttime = System.currentTimeMillis();
                // Starts the amplitude polling loop through mHandler.
                updateMicStatus();
                try {
                    recoder.prepare();
                    recoder.start();
                    return true;
                } catch (Exception e) {
                    LogUtil.e("testactivity", "prepared failed:"+e.getMessage());
                    LogUtil.e("Recorder", "prepare() failed 3");
                    recoder = null;
                    colseDialog();
                    recoderStarted = false;
                }

            }
        }catch (Exception e){
            LogUtil.e(TAG, "prepared failed:"+e.getMessage());
            recoder = null;
            colseDialog();
            recoderStarted = false;
            return false;
        }
        return false;

    }

    /**
     * 结束录制音频
     */
    private synchronized void stopRecording() {
        if (recoder != null) {
            LogUtil.i(TAG, "停止录音");
            try {
                recoder.stop();
                recoder.release();
                recoder = null;
                // endtime is stamped after stop, so the duration covers the whole stop call.
                endtime = System.currentTimeMillis();
                _handleRecordComplete();
            }catch (Exception e){
                LogUtil.e(TAG, ""+e.getMessage());
                colseDialog();
                recoder.release();
                recoder = null;
            }
        }
        recoderStarted = false;
    }

    /**
     * A clip shorter than mintime, or one cancelled by the upward swipe, is not delivered. Instead
     * the dialog stays up and flag=false makes the timer run TIME ms later close it. For example,
     * starttime 10000 and endtime 11200 give 1200 ms, which is under 1500, so the too-short toast
     * appears.
     */
    private void _handleRecordComplete() {
        if((starttime > 0 && (endtime - starttime) < mintime) || stoprecord) {
            if(!stoprecord){
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            if(voiceDialog==null){
                voiceDialog = createLoadingDialog(context);
            }
            voiceDialog.show();
            voiceDialog.setCanceledOnTouchOutside(true); //点击dialog之外的时候，dialog消失
            flag = false;
            mHandler.postDelayed(mUpdateMicStatusTimer, TIME);
            return;
        }else{
            File sndFile = new File(theMediaPath);

            colseDialog();
            if (recordCompleteListener != null) {
                // Whole seconds, truncated: 4999 ms gives 4.
                int duration = (int)((endtime - starttime)/1000);
                recordCompleteListener.recordComplete(sndFile, theMediaPath, duration);
            }
        }
    }

    /**
     * Supplied by the host. getRecordPerssion gates each gesture at touch-down. recordComplete
     * receives the file, its path and the duration in seconds, and only for clips that are long
     * enough and not cancelled.
     */
    public interface RecordCompleteListener {
        /**
         * 录音完成
         *
         * @param sndFile
         * @param duration 录音时长（秒）
         */
        void recordComplete(File sndFile, String fileName, int duration);

        /*动态权限申请*/
        boolean getRecordPerssion();

    }

    /**
     * 注册录音的监听者（对象）
     *
     * @param listener
     */
    public void setRecordCompleteListener(RecordCompleteListener listener) {
        recordCompleteListener = listener;
    }


    /**
     * Converts the peak amplitude since the last call into a rough level: ratio is amplitude /
     * BASE in integer division, and db is 20*log10(ratio) when ratio exceeds 1, otherwise 0. For
     * example, amplitude 6000 gives ratio 10 and db 20, which is the third of five icons. It then
     * schedules the next timer run SPACE ms later, and the loop ends once there is no recorder.
     */
    private void updateMicStatus() {
        if (recoder != null) {
            int ratio = recoder.getMaxAmplitude() / BASE;  //最大振幅与基准值之比
            int db = 0;// 分贝
            if (ratio > 1) {
            db = (int)(20 * Math.log10(ratio));
            }
            Message msg = new Message();
            msg.what = MSG_VOICE_CHANGED;
            Bundle data = new Bundle();
            data.putInt("db", db);
            msg.setData(data);
            mHandler.sendMessage(msg);
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * Names the file after the current millisecond time, with an .aac extension, in the external
     * storage root.
     */
    public static String _handleGetMediaPath() {
        return Environment.getExternalStorageDirectory().getPath() +File.separator +new Date().getTime() +".aac";
    }

    /**
     * Picks one of five icons in 8 dB steps: below 8, 8–15, 16–23, 24–31, and 32 or more. Does
     * nothing until the dialog has bound imageNum.
     */
    private void _handleRecordVoice(int db){
        LogUtil.e("TAG","分贝大小----"+db);
        if(imageNum ==null){
            return;
        }
        if(db < 8){
            imageNum.setImageDrawable(context.getResources().getDrawable(R.drawable.news_icon_voice_b));
        }else if(db >= 8 &&  db<16){
            imageNum.setImageDrawable(context.getResources().getDrawable(R.drawable.news_icon_voice_c));
        }else if(db >= 16 &&  db<24){
            imageNum.setImageDrawable(context.getResources().getDrawable(R.drawable.news_icon_voice_d));
        }else if(db >= 24 &&  db<32){
            imageNum.setImageDrawable(context.getResources().getDrawable(R.drawable.news_icon_voice_e));
        }else if(db >= 32){
            imageNum.setImageDrawable(context.getResources().getDrawable(R.drawable.news_icon_voice_f));
        }
    }
    /**
     * Besides building the dialog, it binds the fields used by sendVoiceView, cancelSendVoice and
     * _handleRecordVoice. Calling it again rebinds them to the new dialog's views.
     */
    public Dialog createLoadingDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_voice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_voice);
        ll_voice = (LinearLayout) v.findViewById(R.id.ll_voice);
        tvVoiceText = (TextView) v.findViewById(R.id.voice_text);
        imageNum = (ImageView) v.findViewById(R.id.voice_num);      //音频波动图标
        image_voice_up = (ImageView) v.findViewById(R.id.voice_up_image);         //音频取消发送图标
        // 创建自定义样式dialog
        Dialog dialog = new Dialog(context, R.style.loading_dialog_voice);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return dialog;
    }

    /**
     * Does nothing before the dialog has been created.
     */
    private void colseDialog(){
        if(voiceDialog != null){
            voiceDialog.dismiss();
        }
    }

}
