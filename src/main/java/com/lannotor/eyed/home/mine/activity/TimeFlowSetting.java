/*
 * Lets the user choose, as a three-bit mask, which sources feed their time flow, and saves that
 * choice to the server. A caller opens the screen through enterTimeFlowSetting with the current
 * mask, and initView seeds the checkboxes from it. Each checkbox listener sets or clears its own
 * bit in the shared type field, and the toolbar's confirm item posts that mask. On a success reply
 * the mask is broadcast as a sticky event and returned to the caller before the screen closes.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeFlowSetting extends BaseActivity {
    @BindView(R.id.toolbar)
    MainCommonToolBar toolbar;
    @BindView(R.id.cb_other)
    CheckBox cbOther;
    @BindView(R.id.cb_group)
    CheckBox cbGroup;
    @BindView(R.id.cb_friend)
    CheckBox cbFriend;
    /**
     * Shared by the checkbox listeners and the confirm handler; it holds any sum of 1, 2 and 4,
     * e.g. 5 for friends plus others.
     */
    private int type = 1;//1朋友 2 群 4 其他人

    /**
     * Starts the screen for a result with request code 0 and passes the current mask under "type";
     * when the save succeeds, the caller gets the saved mask back under the same key.
     */
    public static void enterTimeFlowSetting(Activity activity, int type) {
        Intent intent = new Intent(activity, TimeFlowSetting.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_time_flow_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtil) {
        // A missing extra gives 0, which setLayout then turns into 1, so the friends box always
        // starts checked.
        type = getIntent().getIntExtra("type", 0);
        // The checkboxes are synced before the listeners below are attached, so these setChecked
        // calls do not run the bit logic.
        setLayout();
        toolbar.setTitle("时光流设置");
        toolbar.setRightTitle("确定");
        toolbar.toggleThreeMenu(true);
        toolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // Sends the field's current value, which is whatever the checkboxes have left in
                // it.
                httpTimeFlowSetting(type);
            }
        });
        cbFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking sets this box's bit; unchecking ANDs with the other two bits, e.g. 7 &
                // 6 = 6 clears friends while keeping groups and others.
                if (b) {
                    type = type | 1;
                } else {
                    type = type & 6;
                }
            }
        });
        cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern for bit 2: 7 & 5 = 5 drops groups only.
                if (b) {
                    type = type | 2;
                } else {
                    type = type & 5;
                }
            }
        });
        cbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern for bit 4: 7 & 3 = 3 drops others only.
                if (b) {
                    type = type | 4;
                } else {
                    type = type & 3;
                }
            }
        });
    }

    /**
     * Forces bit 1 on before mapping the bits to checkboxes, so an incoming 6 becomes 7 and all
     * three boxes show checked.
     */
    private void setLayout() {
        type = type | 1;
        cbFriend.setChecked((type & 1) == 1);
        cbGroup.setChecked((type & 2) == 2);
        cbOther.setChecked((type & 4) == 4);
    }

    /**
     * The parameter shadows the field, and it is this value that is echoed back in the event and
     * in the result intent.
     */
    public void httpTimeFlowSetting(final int type) {
        Map<String, String> map = new HashMap<>();
        String id = MyApplication.getInstance().getUserID();
        // An empty or "0" id means no userId is sent; the request still goes out with only the
        // mask and the token.
        if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
            map.put("userId", id);
        }
        map.put("timeFlowType", type + "");
        // The token comes from shared preferences with an empty default and is turned into a
        // string by concatenation.
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        LogUtil.i("http", "请求时光流设置参数:" + map.toString());
        NetUtils.getInstance().httpOldPost("https://api.app.example/v3/mine/updateUserTimeFlows", map, new OnHttpCallbackListener() {
            @Override
            public void dealNetException(Throwable exception) {
                ToastUtil.showShort(TimeFlowSetting.this, "修改失败");
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String url, String json, Object info) {
                // A null or empty reply is treated as a failure and only shows the failure toast.
                if (info != null && !"".equals(info)) {
                    LogUtil.e("时光流设置返回->", info.toString());
                    try {
                        JSONObject js = new JSONObject(String.valueOf(info));
                        // A missing "code" key throws JSONException and ends in the failure toast
                        // below; any code other than "0000" shows the server's msg text instead.
                        if (js.getString("code").equals("0000")) {
                            // Posted as sticky, so subscribers that register later still receive
                            // the new mask as a string.
                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.UPDATE_TIMEFLOW_SET_SUCCESSFUL, type + ""));
                            Intent intent = new Intent();
                            intent.putExtra("type", type);
                            // Returns the mask under "type" to the activity that called
                            // enterTimeFlowSetting, then closes; on every failure path the screen
                            // stays open.
                            TimeFlowSetting.this.setResult(0, intent);
                            finish();
                        } else {
                            ToastUtil.showShort(TimeFlowSetting.this, js.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(TimeFlowSetting.this, "修改失败");
                    }
                } else {
                    ToastUtil.showShort(TimeFlowSetting.this, "修改失败");

                }
            }
        });

    }
}
