/*
 * Hosts the bottom tab bar and switches tab fragments: the indicator calls showFragment, which
 * hides every fragment and shows or creates the one tagged for that tab, so each tab's fragment
 * stays alive after its first visit. On start it may open the login screen from a notification,
 * picks the first tab by login state and checks for a newer app version. EventBus events update
 * the unread badge and reset the bar on logout; registration lasts until onDestroy.
 */
package com.lannotor.eyed.version3.common.basics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.MainIndicatorView;
import com.lannotor.eyed.home.message.MessageFragment;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.utils.ApkUtils;
import com.lannotor.eyed.version3.view.circle.entity.UpdateAppInfo;
import com.lannotor.eyed.version3.view.find.FragmentFind;
import com.lannotor.eyed.version3.view.communityGroup.FragmentCommunityGroup;
import com.lannotor.eyed.version3.view.mine.fragment.MyFinalFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: one fragment per tab (1 message, 2 circle, 3 find, 4 mine) in its content
 * place; a tab whose fragment is not there shows the empty place.
 */
public class MainNewActivity extends BaseActivity implements MainIndicatorView.OnTagChangeListener {
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_FIND = 3;
    public static final int TAB_MINE = 4;

    /**
     * 0 until showFragment runs the first time in initView.
     */
    private int currentTab;
    private MainIndicatorView mIndicator;

    @Override
    protected int setContentView() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        mIndicator = (MainIndicatorView) findViewById(R.id.main_new_indicator);
        mIndicator.setTagChangeListener(this);
        EventBusUtils.register(this);
        // Marks the main screen as alive for the rest of the app; onDestroy clears it.
        MyApplication.isMainActivityExist = true;
        // A notification that asks for a login opens the login screen over the main screen.
        Bundle login = getIntent().getBundleExtra("notifiOpenUserLoginActivity");
        if (login != null) {
            startActivity(new Intent(this, UserLoginActivity.class).putExtras(login));
        }
        // Logged in, the screen opens on the messages (as a message notification asks too); a
        // guest starts on find, as the tab bar does.
        showFragment(MyApplication.getInstance().hasLogin(this) ? TAB_MESSAGE : TAB_FIND);
        checkApkVersion();
    }

    /** Notes whether a newer version is on offer ("need_update_apk"), which the about page offers to install. */
    private void checkApkVersion() {
        HttpUtils.checkApkVersion(ApkUtils.getVersionName(this), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a "0000" code is read; any other code, a network error or bad JSON
                    // leaves the stored flag as it was.
                    if ("0000".equals(object.getString("code"))) {
                        UpdateAppInfo info = GsonUtil.jsonToBean(object.getString("result"), UpdateAppInfo.class);
                        // The flag is true only when the server's version code is higher than the
                        // installed one: server 12 against installed 11 gives true, 11 against 11
                        // gives false.
                        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "need_update_apk",
                                info.getVerCode() > ApkUtils.getVersionCode(MyApplication.getInstance()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The unread count (38) shows on the message tab; a logout (33) goes back to find. */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.MESSAGE_SHOW_UNREADCOUNTS) {
            // The unread count arrives as the event's text data and is parsed to an int for the
            // badge.
            mIndicator.showMessageHint(Integer.parseInt(event.getData()));
        } else if (event.getCode() == EventBusUtils.EventCode.LOGOUT) {
            mIndicator.resetLogoutState();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        MyApplication.isMainActivityExist = false;
        super.onDestroy();
    }

    /** The tab shown now. */
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void showFragment(int index) {
        currentTab = index;
        // Tags are "tab" plus the index, e.g. "tab3" for find, which lets a later visit find the
        // same fragment.
        String tag = "tab" + index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every fragment in the manager is hidden, not removed, so a tab's fragment keeps its
        // state while another tab is shown.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            ft.hide(f);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment is made only on the first visit to a tab; an index with no fragment adds
        // nothing, so all stay hidden.
        if (fragment == null) {
            fragment = createFragment(index);
            if (fragment != null) {
                ft.add(R.id.main_new_content, fragment, tag);
            }
        } else {
            ft.show(fragment);
        }
        // commitAllowingStateLoss lets a tab switch after the state is saved go through without an
        // exception, at the cost of that change possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    /** The fragment of a tab; each part joins its tab here as it comes into the build. */
    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_FIND:
                return new FragmentFind();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_CIRCLE:
                return new FragmentCommunityGroup();
            case TAB_MINE:
                return new MyFinalFragment();
            default:
                return null;
        }
    }
}
