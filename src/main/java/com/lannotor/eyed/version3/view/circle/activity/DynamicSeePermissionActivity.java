/*
 * Lets the user choose who can see a post: everyone, or a chosen set of friends. The caller passes
 * the current friend id string and avatar URLs. The avatars show in a horizontal strip, and
 * choosing friends goes through SelectFriendActivity with request code 111. The toolbar's done
 * action writes the choice back into the launching intent and returns it with RESULT_OK.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.upload.adapter.FriendHorizontalAdapter;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.home.activity.SelectFriendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 发布动态  谁可以看
 */
public class DynamicSeePermissionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MainCommonToolBar.OnMenuThreeClicklistener {
    /**
     * The launching intent is kept and reused as the result intent, so its extras are overwritten
     * with the final choice.
     */
    private Intent intent;
    private RecyclerView ry;
    private MainCommonToolBar mainCommonToolBar;
    private ArrayList<String> urls = new ArrayList<>();
    private FriendHorizontalAdapter friendHorizontalAdapter;
    private RadioButton rbAll;
    private RadioButton rbPart;
    private RelativeLayout rlFriend;
    private String friendId = "";

    /**
     * ids is a single string of the chosen friends, and urls are their avatars, shown in the
     * strip. The list is cast to ArrayList to fit the intent extra.
     */
    public static void start(Activity context, String ids, List<String> urls, int requestCode) {
        Intent intent = new Intent(context, DynamicSeePermissionActivity.class);
        intent.putExtra("ids", ids);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setContentView() {
        return R.layout.acitivy_dynamic_see_permission;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSpfs) {
        intent = getIntent();
        // An empty or missing ids extra means the post is visible to everyone.
        friendId = intent.getStringExtra("ids");
        urls = intent.getStringArrayListExtra("urls");
        mainCommonToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mainCommonToolBar.setRightTitle("完成");
        mainCommonToolBar.setOnMenuThreeClicklistener(this);
        rbAll = (RadioButton) findViewById(R.id.radio0);
        rbPart = (RadioButton) findViewById(R.id.radio1);
        ((RadioGroup) findViewById(R.id.rg)).setOnCheckedChangeListener(this);
        rlFriend = (RelativeLayout) findViewById(R.id.friend_rl);
        ry = (RecyclerView) findViewById(R.id.friend_recycler_view);
        ry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The avatar strip starts with the URLs passed in at launch.
        friendHorizontalAdapter = new FriendHorizontalAdapter(this, urls);
        ry.setAdapter(friendHorizontalAdapter);
        findViewById(R.id.more_txt).setOnClickListener(this);

        // The listener is already attached, so setChecked here also runs onCheckedChanged. With
        // friends already chosen, radio1 shows the friend row, and the picker does not open
        // because friendId is non-empty.
        if (TextUtils.isEmpty(friendId)) rbAll.setChecked(true);
        else {
            rbPart.setChecked(true);
            rlFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                // Choosing everyone only hides the friend row; friendId and urls are kept in case
                // the user switches back.
                if (rlFriend != null) rlFriend.setVisibility(View.GONE);
                break;
            case R.id.radio1:
                if (rlFriend != null) {
                    rlFriend.setVisibility(View.VISIBLE);
                    // The picker opens by itself only when switching to the friend option with no
                    // friends chosen yet.
                    if (TextUtils.isEmpty(friendId))
                        SelectFriendActivity.enterSelectFriendActivityForResult(this, friendId, 111);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_txt) {
            // The more link always reopens the picker and passes the current ids, so the picker
            // can start from the current choice.
            SelectFriendActivity.enterSelectFriendActivityForResult(this, friendId, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty ids result replaces the choice. Backing out of the picker with no
        // selection keeps the previous friends and avatars.
        if (requestCode == 111 && data != null) {
            String result = data.getStringExtra("ids");
            if (!TextUtils.isEmpty(result)) {
                friendId = result;
                urls = data.getStringArrayListExtra("urls");
                // The strip gets a new adapter built on the returned URL list, rather than an
                // update to the old one.
                friendHorizontalAdapter = new FriendHorizontalAdapter(this, urls);
                ry.setAdapter(friendHorizontalAdapter);
            }
        }
    }

    @Override
    public void onMenuThreeClick(View v) {
        // "Part" with no friends cannot be saved; "all" returns no friend ids, even if some were
        // chosen earlier.
        if (rbPart.isChecked() && TextUtils.isEmpty(friendId)) {
            showToast("请选择人员");
            return;
        }
        // When everyone can see the post, "" is returned as ids, while urls still carries the last
        // avatar list.
        intent.putExtra("ids", rbAll.isChecked() ? "" : friendId);
        intent.putStringArrayListExtra("urls", urls);
        setResult(RESULT_OK, intent);
        finish();
    }
}
