/*
 * Shows the server's list of circle categories and hands the chosen one on to the label screen.
 * The launch extras seed the current labels and category id. A category is fetched and parsed into
 * the adapter, and a failed load swaps in a reload view. Tapping a row updates the category id,
 * posts it as a sticky event, opens CircleLabelActivity and closes this screen. The toolbar menu
 * instead returns the current category id to the caller as the activity result.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.adapter.SelectCircleTypeAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleTypeData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The adapter sends row taps here through the OnItemClickListener interface, wired up in
 * initEvent.
 */
public class CircleSelectTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    private static final String TAG = "CircleSelectTypeActivity";

    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private SelectCircleTypeAdapter selectCircleTypeAdapter;
    private DataLoadFailedView dataLoadFailedView;
    private WaitingDataDialog dialog;

    /**
     * 圈子标签
     */
    private String labels = "";

    /**
     * 圈子分类id
     */
    private String groupTypeId = "";

    /**
     * 传过来的groupId
     */
    private String groupId;
  /**
   * 启动activity 
   */
  public static void enterCircleSelectTypeActivity(Activity instance, String labels, String groupTypeId, int requestCode) {
    // This overload sends no groupId, so groupId is null after initViews and is passed on as null
    // to CircleLabelActivity.
    Intent intent = new Intent(instance, CircleSelectTypeActivity.class);
    intent.putExtra("labels", labels);
    intent.putExtra("groupTypeId", groupTypeId);
    instance.startActivityForResult(intent, requestCode);
  }

    /**
     * Same as the overload above, but also forwards a groupId that is later handed on to
     * CircleLabelActivity.
     */
    public static void enterCircleSelectTypeActivity(Activity instance, String labels, String groupTypeId, int requestCode, String groupId) {
        Intent intent = new Intent(instance, CircleSelectTypeActivity.class);
        intent.putExtra("labels", labels);
        intent.putExtra("groupTypeId", groupTypeId);
        intent.putExtra("groupId", groupId);
        instance.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_select_circle_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSpfs) {
        // Order matters: initEvent attaches listeners to the toolbar, failed view and adapter that
        // initViews creates, so swapping them would hit null fields.
        initViews();
        initEvent();
        initData();
    }

    private void initEvent(){
        // Closing through the menu returns only groupTypeId with RESULT_OK; labels are not part of
        // this result.
        mToolBar.setOnMenuOneClicklistener(new MainCommonToolBar.OnMenuOneCliklistener() {
          @Override public void onMenuOneClick(View v) {
              Intent intent = new Intent();
              Bundle bundle = new Bundle();
              bundle.putString("groupTypeId", groupTypeId);
              intent.putExtras(bundle);
              setResult(RESULT_OK, intent);
            finish();
          }
        });

        // Retrying re-issues the same category request, which reports back through
        // resultCallBackListener.
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            initData();
          }
        });

        selectCircleTypeAdapter.setOnItemClickListener(this);

    }

  private void initViews() {
      // These extras overwrite the "" defaults of the fields; groupId is absent when the short
      // overload was used.
      labels = getIntent().getStringExtra("labels");
      groupTypeId = getIntent().getStringExtra("groupTypeId");
      groupId = getIntent().getStringExtra("groupId");
    dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.gif_view);
    mToolBar = (MainCommonToolBar) findViewById(R.id.acc_toolbar);
    mToolBar.setTitle("圈子分类");
    mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    selectCircleTypeAdapter = new SelectCircleTypeAdapter();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setAdapter(selectCircleTypeAdapter);
  }

  private void initData() {
    // Loading, success and failure are all reported to resultCallBackListener, which drives the
    // dialog and which view is visible.
    HttpUtils.httpGetCircleType(resultCallBackListener);
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog = null;
        }
    }

    /**
     * The waiting dialog is created on the first showLoading and reused on later reloads, so
     * repeated retries share one dialog.
     */
    OnHttpCallbackListener<String> resultCallBackListener = new OnHttpCallbackListener<String>() {
        @Override
        public void showLoading() {
            if (dialog == null) {
                dialog = new WaitingDataDialog(CircleSelectTypeActivity.this);
            }
            dialog.show();
        }

        @Override
        public void hideLoading() {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String code, String msg, String result) {
          // Any server answer, even a non-success code, hides the failed view, because the request
          // itself got through.
          dataLoadFailedView.setVisibility(View.GONE);
          mRecyclerView.setVisibility(View.VISIBLE);
            // Only "0000" fills the list; any other code just toasts the server message and leaves
            // the current rows as they were.
            if ("0000".equals(code)) {
                LogUtil.i(TAG, "ressult " + result);
                // The result is a JSON array; the TypeToken keeps the element type, so Gson builds
                // CircleTypeData items, and setNewData replaces all rows.
                List<CircleTypeData> list = GsonUtil.jsonToBean(result, new TypeToken<List<CircleTypeData>>() {
                }.getType());
                selectCircleTypeAdapter.setNewData(list);
            }else {
                ToastUtil.showShort(CircleSelectTypeActivity.this,  msg);
            }
        }

        @Override
        public void dealNetException(Throwable ex) {
          // Only a network-level failure shows the reload view, hiding the list until initData
          // succeeds.
          dataLoadFailedView.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.GONE);
        }
    };

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      // Labels belong to a category, so they are cleared when a different category is tapped. For
      // example, current "3" and tapped "5" give labels "". Tapping "3" again keeps the existing
      // labels.
      if (!groupTypeId.equals(((CircleTypeData)adapter.getItem(position)).getGroupTypeId())) {
        labels = "";
      }
        groupTypeId = ((CircleTypeData)adapter.getItem(position)).getGroupTypeId();
        // The event is posted sticky so that a subscriber registering after this screen has closed
        // still receives the latest category id.
        EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.CREATE_CIRCLE_SELECT_LABEL_TYPE, groupTypeId));

        CircleLabelActivity.enterCircleLabelActivity(CircleSelectTypeActivity.this, labels, groupTypeId, groupId);
        // This screen finishes without calling setResult, so the caller gets no result data along
        // this path.
        finish();
    }
}
