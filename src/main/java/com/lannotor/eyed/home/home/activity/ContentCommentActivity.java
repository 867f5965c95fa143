/*
 * Shows the comments on one content item in a two-level expandable list and lets the user post a
 * comment, reply to a comment or like one. The static entry point starts the screen with the
 * content id and a flag, and initView turns the flag into the type string sent with every request,
 * then loads the first page. The load callback refills the list that the adapter also holds, and
 * then expands every group. Tapping a comment fills the box with a grey "@name" prefix and sets
 * parentID and idLength. commitCommentToServer strips that prefix, posts the text, reloads on
 * success and resets the reply state through clearEditTextContent. isComment blocks a second post
 * while one is in flight.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.home.adapter.ContentCommentAdapter;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 视频内容评论页面
 */

public class ContentCommentActivity extends BaseActivity {
	private static String TAG = "ContentCommentActivity";
	private KeyBoardLayout rootView;
	private SwipeRefreshLayout refreshLayout;
	private RelativeLayout layoutInput;
	private ExpandableListView eListView;
	private Button btPublish;
	private EditText etComment;
	private TextView tvNoComments,tvCommentsCount;
	/**
	 * The adapter is given this same list object, so it is only ever cleared and refilled in
	 * place, never replaced.
	 */
	private List<VideoCommentData.Group> list;
	private ContentCommentAdapter adapter;
	private String parentID = "0";//被回复评论的ID，"0"表示直接评论内容
	private String contentID;
	/**
	 * Set once in initView: "2" when the flag extra is "1", otherwise "1". It is sent with every
	 * load, post and like request.
	 */
	private String type;
	/**
	 * True from the moment a post is sent until its onFinished runs; while true, further taps on
	 * publish only show a toast.
	 */
	private boolean isComment;

	private int idLength = 0;//评论的用户名ID长度

	/**
	 * Checks the network first. If the user is not logged in, it returns without starting anything
	 * and without any message.
	 */
	public static void enterContentCommentActivity(Context mContext,String contentID, String flag) {
		if (!NetUtils.isNetConnected(mContext)) {
			ToastUtil.showShort(mContext, R.string.not_connect_network);
			return ;
		}
		boolean isLogin = MyApplication.getInstance().isLogin(mContext);
		if (isLogin) {
			Intent intent = new Intent(mContext, ContentCommentActivity.class);
			intent.putExtra("id_content",contentID);
			intent.putExtra("flag",flag);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharePre, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_video_comment);
		setContentTitle("评论");
		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		contentID = intent.getStringExtra("id_content");
		String flag = intent.getStringExtra("flag");

		// Any flag other than exactly "1", including null when the extra is absent, maps to type
		// "1".
		if("1".equals(flag)){
			type="2";
		}else {
			type="1";
		}

		rootView = (KeyBoardLayout) findViewById(R.id.activity_home_video_comment_root_view);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_home_video_comment_refreshLayout);
		layoutInput = (RelativeLayout) findViewById(R.id.activity_home_video_comment_bottom);
		eListView = (ExpandableListView) findViewById(R.id.activity_home_video_comment_listView);
		btPublish = (Button) findViewById(R.id.activity_home_video_comment_publish);
		etComment = (EditText) findViewById(R.id.activity_home_video_comment_editText);
		tvNoComments = (TextView) findViewById(R.id.activity_home_video_comment_no);
		tvCommentsCount = (TextView) findViewById(R.id.activity_home_video_comment_count);

		rootView.setOnResizeListener(resizeListener);
		refreshLayout.setColorSchemeResources(R.color.APP_color, R.color.blue, R.color.result_point_color, R.color.laser_color);
		refreshLayout.setOnRefreshListener(refreshListener);
		btPublish.setOnClickListener(this);
		btPublish.setTextColor(getResources().getColor(R.color.gray));
		etComment.addTextChangedListener(textChangeListener);

		list = new ArrayList<>();
		adapter = new ContentCommentAdapter(this, list);
		adapter.setOnItemChildClickListener(onItemChildListener);
		adapter.setOnInnerClickListener(innerClickListener);
		eListView.setAdapter(adapter);
		// The group click listener returns true, so tapping a group does not toggle its expansion.
		// Expansion is driven only by notifyDataSetChanged and foldChildren.
		eListView.setOnGroupClickListener(groupClickListener);//点击继续可评论
		eListView.setOnScrollListener(scrollListener);

		//从服务器获取评论
		getCommentFromService();
		// Shows the spinner for the first load; resultCallBack.onFinished hides it again after
		// success or error.
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void OnClickView(View v) {
		int i = v.getId();
		if (i == R.id.activity_home_video_comment_publish) {// 提交评论
			commitCommentToServer();

		}
	}

	/**
	 * 键盘监听，主要为了调整键盘事件弹出时，调整评论输入框上移，不至于被键盘覆盖
	 */
	KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {
		// The box is 40dp while the view shrinks or keeps its size (keyboard shown). It is 80dp
		// only when the view grows from a nonzero old height (keyboard hidden). On the first
		// layout oldh is 0, so it stays 40dp.
		@Override
		public void onResize(int w, int h, int oldw, int oldh) {
			int inputHeight = DensityUtil.dp2px(ContentCommentActivity.this, 40);

			if (h < oldh) {
				LogUtil.i("ChatActivity", "键盘高度：height=" + (oldh - h));
				inputHeight = DensityUtil.dp2px(ContentCommentActivity.this, 40);
			} else if (h > oldh) {
				LogUtil.i("ChatActivity", "输入法隐藏：height=" + (oldh - h));
				if (oldh > 0) {
					inputHeight = DensityUtil.dp2px(ContentCommentActivity.this, 80);
				}
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etComment.getLayoutParams();
			params.height = inputHeight;
			etComment.setLayoutParams(params);
			layoutInput.invalidate();
		}
	};

	/**
	 * 赞一波
	 * @param position
	 */
	private void thumbUp(final View v, final int position){
		// position is a group index. On code "0000" it marks the view selected, sets flag "1",
		// raises the count by one (e.g. "7" becomes "8") and posts sticky event 16. getThumbCount
		// must hold an integer string, or parseInt throws. Code "1401" opens login, and other
		// codes are ignored. An empty comment id sends nothing.
		String commentID = list.get(position).getId();
		if(!TextUtils.isEmpty(commentID)){
			HttpUtils.httpCommentThumbUp(commentID, type, new OnHttpResultListener<String>() {
				@Override
				public void onSuccess(String result) {
					if(result!=null){
						LogUtil.i(TAG,"点赞成功：result="+result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.getString("code");
							if("0000".equals(code)){
								v.setSelected(true);
								VideoCommentData.Group group = list.get(position);
								group.setFlag("1");
								int i = Integer.parseInt(group.getThumbCount());
								group.setThumbCount((i+1)+"");
								adapter.notifyDataSetChanged();
								ToastUtil.showShort(ContentCommentActivity.this, "点赞成功!");
								EventBus.getDefault().postSticky(new UpdateEvent(16));
							}else if("1401".equals(code)){
								ToastUtil.showShort(ContentCommentActivity.this, "请重新登录");
								Intent intent = new Intent(ContentCommentActivity.this,UserLoginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(Throwable error) {
					LogUtil.e(TAG,"点赞错误：error="+error);
					ToastUtil.showShort(ContentCommentActivity.this, "点赞失败!");
				}

				@Override
				public void onFinished() {
					// Runs after both success and error.
					noCommentsHint();
				}
			});
		}
	}

	/**
	 * 展开或者折叠评论
	 * @param position
	 */
	private void foldChildren(int position){
		// Flips the group's unfold state, then rebuilds that group's rows through
		// notifyOneDataSetChanged.
		boolean unfold = list.get(position).isUnfold();
		if(unfold){
			list.get(position).setUnfold(false);
			notifyOneDataSetChanged(false,position);
		}else {
			list.get(position).setUnfold(true);
			notifyOneDataSetChanged(true,position);
		}
	}

	/**
	 * 从网络中获取已有的评论列表
	 */
	private void getCommentFromService() {
		// Only page 1 with 20 items is ever requested; both pull-to-refresh and the reload after a
		// post replace the whole list. An empty content id sends no request.
		if (!TextUtils.isEmpty(contentID)) {
			HttpUtils.httpGetComments(1, 20, contentID,type, false,5000, resultCallBack);
		}
	}

	/**
	 * 往服务器提交评论
	 */
	private void commitCommentToServer() {
		// Order of checks: network, in-flight post, removal of the "@name" prefix, then empty
		// text.
		if (!NetUtils.isNetConnected(this)) {
			ToastUtil.showShort(this, R.string.not_connect_network);
			return;
		}
		String content = etComment.getText().toString().trim();

		if (isComment) {
			ToastUtil.showShort(this, "提交中，请稍后...");
			return;
		}

		if (idLength > 0) {
			// 要发布的内容，去掉前面的"@用户名"
			content = content.length() > idLength ? content.substring(idLength).trim() : "";
		}

		if (content.length() == 0) {
			ToastUtil.showShort(this, "请输入评论内容！");
			clearEditTextContent();// 清理评论内容
			return;
		}

		if (content.length() > 0) {
			ToastUtil.showShort(this, "提交中，请稍后...");
			isComment = true;
			// Copied because clearEditTextContent, called right after the request is queued,
			// resets parentID to "0" before the callback arrives.
			final String postedContent = content;
			final String postedParentID = parentID;
			HttpUtils.httpComment(contentID, parentID, content, type, new OnHttpResultListener<String>() {
				@Override
				public void onSuccess(String result) {
					if(result!=null){
						LogUtil.i(TAG,"评论成功：result="+result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.getString("code");
							if("0000".equals(code)){
								ToastUtil.showShort(ContentCommentActivity.this, "评论成功");
								getCommentFromService();

								// A top-level comment sends its text with event 4; a reply sends
								// null in its place.
								if(postedParentID.equals("0")){
									//如果是评论标题，通知对应item更新评论数
									EventBus.getDefault().postSticky(new UpdateEvent(4,contentID,postedContent));
								}else {
									EventBus.getDefault().postSticky(new UpdateEvent(4,contentID,null));
								}
							}else {
								String msg = obj.getString("msg");
								ToastUtil.showShort(ContentCommentActivity.this, msg+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(Throwable error) {
					// A Throwable's toString equals its bare class name only when it carries no
					// message; a timeout with a message takes the generic branch.
					if("java.net.SocketTimeoutException".equals(error.toString())){
						ToastUtil.showShort(ContentCommentActivity.this, "请求超时");
					}else {
						LogUtil.e(TAG, "评论结果错误：error=" + error);
						ToastUtil.showShort(ContentCommentActivity.this, "评论失败");
					}
				}
				@Override
				public void onFinished() {
					noCommentsHint();
					// Reset in onFinished so that both success and error allow the next post.
					isComment = false;
				}
			});
			// The box is cleared right after the request is queued; the posted text and reply
			// target were copied beforehand for use in onSuccess.
			clearEditTextContent();// 清理评论内容
		}
	}

	/**
	 * 适配评论内容变化
	 */
	private void notifyDataSetChanged() {
		// Expands every group after each data change so replies are shown. This runs after a
		// successful load and on every resume.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (list != null && list.size() > 0) {
				//展开评论
				for (int i = 0; i < list.size(); i++) {
					eListView.expandGroup(i);
				}
			}
		}
	}

	/**
	 * 某组item展开或折叠，做小范围刷新
	 * @param isExpand
	 * @param position
	 */
	private void notifyOneDataSetChanged( boolean isExpand,int position){
		// Collapses the group, then re-expands it only when isExpand is true; folding therefore
		// leaves the whole group collapsed.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			eListView.collapseGroup(position);
			if(isExpand){
				eListView.expandGroup(position);
			}
		}
	}

	/**
	 * 获取编辑焦点
	 */
	private void getEditTextFocus(String userName) {
		// The text is set twice. The first plain setText runs the watcher while idLength still
		// holds the old value; if the old prefix was longer, the watcher empties the box and
		// resets parentID to "0". The second setText adds the grey span. Callers here always pass
		// at least "@", so the else branch is not reached from them.
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		//设置评论对象姓名为灰色

		if (userName.length() > 0) {
			etComment.setText(userName);
			idLength = userName.length();
			SpannableString spannableStr = new SpannableString(userName);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
			// EXCLUSIVE_EXCLUSIVE keeps text typed after the name from turning grey.
			spannableStr.setSpan(foregroundColorSpan, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			etComment.setText(spannableStr);
			etComment.setSelection(userName.length());
		} else {
			idLength = 0;
		}

	}

	/**
	 * 清理编辑的评论内容
	 */
	private void clearEditTextContent() {
		// Hides the keyboard, empties the box and makes the next post a top-level comment.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
		etComment.setText("");
		parentID = "0";// 回复默认对象
		idLength = 0;
		etComment.clearFocus();// 清除焦点
	}

	/**
	 * 加载数据为空时的提示语
	 */
	private void noCommentsHint(){
		//展示“没有评论”提示标题
		if (list != null && list.size() != 0) {
			// A non-empty list shows the count header; an empty or null list shows the "no
			// comments" text instead.
			tvNoComments.setVisibility(View.GONE);
			tvCommentsCount.setVisibility(View.VISIBLE);
		} else {
			tvNoComments.setVisibility(View.VISIBLE);
			tvCommentsCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 一级评论点击监听，点击后回复该评论
	 */
	ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// parentID is set after getEditTextFocus because the text watcher can reset it to "0"
			// while that method sets the text.
			VideoCommentData.Group groups = list.get(groupPosition);
			getEditTextFocus("@"+groups.getNickName());
			parentID = groups.getId();
			return true;
		}
	};

	/**
	 * 二级、三级评论点击事件
	 */
	ContentCommentAdapter.OnItemChildClickListener onItemChildListener = new ContentCommentAdapter.OnItemChildClickListener() {
		@Override
		public void onChildTwoLevelClick(int groupPosition, int childPosition) {//二级评论
			// child.getId() becomes the parent of the reply, again set after the text so the
			// watcher cannot undo it.
			VideoCommentData.Group group = list.get(groupPosition);
			VideoCommentData.Child child = group.getList().get(childPosition);
			getEditTextFocus("@"+child.getNickName());
			parentID = child.getId();
		}

		@Override
		public void onChildThreeLevelClick( int groupPosition, int groupLevelPosition,int levelPosition) {//三级评论
			// Third-level comments cannot be replied to; the toast is the only effect.
			ToastUtil.showShort(ContentCommentActivity.this, "已超过回复评论层级数");
		}
	};

	ContentCommentAdapter.OnInnerClickListener innerClickListener = new ContentCommentAdapter.OnInnerClickListener() {
		@Override
		public void onInnerClick(View v, int position) {
			// Dispatches by the id of the tapped view; position is the group index for both the
			// like and the fold action.
			int id = v.getId();
			if (id == R.id.activity_home_video_comment_item_likeNum) {//点赞
				thumbUp(v,position);
			}else if (id == R.id.activity_home_video_comment_child_item_fold_layout) {//折叠VIEW
				foldChildren(position);
			}
		}
	};

	/**
	 * 下拉刷新监听
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getCommentFromService();
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			//第一个item顶部未被滚出时才允许下拉刷新
			int top = (absListView != null && absListView.getChildCount() != 0) ? absListView.getChildAt(0).getTop() : 0;
			// Uses the top of the first visible child. With no children, top counts as 0, so
			// pull-to-refresh stays enabled.
			refreshLayout.setEnabled(top >= 0);
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i1, int i2) { }
	};

	OnHttpResultListener<String> resultCallBack = new OnHttpResultListener<String>() {
		@Override
		public void onSuccess(String result) {
			// The code field is read with JSONObject before the full Gson parse. "0000" refills
			// the list, sets the count header, expands the groups and sends event 17 with the
			// count. "0124" leaves the list as it was, and other codes show a toast.
			if (result != null) {
				LogUtil.i(TAG, "联网获取评论结果成功：result=" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					if ("0000".equals(code)) {
						VideoCommentData data = GsonUtil.jsonToBean(result, VideoCommentData.class);
						list.clear();
						list.addAll(data.getResult().getResult());
						tvCommentsCount.setText("全部评论（"+data.getResult().getGpConentCommentsCount()+"）");
						notifyDataSetChanged();//更新
						EventBusUtils.sendEvent(new UpdateEvent(17,data.getResult().getGpConentCommentsCount()+""));
					}else if("0124".equals(code)){
						//当前没有评论
					}else {
						ToastUtil.showShort(ContentCommentActivity.this, "服务器异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Throwable error) {
			if("java.net.SocketTimeoutException".equals(error.toString())){
				ToastUtil.showShort(ContentCommentActivity.this, "请求超时");
			}else {
				ToastUtil.showShort(ContentCommentActivity.this, "服务器异常");
				LogUtil.e(TAG, "联网获取评论结果错误：error=" + error);
			}
		}

		@Override
		public void onFinished() {
			LogUtil.d(TAG, "联网获取评论数据完成");
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			noCommentsHint();
		}
	};

	TextWatcher textChangeListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting into the prefix, e.g. "@Tom" (idLength 4) becoming "@To", empties the box
			// and resets to a top-level comment. The nested setText("") re-enters with length 0,
			// which fails the first test, so it does not loop. A box emptied to length 0 by the
			// user keeps parentID and idLength.
			if(s.length()>0&&s.length()<idLength){//删除用户名
				etComment.setText("");
				idLength = 0;
				parentID = "0";
			}
		}
	};

	@Override
	protected void onResumeMethod() {
		// Re-expands all groups each time the screen resumes.
		notifyDataSetChanged();//更新
	}

	@Override
	protected void onDestroyMethod() {
		super.onDestroyMethod();
	}
}
