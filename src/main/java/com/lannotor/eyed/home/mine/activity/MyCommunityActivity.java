/*
 * Loads the current user's groups from the server and shows one of three panels: the group list,
 * an empty-state create button, or an error panel with a retry button. onCreateMethod builds the
 * views and calls upload. upload shows a waiting dialog, hides all three panels and starts the GET
 * request in MyCommunity. The request callback reveals the panel that fits the response, and
 * onFinished closes the dialog. The retry button and some UpdateEvent codes run the same path
 * again. Each row is bound by the inner adapter, which sets the logo and texts and fills a
 * horizontal label strip spaced by MarginDecoration.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：我的社群
 */
public class MyCommunityActivity extends BaseActivity {

    private static final String TAG = "MyCommunityActivity";
    private ListView fragment_mycommunity_lv;//我的社群：列表

    private MyCommunityAdapter adapter;

    /**
     * Holds the most recently parsed response. The row click handler reads the group id from it by
     * position, and this works because the adapter is built on the same result list.
     */
    private MyCommunityData info;//获取网络数据

    private LinearLayout mycommunity_problem_layout;//有问题
    private LinearLayout mycommunity_layout;//我的社群：页面总布局
    private LinearLayout fragment_mycommunity_create_btn_layout;//创建社群：按钮布局

    private WaitingDataDialog dialog;

    private TextView mycommunity_reload;//我的页面重新加载数据

    private TextView activity_create_community_create_btn;//《创建社群》:创建按钮

    /**
     * getView overwrites this with the group id of each row as the row is bound, so it holds the
     * id of whichever row was bound last.
     */
    private String groupId;//社群id

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferences, FragmentManager transaction, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mycommunity);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentTitle("我的社群");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        this.initView();
        upload();
    }

    private void initView() {
        // Registering here is what lets onEventMainThread receive UpdateEvent posts.
        EventBusUtils.register(this);
        mycommunity_problem_layout = (LinearLayout) findViewById(R.id.mycommunity_problem_layout);
        mycommunity_layout = (LinearLayout) findViewById(R.id.mycommunity_layout);
        fragment_mycommunity_lv = (ListView) findViewById(R.id.fragment_mycommunity_lv);
        fragment_mycommunity_create_btn_layout = (LinearLayout) findViewById(R.id.fragment_mycommunity_create_btn_layout);
        activity_create_community_create_btn = (TextView) findViewById(R.id.activity_create_community_create_btn);
        mycommunity_reload = (TextView) findViewById(R.id.mycommunity_reload);
        // The activity is the listener for both buttons, and the two ids are told apart in
        // OnClickView.
        activity_create_community_create_btn.setOnClickListener(this);
        mycommunity_reload.setOnClickListener(this);
    }

    //对外跳转接口
    public static void enterGroupMyCommunityActivity(Context context) {
        Intent groupMyFCPeopleActivity = new Intent(context, MyCommunityActivity.class);
        context.startActivity(groupMyFCPeopleActivity);
    }


    @Override
    protected void onRestartMethod() {
        super.onRestartMethod();

    }

    /**
     * 接收更新消息，重新加载列表
     *
     * @param event
     */
    public void onEventMainThread(UpdateEvent event) {
        // Codes 6, 8, 9 and 10 all reload the list, and any other code is ignored.
        if (8 == event.getCode()) {
            upload();
        } else if (6 == event.getCode()) {
            upload();
        } else if (9 == event.getCode()) {
            upload();
        } else if (10 == event.getCode()) {
            upload();
        }
    }

    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        switch (v.getId()) {
            // upload hides the error panel before sending the request again, so the retry does not
            // stack on the old state.
            case R.id.mycommunity_reload: {
                //再次尝试
                upload();
                break;
            }
            case R.id.activity_create_community_create_btn: {
                //创建按钮
                Intent createActivity = new Intent(this, CreateCommunityActivity.class);
                startActivity(createActivity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取我的社群数据
     */
    private void upload() {
        // The dialog is created lazily once and reused on every reload. onDestroyMethod dismisses
        // it and sets it back to null.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        // All three outcome panels are hidden first so that only the one chosen by the callback
        // becomes visible. For example, a reload after an empty result removes the create button
        // before the new data arrives.
        mycommunity_problem_layout.setVisibility(View.GONE);
        fragment_mycommunity_create_btn_layout.setVisibility(View.GONE);
        fragment_mycommunity_lv.setVisibility(View.GONE);
        MyCommunity();//请求网络
    }

    /**
     * 获取我的社群列表
     */
    public void MyCommunity() {
        // The server is told who is asking: the userId when logged in, otherwise the deviceId. The
        // token is sent in both cases.
        RequestParams params = new RequestParams("https://api.appserver.example/v3/mine/listSearchGroupByMine");
        //如果用户没有登录就把用设备id提交给服务器
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());//用户token
        params.addBodyParameter("type", "1");
        params.addBodyParameter("current", "1");//当前页
        // With current set to "1", sending "2147483647" as the page size asks for every group in a
        // single page, so no paging is done here.
        params.addBodyParameter("length", Integer.MAX_VALUE + "");//每页大小
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "我的社群列表返回的数据:" + result);
                // A non-null body is parsed into MyCommunityData, and the code "0000" is treated
                // as success. Any other code, or a null body, shows the error panel.
                if (result != null) {
                    info = GsonUtil.jsonToBean(result, MyCommunityData.class);
                    if (info.getCode().equals("0000")) {//获取到服务器数据
                        // A non-empty list gets a fresh adapter on each load, replacing the
                        // previous one, and an app_bg background. A null or empty list switches to
                        // a white background with the create button.
                        if (info.getResult() != null && info.getResult().size() > 0) {
                            adapter = new MyCommunityAdapter(MyCommunityActivity.this, info.getResult());
                            fragment_mycommunity_lv.setAdapter(adapter);
                            mycommunity_layout.setBackgroundColor(getResources().getColor(R.color.app_bg));
                            fragment_mycommunity_lv.setVisibility(View.VISIBLE);
                        } else {
                            //如果返回数据没有我的社群
                            mycommunity_layout.setBackgroundColor(getResources().getColor(R.color.white));
                            fragment_mycommunity_create_btn_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mycommunity_problem_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mycommunity_problem_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Request failures show the same retry panel as a bad response code.
                mycommunity_problem_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here rather than in onSuccess or onError so it closes
                // whatever the outcome. The null check covers onDestroyMethod having already
                // cleared it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();

        // The dialog is dismissed before its reference is dropped, so it does not stay attached to
        // a destroyed window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }

    /**
     * Binds each MyCommunityData.Result to a row. The list it holds is the one returned in info.
     */
    public class MyCommunityAdapter extends BaseAdapter {
        private List<MyCommunityData.Result> list;
        private Context context;
        private int[] mColor = {0xffcbc1ff, 0xffa5d9ff, 0xff8ee2a3};//颜色

        public MyCommunityAdapter(Context context, List<MyCommunityData.Result> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A holder is allocated on every call, but for a recycled view it is replaced by the
            // one stored in the view's tag.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                // The item decoration and the layout manager are set only when a row is inflated.
                // Recycled rows therefore keep a single MarginDecoration instead of gaining
                // another one on each bind.
                view = View.inflate(context, R.layout.fragment_joinedthecommunity_item, null);
                holder.fragment_myCommunity_img = (XCRoundRectImageView) view.findViewById(R.id.fragment_joinedtheCommunity_img);//社群logo
                holder.fragment_mycommunity_contentNum = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_contentNum);
                holder.fragment_mycommunity_gpName = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_gpName);//社群名称
                holder.fragment_mycommunity_introduction = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_introduction);//社群介绍
                holder.fragment_mycommunity_RecyclerView = (RecyclerView) view.findViewById(R.id.fragment_joinedthecommunity_RecyclerView);
                holder.fragment_mycommunity_RecyclerView.addItemDecoration(new MarginDecoration(context));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
                holder.fragment_mycommunity_RecyclerView.setLayoutManager(linearLayoutManager);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //加载社群logo
            if (!TextUtils.isEmpty(list.get(position).getLogo())) {
                // The logo field is a relative path and is appended to the image host. The default
                // icon shows while loading and on failure.
                GlideApp.with(context).asBitmap().load("http://image.appserver.example/" + list.get(position).getLogo())
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into(holder.fragment_myCommunity_img);
            } else {
                // Clearing the pending Glide load stops a recycled view from later receiving the
                // previous row's logo, and then the default icon is set.
                GlideApp.with(context).clear(holder.fragment_myCommunity_img);
                holder.fragment_myCommunity_img.setImageResource(R.drawable.mine_icon_logo);
            }

            //记录社群id
            if (!TextUtils.isEmpty(list.get(position).getGpId())) {
                groupId = list.get(position).getGpId();
            }
            if (!TextUtils.isEmpty(list.get(position).getGpName())) {
                // Empty fields are set to "" so a recycled row does not keep the text of an
                // earlier group.
                holder.fragment_mycommunity_gpName.setText(list.get(position).getGpName());
            } else {
                holder.fragment_mycommunity_gpName.setText("");
            }
            if (!TextUtils.isEmpty(list.get(position).getContentNum())) {
                holder.fragment_mycommunity_contentNum.setText(list.get(position).getUserNum());
            }

            if (!TextUtils.isEmpty(list.get(position).getIntroduction())) {
                holder.fragment_mycommunity_introduction.setText(list.get(position).getIntroduction());
            } else {
                holder.fragment_mycommunity_introduction.setText("");
            }

            if (!TextUtils.isEmpty(list.get(position).getGpLabels())) {
                //去除空格、全角转半角
                String str = list.get(position).getGpLabels()
                        .replaceAll("\\s*", "") //去除空格
                        .replaceAll("，", ",");//全角转半角
                if (!TextUtils.isEmpty(str)) {
                    //根据逗号来匹配标签的数量
                    String[] split = str.split(",");
                    //设置适配器
                    ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, split);
                    holder.fragment_mycommunity_RecyclerView.setAdapter(labelAdapter);
                    holder.fragment_mycommunity_RecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE is used instead of GONE, so rows without labels keep the same
                    // height as rows with labels.
                    holder.fragment_mycommunity_RecyclerView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.fragment_mycommunity_RecyclerView.setVisibility(View.INVISIBLE);
            }
            //点击跳转到社群主页
            holder.fragment_myCommunity_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupHomeActivity.enterGroupHomeActivity(MyCommunityActivity.this, info.getResult().get(position).getGpId());
                }
            });
            return view;
        }

        public class ViewHolder {
            XCRoundRectImageView fragment_myCommunity_img;
            TextView fragment_mycommunity_contentNum;
            TextView fragment_mycommunity_gpName;
            TextView fragment_mycommunity_introduction;
            RecyclerView fragment_mycommunity_RecyclerView;
        }
    }


    /**
     * Adds a 4dp gap on the left and right of each label, so neighbouring labels end up 8dp apart.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            // The dp value is converted to pixels once, using the display density of the given
            // context.
            margin = DensityUtil.dp2px(context, 4);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = margin;
            outRect.left = margin;
        }
    }

}
