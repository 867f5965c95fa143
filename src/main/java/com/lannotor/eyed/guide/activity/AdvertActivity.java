/*
 * Splash advert screen that fetches an advert image and link, shows it with a five-second skip
 * countdown, and then opens the main screen, forwarding its own launch extras. Three paths lead
 * onward: the skip button, a five-second delayed fallback, and immediate navigation when there is
 * no network or the server code is not "0000". Tapping the image or the detail link opens the
 * advert page and sets a static flag that holds back navigation. When this screen resumes
 * afterwards, it clears the flag and moves on. The no-argument startActivity() is the shared exit,
 * and it removes the pending fallback before leaving.
 */
package com.lannotor.eyed.guide.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.URLController;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.activity.ProtocolActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdvertActivity extends BaseActivity implements View.OnClickListener {
    private ImageView advert_img;//背景
    private TextView advert_skip, advert_detail;//跳过、查看详情
    /**
     * The task counts this down once per second. It starts at 5 to match the 5000 ms fallback
     * delay.
     */
    private int duration = 5;//倒数时长
    private Timer timer = new Timer();//定时器
    private Handler handler = new Handler();
    private String icon, htmlUrl, name;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager mSupportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_advert);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        getUrl();
        //每秒执行一次task 任务
        timer.schedule(task, 1000, 1000);
        // Fallback navigation after 5 s; leaving the advert by any other way removes it.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                //5秒后执行的任务
                startActivity();
            }
        }, 5000);
    }

    Runnable runnable;

    private void initView() {
        advert_img = (ImageView) findViewById(R.id.advert_img);
        advert_skip = (TextView) findViewById(R.id.advert_skip);
        advert_detail = (TextView) findViewById(R.id.advert_detail);

        advert_img.setOnClickListener(this);
        advert_skip.setOnClickListener(this);
        advert_detail.setOnClickListener(this);
    }

    private void getUrl() {
        // Without a network connection the screen is left at once, before any advert is shown.
        if (NetUtils.isNetConnected(this)) {
            RequestParams params = new RequestParams(URLController.URL_ADVERT);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("广告Url：", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Each entry overwrites the three fields, so only the last entry's
                            // icon, link and name are used. For example, with two entries, the
                            // second one is shown and opened.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                icon = jsonArray.getJSONObject(i).getString("icon");
                                htmlUrl = jsonArray.getJSONObject(i).getString("htmlUrl");
                                name = jsonArray.getJSONObject(i).getString("name");
                            }
                            // The icon value is appended to a fixed host prefix to form the image
                            // URL.
                            GlideApp.with(AdvertActivity.this).load("http://images.example/" + icon).into(advert_img);
                        } else {
                            startActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Request errors do not navigate; the five-second fallback still moves the screen
                // onward.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            startActivity();
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        switch (v.getId()) {
            case R.id.advert_img:
            case R.id.advert_detail:
                // The flag is set before the detail page starts, so the fallback or any other call
                // to startActivity() during the visit returns early instead of replacing that
                // page.
                isAdClicked = true;
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("agreenment", "advert");
                intent.putExtra("htmlUrl", htmlUrl);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.advert_skip:
                // Skip leaves directly without checking isAdClicked. It removes the fallback first
                // so the fallback cannot launch the main screen a second time.
                handler.removeCallbacks(runnable);
                startActivity(new Intent(this, MainNewActivity.class).putExtras(getIntent()));
                finish();
                break;
        }
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The TimerTask runs on the Timer's background thread, so the label update is posted
            // to the UI thread. After the first tick the label reads "跳过 4"; after the fifth it
            // reads "跳过 0" and the timer is cancelled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    duration--;
                    advert_skip.setText("跳过 " + duration);
                    if (duration <= 0) {
                        timer.cancel();
                    }
                }
            });
        }
    };

    /**
     * The flag is static, so it belongs to the class rather than to this Activity instance.
     * onResumeMethod resets it to false on every resume.
     */
    private static boolean isAdClicked;

    private void startActivity() {
        // While the advert page is open, this exit does nothing.
        if (isAdClicked) {
            return;
        } else {
            handler.removeCallbacks(runnable);
            startActivity(new Intent(this, MainNewActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
        // On return from the advert page, the exit is posted instead of called directly, so it
        // runs after isAdClicked is reset below and therefore proceeds. The sequence is: flag
        // true, call posted, flag set to false, posted call sees false, main screen opens.
        if (isAdClicked) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity();
                }
            }, 0);
        }
        isAdClicked = false;
    }

    @Override
    protected void onDestroy() {
        // Removing the fallback stops it from starting the main screen after this Activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
