/*
 * Campaign home screen with an embedded group chat. onCreateMethod binds views, reads the campaign
 * id from the intent, shows a cached background image through ActionHomePresenter, then requests
 * fresh data and joins the campaign's chat room through XmppGroupService. The presenter answers
 * through the IActionHomeView callbacks: postActionData fills the header and sets userType, and
 * the join, collect and cancel callbacks change userType together with the bottom bar or collect
 * button. Clicks go through OnClickView, where userType decides what the notice screen, the
 * collect toggle and the more-popup items do.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.popupwindow.ActionMorePopupWindow;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ActionHomePresenter;
import com.lannotor.eyed.home.message.activity.mvp.view.IActionHomeView;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.version3.view.campaign.activity.ActionPublishDynamicActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ActionShareLocationActivity;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignNoticeActivity;
import com.lannotor.eyed.version3.view.campaign.activity.UpdateActionActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

import de.greenrobot.event.EventBus;

public class ActionHomeActivity extends BaseChatActivity implements IActionHomeView {

	private static final String TAG = "ActionHomeActivity";
	/**
	 * Intent extra key for the campaign id; enterMessageChatActivity writes it and onCreateMethod
	 * reads it back.
	 */
	public static final String ACTIONID = "actionid";
	@BindView(R.id.activity_home_bottom)
	protected LinearLayout llBottom;
	@BindView(R.id.want_to_join)
	protected TextView tvJoin;
	@BindView(R.id.activity_base_titlebar_title)
	protected TextView tvTitle;
	@BindView(R.id.test_scrollview)
	protected ActionScrollView scrollView;
	@BindView(R.id.notice)
	protected TextView tvNotice;
	@BindView(R.id.location)
	protected TextView tvLocation;
	@BindView(R.id.activity_base_titlebar_back_img)
	protected ImageView ivBack;
	@BindView(R.id.action_bgimg)
	protected ImageView ivAcBgImg;
	@BindView(R.id.action_title)
	protected TextView tvAcTitle;
	@BindView(R.id.action_time)
	protected TextView tvAcTime;
	@BindView(R.id.action_address)
	protected TextView tvAcAddress;
	@BindView(R.id.action_collect)
	protected TextView tvCollect;
	@BindView(R.id.chat_layout)
	protected LinearLayout chatLayout;
	@BindView(R.id.activity_detail)
	protected LinearLayout activityDetail;
	/**
	 * Campaign id from the intent; if the extra is absent it is null, and getData then skips the
	 * fetch but still passes it to joinMucRomm.
	 */
	public String actionId;
	private ActionHomePresenter acPresenter;
	/**
	 * Starts at 0 until postActionData parses it, then becomes 7 after joinSuccess, 8 after
	 * collectSuccess and 0 after cancelSuccess.
	 */
	private int userType;
	/**
	 * Null until postActionData runs, which is why colorRed and the success callbacks check it
	 * before use.
	 */
	private ActionHome actionhome;
	/**
	 * Created on the first more-button click and reused afterwards.
	 */
	private ActionMorePopupWindow moreWindow;

	/**
	 * 进入聊天界面
	 *
	 * @param context
	 * @param ememberId
	 * @param nickName
	 */
	public static void enterMessageChatActivity(Context context, String ememberId,
												String nickName) {
		// The one id goes under ACTIONID, which this class reads, and also under the user id and
		// tigaseID keys, alongside a chat type and nickname.
		Intent intent = new Intent(context, ActionHomeActivity.class);
		intent.putExtra(ACTIONID, ememberId);
		intent.putExtra(Constants.USER_ID, ememberId);
		intent.putExtra("chatType", "activitychat");
		intent.putExtra("tigaseID", ememberId);
		intent.putExtra("nick_name", nickName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
		// Order matters here: the presenter must exist before initCatch uses it, views must be
		// bound before an image goes into ivAcBgImg, and actionId must be read before initCatch
		// and getData.
		setContentView(R.layout.activity_action_home);
		acPresenter = new ActionHomePresenter(this);
		LogUtil.d(TAG, "onCreateMethod");
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions keep an
		// opaque status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		bind = ButterKnife.bind(this);
		actionId = getIntent().getStringExtra(ACTIONID);
		initCatch();
		// Base setup runs after binding and before initView, initListener and getData.
		super.onCreateMethod(sharedPreferences, fragmentManager, savedInstanceState);
		initView();
		initListener();
		getData();
	}

	private void initCatch() {
		// Shows the cached image at once; postActionData loads the image again when the network
		// reply arrives.
		ActionHome catchAH = acPresenter.getCatcheActionHome(actionId);
		acPresenter.loadActionImg(this,catchAH,ivAcBgImg);
	}

	private void getData() {
		if (!TextUtils.isEmpty(actionId)) {
			acPresenter.getActionHome(actionId);
		}
		XmppGroupService.getInstence().joinMucRomm(actionId);
	}

	private void initListener() {
		// Only colorRed and colorNull act: they switch the title bar between a solid APP_color
		// look showing the campaign title and a transparent look with no text and other icons.
		scrollView.setListener(new ActionScrollView.ScrollViewListener() {
			@Override
			public void actionMove(boolean isChange) {}

			@Override
			public void moveing(int scrollY) {}

			@Override
			public void colorRed() {
				tvTitle.setBackgroundResource(R.color.APP_color);
				tvTitle.setText(actionhome != null ? actionhome.getTitle() : "");
				ivBack.setImageResource(R.drawable.btn_back);
				ibGRoupInfo.setImageResource(R.drawable.new_icon_more);
				StatusBarUtils.setWindowStatusBarColor(ActionHomeActivity.this,
						R.color.APP_color);
			}

			@Override
			public void colorNull() {
				tvTitle.setBackground(null);
				tvTitle.setText("");
				ivBack.setImageResource(R.drawable.find_icon_return);
				ibGRoupInfo.setImageResource(R.drawable.btn_icon_mere);
				StatusBarUtils.setWindowStatusBarColor(ActionHomeActivity.this,
						R.color.blue);
			}

			@Override
			public boolean ifNodata() {
				return false;
			}

			@Override
			public void bottom(boolean atBottom) {
			}
		});
	}

	private void initView() {
		acPresenter.setChatLayout(chatLayout,this ,null);
		// The starting title bar matches the colorNull look until the user scrolls.
		setContentTitle("");
		tvTitle.setBackground(null);
		ibGRoupInfo.setImageResource(R.drawable.btn_icon_mere);
		ivBack.setImageResource(R.drawable.find_icon_return);
	}

	@Override
	@OnClick({R.id.want_to_join,R.id.location,R.id.notice,R.id.activity_message_group_info,
	R.id.action_collect,R.id.activity_detail})
	public void OnClickView(final View v) {
		// Every branch except the more button ends in super.OnClickView, so the base chat class
		// also sees those clicks.
		switch (v.getId()) {
			case R.id.notice:
				// The notice screen only learns whether userType is 1.
				CampaignNoticeActivity.enterCampaignNoticeActivity(this, userType==1,actionId);
				break;
			case R.id.action_collect:
				acPresenter.collectOrCancel(actionId,userType);
				break;
			case R.id.want_to_join:
				acPresenter.actionJoin(actionId);
				break;
			case R.id.activity_message_group_info:
				// The popup is built once, but its visible items and listener are reset on every
				// click, so they follow the current userType.
				if (moreWindow == null) {
					moreWindow = new ActionMorePopupWindow(this);
				}
				moreWindow.setShowItem(userType);
				moreWindow.showPopupWindow(ibGRoupInfo);
				moreWindow.setOnItemClickListener(new ActionMorePopupWindow.OnItemClickListener() {
					@Override
					public void itemClick(View v) {
						switch (v.getId()) {
							case R.id.add_friend:
								ToastUtil.showShort(ActionHomeActivity.this, "分享");
								break;
							case R.id.scan:
								acPresenter.extiOrDismiss(actionId, userType,ActionHomeActivity.this);
								break;
							case R.id.add_group:
								// Type 0 opens a report with kind 3 and type 1 opens the edit
								// screen; any other type opens nothing, though the popup still
								// closes.
								if (userType == 0) {
									ReportActivity.enterReportActivity(ActionHomeActivity.this, 3, actionId, false);
								} else if (userType == 1) {
									UpdateActionActivity.enterUpdateActionActivity(ActionHomeActivity.this, actionId);
								}
								break;
							case R.id.discuss:
								if (MyApplication.getInstance().isLogin(ActionHomeActivity.this)) {
									ActionPublishDynamicActivity.
											enterActionPublishDynamicActivity(ActionHomeActivity.this, actionId, 0);
								}
								break;
						}
						moreWindow.dismiss();
					}
				});
				// Returns early so the base class does not receive this click.
				return;
			case R.id.location:
				ActionShareLocationActivity.enterActionShareLocationActivity(this);
				break;
			case  R.id.activity_detail:
				break;
			default:
				break;
		}
		super.OnClickView(v);
	}

	@Override
	public void setSVFocus() {
		super.setSVFocus();
		scrollView.focus = true;
	}

	@Override
	public void showToast(String string) {
		super.showToast(string);
	}

	/**
	 * 获取网络数据后初始化页面
	 */
	@Override
	public void postActionData(ActionHome actionHome) {
		this.actionhome = actionHome;
		tvAcAddress.setText(actionhome.getAddress());
		tvAcTitle.setText(actionhome.getTitle());
		acPresenter.loadActionImg(this,actionHome,ivAcBgImg);

		// Integer.valueOf throws NumberFormatException for a null or non-numeric string; for
		// example "7" gives 7, which hides the bottom bar below.
		userType = Integer.valueOf(actionHome.getUserType());
		// Types 1 and 7 hide the join bar and mark the scroll view as joined, and 8 shows the
		// collected state; other values change neither, so a bar hidden earlier stays hidden.
		if (userType == 1||userType==7) {
			llBottom.setVisibility(View.GONE);
			scrollView.joinin = true;
		}else if (userType==8) {
			hasCollect();
		}
	}

	/**
	 * 显示已收藏状态
	 */
	private void hasCollect() {
		tvCollect.setText("已收藏");
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first; otherwise the icon would have zero size.
		Drawable drawable = getResources().getDrawable(R.drawable.activity_icon_coll_h);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvCollect.setCompoundDrawables(drawable, null, null, null);
	}
	private void cancelCollect() {
		tvCollect.setText("收藏");
		Drawable drawable = getResources().getDrawable(R.drawable.activity_icon_coll_n);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvCollect.setCompoundDrawables(drawable, null, null, null);
	}
	/**
	 * 参与后地数据加载
	 */
	@Override
	public void joinSuccess() {
		// Tells EventBus subscribers that a campaign action succeeded before this screen updates
		// its own state.
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));
		// The field and the cached entity are both updated so later clicks and popup items see the
		// new type. The entity is only updated once postActionData has set it.
		userType = 7;
		if (actionhome != null) {
			actionhome.setUserType("7");
		}
		llBottom.setVisibility(View.GONE);
		scrollView.joinin = true;
	}

	/**
	 * 退出活动的数据加载
	 */
	@Override
	public void exitSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));
		finish();
	}
	@Override
	public void disSuccess() {
	}

	@Override
	public void collectSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));
		// Mirrors joinSuccess with type 8, so the next collect click passes 8 to collectOrCancel.
		userType = 8;
		if (actionhome != null) {
			actionhome.setUserType("8");
		}
		hasCollect();
	}
	@Override
	public void cancelSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));
		// With type 0, the next collect click passes 0, and the add_group popup item opens the
		// report screen.
		userType = 0;
		if (actionhome != null) {
			actionhome.setUserType("0");
		}
		cancelCollect();
	}

	@Override
	public void onError() {

	}

	@Override
	protected void onDestroyMethod() {
		LogUtil.d(TAG, "onDestroyMethod");
		// Base teardown runs first, then the presenter is detached from this view; the null check
		// covers a destroy that comes before onCreateMethod assigned it.
		super.onDestroyMethod();
		if (acPresenter != null) {
			acPresenter.detachView();
		}
		if(moreWindow!=null){
			moreWindow = null;
		}
	}

	@Override
	protected void onPauseMethod() {
		super.onPauseMethod();
	}
}
