/*
 * Hosts four tab fragments (home video, find, message, mine) in one container and switches between
 * them by hiding all but the selected one, creating each on first use. Callers reach it through
 * enterMainActivity, which names a tab by fragment class name. The first intent and every later
 * one through onNewIntent both go through showIntentTab, which maps that name or the flagid extra
 * to an index for showTab. The fragments array, the current index and the tabs' selected state are
 * kept in step by showTab alone.
 */
package com.lannotor.eyed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.FragmentHomeVideo;
import com.lannotor.eyed.home.message.FragmentMessage;
import com.lannotor.eyed.home.mine.FragmentMine;
import com.lannotor.eyed.home.search.fragment.FragmentFind;

/**
 * 旧主界面：首页、发现、消息、我的四个标签
 */
public class MainActivity extends BaseActivity {

    private static final String EXTRA_TAB = "tab";

    private FragmentManager fm;
    private TextView[] tabs;
    /**
     * Slots by tab index 0–3; a null slot is first looked up in the fragment manager by tag, so
     * fragments restored after recreation are reused rather than duplicated.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab shown yet, so the first showTab never takes its early return.
     */
    private int current = -1;

    /**
     * @param tab 要显示的标签页 Fragment 的类名（getSimpleName）
     */
    public static void enterMainActivity(Context context, String tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // With both flags an existing instance is brought to the top and receives the intent in
        // onNewIntent instead of a second instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        this.fm = fm;
        MyApplication.isMainActivityExist = true;
        tabs = new TextView[]{
                (TextView) findViewById(R.id.activity_main_home),
                (TextView) findViewById(R.id.activity_main_find),
                (TextView) findViewById(R.id.activity_main_message),
                (TextView) findViewById(R.id.activity_main_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showIntentTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so createFragment, which reads getIntent, sees this intent's flagid and not the
        // one the activity started with.
        setIntent(intent);
        showIntentTab(intent);
    }

    /** "flagid"="1" 打开发现页的附近群；"tab" 按类名打开标签页 */
    private void showIntentTab(Intent intent) {
        if ("1".equals(intent.getStringExtra("flagid"))) {
            // showTab commits at once, so fragments[1] holds an added FragmentFind when the next
            // line casts it; if tab 1 was already current, the slot was filled earlier.
            showTab(1);
            ((FragmentFind) fragments[1]).showPage(FragmentFind.PAGE_NEAR);
            return;
        }
        String tab = intent.getStringExtra(EXTRA_TAB);
        String[] names = {FragmentHomeVideo.class.getSimpleName(), FragmentFind.class.getSimpleName(),
                FragmentMessage.class.getSimpleName(), FragmentMine.class.getSimpleName()};
        // Unknown or missing names fall back to index 0, the home tab; for example a tab of
        // FragmentMine gives 3.
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(tab)) {
                index = i;
            }
        }
        showTab(index);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                Bundle args = new Bundle();
                // Counts only when the fragment is first created: a FragmentFind made while flagid
                // is "1" starts on the near page, otherwise on page 0.
                args.putInt("page", "1".equals(getIntent().getStringExtra("flagid")) ? FragmentFind.PAGE_NEAR : 0);
                FragmentFind find = new FragmentFind();
                find.setArguments(args);
                return find;
            case 2:
                return new FragmentMessage();
            case 3:
                return new FragmentMine();
            default:
                return new FragmentHomeVideo();
        }
    }

    public void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = fm.findFragmentByTag("main_tab_" + i);
            }
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.activity_main_container, fragments[index], "main_tab_" + index);
        } else {
            ft.show(fragments[index]);
        }
        // commitNow applies the hide, show and add before returning, so callers may use the slot
        // right away.
        ft.commitNow();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        MyApplication.isMainActivityExist = false;
    }
}
