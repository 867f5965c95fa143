/*
 * Builds a three-tab messaging screen whose ViewPager pages come from a fixed fragment list and
 * whose tab titles come from a matching title array, so both must keep the same length and order.
 * onInitUI wires the views, loads the stored avatar and builds the pages, then narrows the tabs by
 * reflection; event-bus updates reload the avatar afterward. The more button builds one popup on
 * first use, whose items open other screens or start a QR scan. onActivityResult routes the
 * scanned text by its prefix, and onDetach unregisters from the event bus and dismisses any open
 * popup.
 */
package com.lannotor.eyed.home.message;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.dialog.MyErCodeDialog;
import com.lannotor.eyed.common.views.popupwindow.MessageMorePopupWindow;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.message.activity.AddFriendActivity;
import com.lannotor.eyed.home.message.activity.AddGroupActivity;
import com.lannotor.eyed.home.message.activity.MyQRCodeActivity;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.fragment.GroupFriendFragment;
import com.lannotor.eyed.home.message.fragment.MyFriendFragment;
import com.lannotor.eyed.home.mine.activity.QuickMarkActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.version3.view.mine.activity.PersonalCenterActivity;
import com.lannotor.eyed.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Titles are read by position in MyPagerAdapter.getPageTitle, so index i must name the
     * fragment at index i of mFragmentList; adding a fourth fragment without a fourth title would
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TAB_TITLE = new String[]{"消息", "好友", "群友"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private FrameLayout mRootLayout;
    /**
     * Request code passed to startActivityForResult for the scan screen and checked in
     * onActivityResult to recognize its reply.
     */
    private static final int TAKE_SCAN = 1;
    private ImageView mMore;
    private ImageView Mine;
    /**
     * Created on the first tap of the more button and reused afterward; onDetach nulls it, so a
     * later attach builds it again.
     */
    private MessageMorePopupWindow mPopupWindow;
    private MyErCodeDialog myErCodeDialog;

    /**
     * 填充布局
     */
    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_message;
    }

    /**
     * 初始化UI视图
     */
    @Override
    protected void onInitUI() {
        // Pairs with the unregister in onDetach; onEventMainThread receives avatar and logout
        // events only between the two.
        EventBusUtils.register(this);

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mMore = (ImageView) findViewById(R.id.message_more);
        Mine = (ImageView) findViewById(R.id.mine);
        // The stored photo path is appended to a fixed prefix; if the load fails, Glide shows the
        // default head drawable instead.
        String url = (String) SharedPreferencesUtil.getInstance().
                get(mActivity, Constants.USER_PHOTO, "");
        GlideApp.with(this).load("http://images.example/"+url).
                error(R.drawable.find_icon_head).into(Mine);
        mMore.setOnClickListener(this);
        Mine.setOnClickListener(this);

        // Page order here fixes tab order: position 0 is messages, 1 is friends, 2 is groups,
        // matching TAB_TITLE.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new FragmentMessage());
        mFragmentList.add(new MyFriendFragment());
        mFragmentList.add(new GroupFriendFragment());

        // setupWithViewPager must follow setAdapter so the tabs are created from the adapter's
        // titles. setIndicatorMargin must come after both because it reads the tab views they
        // create.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        // 20 dip on each side; at a display density of 3.0 this becomes 60 px margins.
        setIndicatorMargin(mActivity, mTabLayout, 20, 20);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_more:
                onViewClicked();
                break;
            case R.id.mine:
                PersonalCenterActivity.enterPersonalCenterActivity(mActivity);
                break;
        }
    }

    /**
     * Because the popup is created only once, its listener is attached once; each later call just
     * shows the existing popup anchored to the more button.
     */
    public void onViewClicked() {
        if (mPopupWindow == null) {
            mPopupWindow = new MessageMorePopupWindow(mActivity);
            mPopupWindow.setOnItemClickListener(new MessageMorePopupWindow.OnItemClickListener() {
                @Override
                public void itemClick(View view) {

                    switch (view.getId()) {
                        case R.id.add_friend://添加好友
                            mActivity.startActivity(new Intent(mActivity, AddFriendActivity.class));
                            mPopupWindow.dismiss();
                            break;
                        case R.id.add_group://添加群组
                            mActivity.startActivity(new Intent(mActivity, AddGroupActivity.class));
                            mPopupWindow.dismiss();
                            break;
                        case R.id.scan://打开扫一扫
                            Intent scan = new Intent(mActivity, CaptureActivity.class);
                            // Started from the fragment rather than mActivity, so the result
                            // returns to this fragment's onActivityResult under TAKE_SCAN.
                            startActivityForResult(scan, TAKE_SCAN);
                            mPopupWindow.dismiss();
                            break;
                        case R.id.ercode://二维码名片
                            // The QR card opens only when a user id is stored, but the popup is
                            // dismissed either way. The card text is the "eyeduser" prefix plus
                            // the id, which onActivityResult recognizes when such a code is
                            // scanned.
                            String uId = (String) SharedPreferencesUtil.getInstance().
                                    get(mActivity, Constants.USER_ID, "");
                            String photo = (String) SharedPreferencesUtil.getInstance().
                                    get(mActivity, Constants.USER_PHOTO, "");
                            String name = (String) SharedPreferencesUtil.getInstance().
                                    get(mActivity, Constants.USER_NAME, "");
                            String sex = (String) SharedPreferencesUtil.getInstance().
                                    get(mActivity, "user_sex", "");
                            if (!TextUtils.isEmpty(uId))
                                MyQRCodeActivity.enterMyQRCodeActivity(mActivity, "eyeduser" + uId, "http://images.example/" + photo, name, sex);
                            mPopupWindow.dismiss();
                            break;
                        case R.id.discuss://讨论组
                            CreateDiscussActivity.enterCreateDiscussActivity(mActivity, false, "");
                            mPopupWindow.dismiss();
                            break;
                    }
                }
            });
        }

        mPopupWindow.showPopupWindow(mMore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan with no data is ignored.
        if (requestCode == TAKE_SCAN&&data!=null){
            // The scanner returns its decoded text under this extra; a missing or empty value
            // falls through with no action.
            String str = data.getStringExtra("qr_scan_result");
            if (!TextUtils.isEmpty(str)){
                if (str.startsWith("eyedgroup")){//群二维码
                    // Offset 9 is the length of "eyedgroup", so "eyedgroup17" passes group id
                    // "17".
                    String gpId = str.substring(9, str.length());
                    ScanAddActivity.enterScanAddActivity(getActivity(),gpId);
                }else if (str.startsWith("eyeduser")){//个人二维码
                    // Offset 8 is the length of "eyeduser"; the id ends at the ",tel" that a
                    // personal card (MyQRCodeActivity) adds, e.g. "eyeduser42,tel138..." yields "42".
                    String othersId = str.substring(8, str.length()).split(",")[0];
                    ScanFriendActivity.enterScanFriendActivity(getActivity(),othersId);
                }else {                                 //外部二维码
                    // Any text without either prefix is passed on unchanged.
                    QuickMarkActivity.enterQuickMarkActivity(getActivity(), str);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // 修改tab标签下面横线长度
    public void setIndicatorMargin(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // The indicator strip and each tab's label are private members of the support TabLayout,
        // reached by reflection under the field names slidingTabIndicator and textView, so this
        // method depends on the library keeping those names.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dips become pixels by multiplying by the display density and truncating; 20 dip at
        // density 2.75 gives 55 px.
        int left = (int) (ScreenUtil.getDisplayMetrics(context).density * leftDip);
        int right = (int) (ScreenUtil.getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so that each tab's width comes only from its label width set
            // below, with spacing supplied by the margins.
            child.setPadding(0, 0, 0, 0);
            TextView mTextView = null;
            try {
                Field mTextViewField = child.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);
                mTextView = (TextView) mTextViewField.get(child);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Before the first layout pass the label's width is 0, so it is measured with 0 specs
            // (UNSPECIFIED mode) to get its natural text width.
            int width = mTextView.getWidth();
            if (width == 0) {
                mTextView.measure(0, 0);
                width = mTextView.getMeasuredWidth();
            }

            // The WRAP_CONTENT width given here is replaced by the label width on the next line,
            // fixing each tab to its text plus the left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.width = width;
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when it has
            // no fragment already stored for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLE[position];
        }
    }

    /**
     * Code 5 reloads the avatar from the stored photo path, as onInitUI does; LOGOUT resets it to
     * the default head drawable; any other code is ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 5: //刷新个人头像
                String url = (String) SharedPreferencesUtil.getInstance().
                        get(mActivity, Constants.USER_PHOTO, "");
                GlideApp.with(this).load("http://images.example/"+url).
                        error(R.drawable.find_icon_head).into(Mine);
                break;
            case EventBusUtils.EventCode.LOGOUT:
                GlideApp.with(this).load(R.drawable.find_icon_head).into(Mine);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
        // The popup is dismissed if showing and then nulled, so a re-attached fragment builds a
        // fresh popup from its new activity.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }

        if (myErCodeDialog != null) {
            if (myErCodeDialog.isShowing()) {
                myErCodeDialog.dismiss();
            }
            myErCodeDialog = null;
        }
    }
}
