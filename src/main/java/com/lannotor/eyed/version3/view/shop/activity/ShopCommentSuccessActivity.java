/*
 * Shows the screen confirming a submitted goods comment and offers two ways on: continue shopping
 * or view the goods' comments. The goods id travels as an intent extra written by start and read
 * in onCreateMethod once the views are bound and their listeners attached. Clicks are routed
 * through OnClickView, and both choices start the next screen and then finish this one.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;

/**
 * 商品评价
 */
public class ShopCommentSuccessActivity extends BaseActivity {

  private MainCommonToolBar mToolBar;

  private TextView mText_Continue;
  private static final String TAG = "ShopCommentSuccessActivity";
  /**
   * Intent extra key shared by start (writer) and getData (reader); both must use the same key.
   */
  private static final String EXTRA_DATA_GOODSID = "extra_data_goodsid";
  private TextView mText_Look;
  private String mGoodsId;

  public static void start(Context context, String goodsId) {
    Intent intent = new Intent(context, ShopCommentSuccessActivity.class);
    intent.putExtra(EXTRA_DATA_GOODSID, goodsId);
    context.startActivity(intent);
  }

  /**
   * Layout must be set before initView looks up views, and initView must run before setListener
   * uses the fields it assigns.
   */
  @Override protected void onCreateMethod(SharedPreferencesUtil sharedPreference,
    FragmentManager fragmentManager, Bundle savedInstanceState) {
    setContentView(R.layout.activity_shop_comment_success);
    StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
    initView();
    setListener();
    getData();
  }

  private void initView() {
    mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
    mToolBar.setOneMenuResource(R.drawable.shop_page_return);
    mText_Continue = (TextView) findViewById(R.id.text_continue);
    mText_Look = (TextView) findViewById(R.id.text_look);
  }

  private void setListener() {
    mText_Continue.setOnClickListener(this);
    mText_Look.setOnClickListener(this);
  }

  /**
   * If the extra is absent, mGoodsId stays null and that null is what GoodsCommentsActivity
   * receives.
   */
  private void getData() {
    Intent intent = getIntent();
    mGoodsId = intent.getStringExtra(EXTRA_DATA_GOODSID);
  }

  @Override public void OnClickView(View v) {
    switch (v.getId()) {
      // Broadcasts the continue event before opening the shop home, so other screens can react to
      // it.
      case R.id.text_continue:
        // 145: comment submitted event
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_COMMENT_SUCCESS_CONTINUE));
        ShopHomeActivity.start(this);
        this.finish();
        break;
      // Opens the comment list for the id read in getData.
      case R.id.text_look:
        GoodsCommentsActivity.start(this, mGoodsId);
        this.finish();
        break;
    }
  }

  @Override protected void onDestroyMethod() {
    super.onDestroyMethod();
  }
}
