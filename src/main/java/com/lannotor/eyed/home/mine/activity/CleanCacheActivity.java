/*
 * Lets the user tick which kinds of stored data to clear, then confirms the choice through a
 * dialog. The launcher puts a size into the intent, and initView shows it on the cache-files row.
 * Each row click flips one of four boolean flags and swaps that row's left icon. The clean button
 * refuses when no flag is set and otherwise opens CleanDialog. setCacheEmpty acts only on the
 * cache flag, and onDestroyMethod dismisses any dialog still showing.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CleanDialog;
import com.lannotor.eyed.home.home.utils.CacheDataManager;

public class CleanCacheActivity extends BaseActivity {

    /**
     * Intent extra key, written by enterCleanCacheActivity and read back in initView.
     */
    public final static String CLEAN_SIZE = "clean_size";
    private CommonToolBar mToolBar;
    private TextView mCleanVideoBtn,mCleanSearchBtn,mCleanCookiesBtn,mCleanCacheBtn,mCleanBtn;
    /**
     * The four flags start false, so every row begins unticked; each click on a row flips its
     * flag, and the clean button and setCacheEmpty read them.
     */
    private boolean mCheckCleanVideoBtn;
    private boolean mCheckCleanSearchBtn;
    private boolean mCheckCleanCookiesBtn;
    private boolean mCheckCleanCacheBtn;
    /**
     * Size passed by the caller and shown with an "M" suffix; it is 0 when the extra is absent.
     */
    private int mSize;
    /**
     * Kept so that onDestroyMethod can dismiss the dialog if the activity is destroyed while it is
     * showing.
     */
    private CleanDialog mCleanDialog;

    /**
     * Static launcher. The size is shown as given, so 12 becomes "缓存文件（12M)".
     */
    public static void enterCleanCacheActivity(Context context,int size) {
        Intent intent = new Intent(context,CleanCacheActivity.class);
        intent.putExtra(CLEAN_SIZE,size);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSpUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_cache_clean);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }
    private void initView() {
        // Read before the label on the cache row is built, because that text uses mSize.
        mSize = getIntent().getIntExtra(CLEAN_SIZE, 0);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("清除缓存");
        mCleanVideoBtn = (TextView) findViewById(R.id.clean_video);
        mCleanSearchBtn = (TextView) findViewById(R.id.clean_search);
        mCleanCookiesBtn = (TextView) findViewById(R.id.clean_cookie);
        mCleanCacheBtn = (TextView) findViewById(R.id.clean_cache);
        mCleanBtn = (TextView) findViewById(R.id.btn_clean_cache);
        mCleanCacheBtn.setText("缓存文件（"+mSize+"M)");

        // The activity is the listener for all five views, and OnClickView tells them apart by
        // view id.
        mCleanBtn.setOnClickListener(this);
        mCleanVideoBtn.setOnClickListener(this);
        mCleanSearchBtn.setOnClickListener(this);
        mCleanCookiesBtn.setOnClickListener(this);
        mCleanCacheBtn.setOnClickListener(this);
    }
    @Override
    public void OnClickView(View mView) {
        switch (mView.getId()){
            case R.id.clean_video:
                Drawable videoDrawable;
                // The icon reflects the state after the click: a ticked row gets the _n drawable
                // and an unticked one gets _h, then the flag is flipped. The other three rows
                // follow the same pattern.
                if (mCheckCleanVideoBtn) {
                    videoDrawable = getResources().getDrawable(R.drawable.btn_selected_n);
                } else {
                    videoDrawable = getResources().getDrawable(R.drawable.btn_selected_h);
                }
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is applied first.
                videoDrawable.setBounds(0,0,videoDrawable.getMinimumWidth(),videoDrawable.getMinimumHeight());
                mCleanVideoBtn.setCompoundDrawables(videoDrawable, null, null, null);
                mCheckCleanVideoBtn = !mCheckCleanVideoBtn;
                break;
            case R.id.clean_search:
                Drawable searchDrawable;
                if (mCheckCleanSearchBtn){
                    searchDrawable = getResources().getDrawable(R.drawable.btn_selected_n);
                } else {
                    searchDrawable = getResources().getDrawable(R.drawable.btn_selected_h);
                }
                searchDrawable.setBounds(0,0,searchDrawable.getMinimumWidth(),searchDrawable.getMinimumHeight());
                mCleanSearchBtn.setCompoundDrawables(searchDrawable,null,null,null);
                mCheckCleanSearchBtn = !mCheckCleanSearchBtn;
                break;
            case R.id.clean_cookie:
                Drawable cookieDrawable;
                if (mCheckCleanCookiesBtn){
                    cookieDrawable = getResources().getDrawable(R.drawable.btn_selected_n);
                } else {
                    cookieDrawable = getResources().getDrawable(R.drawable.btn_selected_h);
                }
                cookieDrawable.setBounds(0,0,cookieDrawable.getMinimumWidth(),cookieDrawable.getMinimumHeight());
                mCleanCookiesBtn.setCompoundDrawables(cookieDrawable,null,null,null);
                mCheckCleanCookiesBtn = !mCheckCleanCookiesBtn;
                break;
            case R.id.clean_cache:
                Drawable cacheDrawable;
                if (mCheckCleanCacheBtn){
                    cacheDrawable = getResources().getDrawable(R.drawable.btn_selected_n);
                } else {
                    cacheDrawable = getResources().getDrawable(R.drawable.btn_selected_h);
                }
                cacheDrawable.setBounds(0,0,cacheDrawable.getMinimumWidth(),cacheDrawable.getMinimumHeight());
                mCleanCacheBtn.setCompoundDrawables(cacheDrawable,null,null,null);
                mCheckCleanCacheBtn = !mCheckCleanCacheBtn;
                break;
            case R.id.btn_clean_cache:
                // With all four flags false, a toast appears and the method returns early, so
                // super.OnClickView is not reached in this case.
                if (!mCheckCleanCacheBtn&&!mCheckCleanCookiesBtn&&!mCheckCleanSearchBtn&&!mCheckCleanVideoBtn) {
                    ToastUtil.showShort(this,"未选择需要清除的缓存！");
                    return;
                }
                // A new dialog is built on each press, and the field holds only the latest one.
                mCleanDialog = new CleanDialog(this);
                mCleanDialog.show();

                break;
        }
        super.OnClickView(mView);
    }
    /** Called by the dialog when it is done: the cache files are cleared only when they were ticked. */
    public void setCacheEmpty (){
        // Only the cache-files flag is checked here; the video, search and cookie flags are not
        // read.
        if (mCheckCleanCacheBtn) {
            CacheDataManager.clearAllCache(MyApplication.getInstance());
            // The whole row label, including its prefix, is replaced by this text.
            mCleanCacheBtn.setText("0.00B");
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // A showing dialog is dismissed first, then the reference is dropped so it is not kept
        // after the activity ends.
        if (mCleanDialog != null) {
            if (mCleanDialog.isShowing()) {
                mCleanDialog.dismiss();
            }
            mCleanDialog = null;
        }
    }

}
