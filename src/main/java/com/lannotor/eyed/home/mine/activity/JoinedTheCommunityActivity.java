/*
 * Shows the communities the current user or device has joined, with a reload path on failure and a
 * button that opens MainActivity. On create, unless the "isJoinCommunity" extra is false, upload
 * shows a waiting dialog and sends one GET for the whole list. The success callback parses the
 * JSON and picks one of three states: the list, an empty state with the nearby button, or the
 * problem layout. The inner adapter binds each result to a row with a logo, texts and a horizontal
 * label list spaced by MarginDecoration. The dialog is dismissed in onFinished and again when the
 * activity is destroyed.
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
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.entity.GroupLabelData;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description：已加入的社群
 */
public class JoinedTheCommunityActivity extends BaseActivity {

	/**
	 * Shown for a null body, a non-"0000" code or a request error; with its reload button it is
	 * the only way to retry.
	 */
	private LinearLayout jionedcommunity_problem_layout;//有问题的布局
	private LinearLayout jionedcommunity_layout;//正常布局
	private LinearLayout fragment_community_chaeck_btn_layout;//查看附近的社群
	private TextView activity_check_community_near_btn,fjc_tipsTv;//查看附近的社群
	private TextView jionedcommunity_reload;//重新加载
	private ListView fragment_joinedthecommunity_lv;//社群列表
	private JoinedTheCommunityAdapter adapter;//adapter
	/**
	 * Last parsed response; row clicks read the group id from its result list by position.
	 */
	private JoinedTheCommunityData info;
	/**
	 * Written in getView with the gpId of the most recently bound row that has one.
	 */
	private String groupId;
	/**
	 * Created on the first upload and reused for each reload.
	 */
	private WaitingDataDialog dialog;
	
	private static final String TAG = JoinedTheCommunityActivity.class.getSimpleName();

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager,
			Bundle savedInstanceState) {
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.fragment_joinedthecommunity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 标题
		setContentTitle("已加入的社群");
		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		initView();
		// Defaults to true, so the one-argument launcher loads the list; only an explicit false
		// skips the request and shows the nearby button at once.
		if(getIntent().getBooleanExtra("isJoinCommunity", true)){
			upload();
		}else{
			fragment_community_chaeck_btn_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 启动已加入的社群页面
	 * 
	 * @param context
	 */
	public static void enterJoinedTheCommunityActivity(Context context) {
		Intent intent = new Intent(context, JoinedTheCommunityActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动已加入的社群页面
	 * 
	 * @param context
	 * @param isJoinCommunity 为false时不请求列表，直接显示查看附近的社群
	 */
	public static void enterJoinedTheCommunityActivity(Context context,boolean isJoinCommunity) {
		Intent intent = new Intent(context, JoinedTheCommunityActivity.class);
		intent.putExtra("isJoinCommunity", isJoinCommunity);
		context.startActivity(intent);
	}

	private void initView() {
		jionedcommunity_problem_layout = (LinearLayout) findViewById(R.id.jionedcommunity_problem_layout);
		jionedcommunity_layout = (LinearLayout) findViewById(R.id.jionedcommunity_layout);
		fragment_community_chaeck_btn_layout  = (LinearLayout) findViewById(R.id.fragment_community_chaeck_btn_layout);
		fragment_joinedthecommunity_lv = (ListView) findViewById(R.id.fragment_joinedthecommunity_lv);
		activity_check_community_near_btn = (TextView) findViewById(R.id.activity_check_community_near_btn);
		jionedcommunity_reload = (TextView) findViewById(R.id.jionedcommunity_reload);
		fjc_tipsTv = (TextView) findViewById(R.id.fjc_tipsTv);

		// Only these two views get the activity as click listener, and OnClickView switches on
		// their ids.
		activity_check_community_near_btn.setOnClickListener(this);
		jionedcommunity_reload.setOnClickListener(this);
	}

	@Override
	protected void onRestartMethod() {
		super.onRestartMethod();
	};

	@Override
	public void OnClickView(View v) {
		super.OnClickView(v);
		switch (v.getId()) {
		case R.id.jionedcommunity_reload:
			upload();
			break;
		case R.id.activity_check_community_near_btn:
			// Passes "flagid" as the string "1" to MainActivity.
			startActivity(new Intent(JoinedTheCommunityActivity.this,
					MainActivity.class).putExtra("flagid", "1"));
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before the request starts, and onFinished dismisses it whatever the
	 * outcome.
	 */
	private void upload() {
		if(dialog==null){
			dialog = new WaitingDataDialog(this) ;
		}
		dialog.show() ;
		JoinedTheCommunity();
	}

	/**
	 * @Description 请求已加入的社群列表
	 * @入参：	token	令牌
	 * 	 		userId	用户ID  userId和deviceId二选一
	 * 	 		deviceId	设备ID	userId和deviceId二选一
	 * 	 		type	类型
	 * 	 		current	查询页
	 * 	 		length	查询条数
	 */
	private void JoinedTheCommunity() {
		RequestParams params = new RequestParams("https://api.app.example/v3/mine/listSearchGroupByMine");
		// TextUtils.isEmpty is true for null and "", so deviceId is sent only when there is no
		// user id; the two are never sent together.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
        	params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {
        	params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("type", "2");
        params.addBodyParameter("current", "1");
        // Page 1 with a length of Integer.MAX_VALUE (2147483647) asks for every joined community
        // in one response, so this screen does no paging.
        params.addBodyParameter("length", String.valueOf(Integer.MAX_VALUE));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG,"已加入社群列表返回的数据"+ result);
				// Hidden first so that a reload which succeeds clears an earlier error state.
				jionedcommunity_problem_layout.setVisibility(View.GONE);
				if (result != null) {
					info = GsonUtil.jsonToBean(result,JoinedTheCommunityData.class);
					// Only the code "0000" counts as success; any other code shows the problem
					// layout.
					if (info.getCode().equals("0000")) {
						if (info.getResult() != null && info.getResult().size()>0) {
							// A new adapter is built on each successful load, so a reload replaces
							// the rows rather than appending to them.
							adapter = new JoinedTheCommunityAdapter(JoinedTheCommunityActivity.this,info.getResult());
							fragment_joinedthecommunity_lv.setAdapter(adapter);
							jionedcommunity_layout.setBackgroundColor(getResources().getColor(R.color.app_bg));
							fragment_joinedthecommunity_lv.setVisibility(View.VISIBLE);
						} else {
							// An empty result gets a white background and the nearby button
							// instead of the list.
							jionedcommunity_layout.setBackgroundColor(getResources().getColor(R.color.white));
							fragment_community_chaeck_btn_layout.setVisibility(View.VISIBLE);
						}
					} else {
						jionedcommunity_problem_layout.setVisibility(View.VISIBLE);
					}
				} else {
					jionedcommunity_problem_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// A network or server failure leaves any list already shown in place and only
				// reveals the problem layout.
				jionedcommunity_problem_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
				// The null check matters because onDestroyMethod may already have dismissed the
				// dialog and set it to null while the request was running.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismissing here keeps a showing dialog from outliving its window; setting it to null
        // makes a late onFinished skip it.
        if(dialog!=null){
        	if(dialog.isShowing()){
        		dialog.dismiss();
        	}
        	dialog=null;
        }
    }

	/**
	 * Binds each joined community to a row; it keeps the list it is given, and the activity only
	 * builds it with a non-empty one.
	 */
	public class JoinedTheCommunityAdapter extends BaseAdapter{
		private Context context ;  
		private List<JoinedTheCommunityData.Result> list;
		public JoinedTheCommunityAdapter(Context context ,List<JoinedTheCommunityData.Result> list){
			this.context=context;
			this.list=list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A fresh holder is made on every call, but for a recycled view it is replaced by the
			// one stored in the tag, so only newly inflated rows fill it.
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				view = View.inflate(context, R.layout.fragment_joinedthecommunity_item, null);
				holder.fragment_joinedtheCommunity_img = (XCRoundRectImageView) view.findViewById(R.id.fragment_joinedtheCommunity_img);
				holder.fragment_joinedtheCommunity_gpName = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_gpName);
				holder.fragment_joinedtheCommunity_contentNum = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_contentNum);
				holder.fragment_joinedtheCommunity_introduction = (TextView) view.findViewById(R.id.fragment_joinedtheCommunity_introduction);
				holder.fragment_joinedthecommunity_RecyclerView = (RecyclerView) view.findViewById(R.id.fragment_joinedthecommunity_RecyclerView);
				
				// The decoration and layout manager are set once per inflated row; doing it on
				// every bind would stack one more 4dp margin each time the row is reused.
				holder.fragment_joinedthecommunity_RecyclerView.addItemDecoration(new MarginDecoration(context));
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				holder.fragment_joinedthecommunity_RecyclerView.setLayoutManager(linearLayoutManager);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Fields with empty values are reset, so a recycled row does not keep the logo, name,
			// count or introduction of the item it showed before.
			if(!TextUtils.isEmpty(list.get(position).getLogo())){
				// The logo is a relative path added to the image host base; while loading and on
				// failure the default logo is shown.
				GlideApp.with(context).asBitmap().
						load("http://image.app.example/"+list.get(position).getLogo()).
						placeholder(R.drawable.mine_icon_logo).
						error(R.drawable.mine_icon_logo).
						into(holder.fragment_joinedtheCommunity_img);
			}else{
				// Clearing cancels any Glide load still pending for this recycled view, so an
				// older image cannot replace the default logo later.
				GlideApp.with(context).clear(holder.fragment_joinedtheCommunity_img);
				holder.fragment_joinedtheCommunity_img.setImageResource(R.drawable.mine_icon_logo);
			}
			if(!TextUtils.isEmpty(list.get(position).getGpId())){
				//社群id
				groupId=list.get(position).getGpId();
			}
			if(!TextUtils.isEmpty(list.get(position).getGpName())){
				holder.fragment_joinedtheCommunity_gpName.setText(list.get(position).getGpName());
			}else{
				holder.fragment_joinedtheCommunity_gpName.setText("");
			}
			if(!TextUtils.isEmpty(list.get(position).getContentNum())){
				holder.fragment_joinedtheCommunity_contentNum.setText(list.get(position).getUserNum());
			}else{
				holder.fragment_joinedtheCommunity_contentNum.setText("");
			}
			if(!TextUtils.isEmpty(list.get(position).getIntroduction())){
				holder.fragment_joinedtheCommunity_introduction.setText(list.get(position).getIntroduction());
			}else{
				holder.fragment_joinedtheCommunity_introduction.setText("");
			}
			if(!TextUtils.isEmpty(list.get(position).getGpLabels())){
				// Removes all whitespace and turns full-width commas into ASCII ones before
				// splitting; for example " a， b ,c" becomes "a,b,c" and gives three labels. A
				// string of only spaces ends up empty and hides the list.
				String labelString = list.get(position).getGpLabels().replaceAll("\\s*", "").replaceAll("，", ",");
				if(!TextUtils.isEmpty(labelString)){
					String[] labels = labelString.split(",");
					ItemLabelAdapter labelAdapter = new ItemLabelAdapter(JoinedTheCommunityActivity.this,labels);
					holder.fragment_joinedthecommunity_RecyclerView.setAdapter(labelAdapter);
					holder.fragment_joinedthecommunity_RecyclerView.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE, unlike GONE, still takes up the label row's space, so rows with
					// and without labels keep the same layout.
					holder.fragment_joinedthecommunity_RecyclerView.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.fragment_joinedthecommunity_RecyclerView.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind and captures this row's position, so a recycled
			// image opens the group it shows now.
			holder.fragment_joinedtheCommunity_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupHomeActivity.enterGroupHomeActivity(JoinedTheCommunityActivity.this, info.getResult().get(position).getGpId());
				}
			});
			return view;
		}
		
		/**
		 * Caches the row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			private XCRoundRectImageView fragment_joinedtheCommunity_img; // 社群头像
			private TextView 
				fragment_joinedtheCommunity_gpName,  // 社群名称
				fragment_joinedtheCommunity_contentNum,  // 内容数
				fragment_joinedtheCommunity_introduction; // 简介
			RecyclerView fragment_joinedthecommunity_RecyclerView;//社群标签
		}
		
		/**
		 * Horizontal label adapter over GroupLabelData; each label shows its name in its own
		 * color, and tapping it shows a short toast with the name.
		 */
		class CommunityItemAdapter extends RecyclerView.Adapter<CommunityItemAdapter.ViewHolder> {
			private Context context;
			private List<GroupLabelData> mDatas;

			public CommunityItemAdapter(Context context, List<GroupLabelData> mDatas) {
				this.context = context;
				this.mDatas = mDatas;
			}

			class ViewHolder extends RecyclerView.ViewHolder {
				TextView mLabelTv;

				public ViewHolder(View itemView) {
					super(itemView);
					mLabelTv = (TextView) itemView.findViewById(R.id.tv_label);
				}
			}

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// Inflated without a parent, so the item layout's root layout params are not
				// applied.
				View view = View.inflate(context, R.layout.video_label_item, null);
				ViewHolder holder = new ViewHolder(view);
				return holder;
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, final int position) {
				holder.mLabelTv.setText(mDatas.get(position).getName());
				// setTextColor takes an ARGB color value, so getColor must return a resolved color
				// and not a resource id.
				holder.mLabelTv.setTextColor(mDatas.get(position).getColor());
				holder.mLabelTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.showShort(context, "点击标签: " + mDatas.get(position).getName());
					}
				});
			}

			@Override
			public int getItemCount() {
				return mDatas.size();
			}

		}
	}

	/**
	 * Gives each label 4dp on the left and 4dp on the right, so two adjacent labels are 8dp apart.
	 */
	private class MarginDecoration extends RecyclerView.ItemDecoration {
		private int margin;

		public MarginDecoration(Context context) {
			// Converted from dp to pixels once, when the decoration is created.
			margin = DensityUtil.dp2px(context, 4f);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.right = margin;
			outRect.left = margin;
		}
	}
}
