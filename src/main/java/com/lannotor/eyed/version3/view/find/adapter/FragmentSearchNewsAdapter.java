/*
 * Binds news search results into RecyclerView rows. The publisher avatar is chosen from the source
 * flag, and an image layout is chosen from the show type. onBindViewHolder fills the shared text
 * fields. It then either hands the item to oldHandle when no show type is given, or resets
 * container visibility with showVisibleToggle and calls the one layout method for the type. The
 * layout methods pick one image URL or URL list from the content type, treating "1" and "2" as
 * pictures and "4" as video, and hide their container when nothing is found. Every tap goes to the
 * single onClickListener the adapter holds, with the bind-time position.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchNewsAdapter extends RecyclerView.Adapter<FragmentSearchNewsAdapter.ViewHolder> {
	private List<NewsContentData> list;
	private Context mContext;
	/**
	 * Read at tap time by every ItemClickListener, so replacing it through setOnClickListener also
	 * changes rows already bound; when null, taps do nothing.
	 */
	private onClickListener clickListener;

	public FragmentSearchNewsAdapter(Context context, List<NewsContentData> list, onClickListener clickListener) {
		this.mContext = context;
		this.list = list;
		this.clickListener = clickListener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.fragment_common_news_item, viewGroup, false);
		ViewHolder viewholder = new ViewHolder(view);
		return viewholder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
		NewsContentData newsContentData = list.get(i);
		String sourceFlag = newsContentData.getSourceFlag();
		// Source flag "1" shows the user avatar and nickname, and "2" the group avatar and group
		// name; any other value hides both avatars but still shows the nickname. Each branch sets
		// both avatar visibilities, so a recycled row never keeps the other kind's avatar.
		if("1".equals(sourceFlag)){
			viewHolder.ivUsPhoto.setVisibility(View.VISIBLE);
			viewHolder.ivGpPhoto.setVisibility(View.GONE);
			viewHolder.ivUsPhoto.setOnClickListener(new ItemClickListener(i));
			GlideApp.with(mContext).asBitmap().load("http://user-image.example/" + newsContentData.getPhoto())
					.placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.ivUsPhoto);
			viewHolder.tvName.setText(HomeModel.get5LengthName(newsContentData.getNickName()));
		}else if("2".equals(sourceFlag)){
			viewHolder.ivUsPhoto.setVisibility(View.GONE);
			viewHolder.ivGpPhoto.setVisibility(View.VISIBLE);
			viewHolder.ivGpPhoto.setOnClickListener(new ItemClickListener(i));
			GlideApp.with(mContext).asBitmap().load("http://group-image.example/" + newsContentData.getHeadImage())
					.placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.ivGpPhoto);
			viewHolder.tvName.setText(HomeModel.get5LengthName(newsContentData.getGpName()));
		}else{
			viewHolder.ivUsPhoto.setVisibility(View.GONE);
			viewHolder.ivGpPhoto.setVisibility(View.GONE);
			viewHolder.tvName.setText(HomeModel.get5LengthName(newsContentData.getNickName()));
		}
		viewHolder.tvContentName.setText(newsContentData.getTitle());
		// Both branches set a colour, so a recycled row never keeps the colour of an item bound to
		// it earlier.
		if(newsContentData.isCheck()){
			viewHolder.tvContentName.setTextColor(mContext.getResources().getColor(R.color.looked_title_color));
		}else{
			viewHolder.tvContentName.setTextColor(mContext.getResources().getColor(R.color.content_title_text_color));
		}

		viewHolder.tvContent.setText(newsContentData.getContent());
		// The publish date must be a numeric string of milliseconds; a null or non-numeric value
		// throws from Long.parseLong and the bind fails.
		viewHolder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(newsContentData.getPublishDate())));
		viewHolder.tvBrowseNum.setText(HomeModel.getViewCount(newsContentData.getViewCount()));
		// Each clickable view gets its own listener holding this position, and all of them report
		// the same position, so the receiver tells them apart only by the view passed in.
		viewHolder.rootView.setOnClickListener(new ItemClickListener(i));
		viewHolder.tvContent.setOnClickListener(new ItemClickListener(i));
		viewHolder.tvName.setOnClickListener(new ItemClickListener(i));
		viewHolder.notInterestedImg.setOnClickListener(new ItemClickListener(i));
		// The not-interested icon gets a listener but is hidden on every bind, so it gets no taps
		// here.
		viewHolder.notInterestedImg.setVisibility(View.GONE);
		// A null or empty show type falls back to oldHandle, which decides from content type and
		// image count; otherwise the show type must parse as an integer or the bind throws.
		if(TextUtils.isEmpty(newsContentData.getShowType())) {
			oldHandle(viewHolder, newsContentData);
		} else {
			int showType = Integer.parseInt(newsContentData.getShowType());
			// Visibility is reset before the switch, so each layout method only has to hide its
			// own container when it finds no image. A value outside 0 to 5 hides all four
			// containers and matches no case, leaving text only.
			showVisibleToggle(viewHolder, showType);
			switch (showType) {
				case ONLYTEXT:
					break;
				case LEFTVISIBLE:
					showLeft(viewHolder, newsContentData);
					break;
				case CENTERVISIBLE:
					showCenter(viewHolder, newsContentData);
					break;
				case RIGHTVISIBLE:
					showRight(viewHolder, newsContentData);
					break;
				case CENTERVISIBLEMULT:
					showCenterMulti(viewHolder, newsContentData);
					break;
				// UNDEFINE uses the centre layout, which is why showVisibleToggle also makes the
				// video layout visible for it.
				case UNDEFINE:
					showCenter(viewHolder, newsContentData);
					break;
			}
		}
	}

	/**
	 * Content types "1" and "2" are pictures: two or more use the grid, exactly one uses the right
	 * image, none hides both. Type "4" is a video cover in the center layout. All four containers
	 * are hidden first, so other types and a video without a cover show text only.
	 */
	private void oldHandle(ViewHolder viewHolder, NewsContentData newsContentData) {
		showVisibleToggle(viewHolder, ONLYTEXT);
		String currentType = newsContentData.getContentType();
		if ("1".equals(currentType) || "2".equals(currentType)) {
			viewHolder.videoLayout.setVisibility(View.GONE);
			if(newsContentData.getImageList() !=null && newsContentData.getImageList().size()>0) {
				if (newsContentData.getImageList().size() > 1) {
					viewHolder.rightLayout.setVisibility(View.GONE);
					viewHolder.mGridView.setVisibility(View.VISIBLE);
					showPicture(viewHolder, newsContentData.getImageList());
				}
				if (newsContentData.getImageList().size() == 1) {
					viewHolder.mGridView.setVisibility(View.GONE);
					viewHolder.rightLayout.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = viewHolder.one_iv.getLayoutParams();
					// On a 1080-pixel screen at density 3, 28dp is 84px, so the width is (1080 -
					// 84) / 3 = 332 and the height is 332 * 2 / 3 = 221 after integer division.
					lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
					lp.height = lp.width * 2 / 3;
					viewHolder.one_iv.setLayoutParams(lp);
					// The single image is loaded from getImageStrings, not from the first entry of
					// the image list.
					GlideApp.with(mContext).asBitmap().load(newsContentData.getImageStrings())
							.placeholder(R.drawable.picture_loading_img)
							.error(R.drawable.picture_loading_img)
							.into(viewHolder.one_iv);
				}
			}else{
				viewHolder.mGridView.setVisibility(View.GONE);
				viewHolder.rightLayout.setVisibility(View.GONE);
			}
		} else if ("4".equals(currentType)) {
			String videoImage = newsContentData.getVideoImage();
			if (!TextUtils.isEmpty(videoImage)) {
				viewHolder.rightLayout.setVisibility(View.GONE);
				viewHolder.mGridView.setVisibility(View.GONE);
				viewHolder.videoLayout.setVisibility(View.VISIBLE);
				viewHolder.imgCenterPlay.setVisibility(View.VISIBLE);
				GlideApp.with(mContext).asBitmap().load(videoImage)
						.centerCrop()
						.into(viewHolder.ivVideo);
			}
		}
	}

	/**
	 * Shows at most one of the four image containers. Each container matches one show type, except
	 * the video layout, which serves both CENTERVISIBLE and UNDEFINE; ONLYTEXT and unknown values
	 * hide all four.
	 */
	private void showVisibleToggle(ViewHolder viewHolder, int showType) {
		viewHolder.leftLayout.setVisibility(showType == LEFTVISIBLE ? View.VISIBLE : View.GONE);
		viewHolder.videoLayout.setVisibility(showType == CENTERVISIBLE ?
				View.VISIBLE : showType == UNDEFINE ?
				View.VISIBLE : View.GONE);
		viewHolder.rightLayout.setVisibility(showType == RIGHTVISIBLE ? View.VISIBLE : View.GONE);
		viewHolder.mGridView.setVisibility(showType == CENTERVISIBLEMULT ? View.VISIBLE : View.GONE);
	}

	/**
	 * For pictures the first list entry is used and the duration label is hidden; for video the
	 * cover image is used, and its duration is shown through formatDateTime when a length is
	 * present. With no usable URL the left container is hidden; otherwise the image view is sized
	 * to a third of the screen width less 28dp, at a 3:2 ratio, before loading.
	 */
	private void showLeft(ViewHolder viewHolder, NewsContentData newsContentData) {
		String currentType = newsContentData.getContentType();
		String leftImg = null;
		if("1".equals(currentType) || "2".equals(currentType)) {
			viewHolder.tvLeftVideoTime.setVisibility(View.GONE);
			if (newsContentData.getImageList() !=null && newsContentData.getImageList().size()>0) {
				leftImg = newsContentData.getImageList().get(0);
			}
		} else if("4".equals(currentType)) {
			leftImg = newsContentData.getVideoImage();
			if(!TextUtils.isEmpty(newsContentData.getTimeLength())) {
				viewHolder.tvLeftVideoTime.setVisibility(View.VISIBLE);
				viewHolder.tvLeftVideoTime.setText(formatDateTime(newsContentData.getTimeLength()));
			}
		}
		if(TextUtils.isEmpty(leftImg)) {
			viewHolder.leftLayout.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams lp = viewHolder.one_iv_left.getLayoutParams();
			lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
			lp.height = lp.width * 2 / 3;
			viewHolder.one_iv_left.setLayoutParams(lp);
			GlideApp.with(mContext).asBitmap().load(leftImg)
					.placeholder(R.drawable.picture_loading_img)
					.error(R.drawable.picture_loading_img)
					.into(viewHolder.one_iv_left);
		}
	}

	/**
	 * Works like showLeft but with the right container and its image and duration views, using the
	 * same size rule as the single-image case in oldHandle.
	 */
	private void showRight(ViewHolder viewHolder, NewsContentData newsContentData) {
		String currentType = newsContentData.getContentType();
		String rightImg = null;
		if("1".equals(currentType) || "2".equals(currentType)) {
			viewHolder.tvRightVideoTime.setVisibility(View.GONE);
			if (newsContentData.getImageList() !=null && newsContentData.getImageList().size() > 0) {
				rightImg = newsContentData.getImageList().get(0);
			}
		} else if("4".equals(currentType)) {
			rightImg = newsContentData.getVideoImage();
			if(!TextUtils.isEmpty(newsContentData.getTimeLength())) {
				viewHolder.tvRightVideoTime.setVisibility(View.VISIBLE);
				viewHolder.tvRightVideoTime.setText(formatDateTime(newsContentData.getTimeLength()));
			}
		}
		if (TextUtils.isEmpty(rightImg)) {
			viewHolder.rightLayout.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams lp = viewHolder.one_iv.getLayoutParams();
			lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
			lp.height = lp.width * 2 / 3;
			viewHolder.one_iv.setLayoutParams(lp);
			GlideApp.with(mContext).asBitmap().load(rightImg)
					.placeholder(R.drawable.picture_loading_img)
					.error(R.drawable.picture_loading_img)
					.into(viewHolder.one_iv);
		}
	}

	/**
	 * Picture items hide the play icon and the duration; video items show the play icon and, when
	 * a length is given, the duration. The image is centre-cropped into the video layout with no
	 * fixed size, and a missing URL hides the layout.
	 */
	private void showCenter(ViewHolder viewHolder, NewsContentData newsContentData) {
		String currentType = newsContentData.getContentType();
		String centerImg = null;
		if("1".equals(currentType) || "2".equals(currentType)) {
			viewHolder.imgCenterPlay.setVisibility(View.GONE);
			viewHolder.tvCenterVideoTime.setVisibility(View.GONE);
			if (newsContentData.getImageList() !=null && newsContentData.getImageList().size()>0) {
				centerImg = newsContentData.getImageList().get(0);
			}
		} else if("4".equals(currentType)) {
			centerImg = newsContentData.getVideoImage();
			viewHolder.imgCenterPlay.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(newsContentData.getTimeLength())) {
				viewHolder.tvCenterVideoTime.setVisibility(View.VISIBLE);
				viewHolder.tvCenterVideoTime.setText(formatDateTime(newsContentData.getTimeLength()));
			}
		}
		if (TextUtils.isEmpty(centerImg)) {
			viewHolder.videoLayout.setVisibility(View.GONE);
		} else {
			GlideApp.with(mContext).asBitmap().load(centerImg)
					.centerCrop()
					.into(viewHolder.ivVideo);
		}
	}

	/**
	 * Picture items use the whole image list and video items use the video cover list; only
	 * picture grids open the picture viewer on tap.
	 */
	private void showCenterMulti(ViewHolder viewHolder, NewsContentData newsContentData) {
		String currentType = newsContentData.getContentType();
		List<String> urls = null;
		boolean isVideo = false;
		if("1".equals(currentType) || "2".equals(currentType)) {
			if (newsContentData.getImageList() !=null && newsContentData.getImageList().size()>0) {
				urls = newsContentData.getImageList();
			}
		} else if("4".equals(currentType)) {
			urls = newsContentData.getVideoImageList();
			isVideo = true;
		}
		if(urls == null || urls.size()==0) {
			viewHolder.mGridView.setVisibility(View.GONE);
		} else {
			// One URL gets two columns with a 460dp column width, and more URLs get three columns;
			// the spacing of 8 is in pixels.
			if (urls.size() == 1) {
				viewHolder.mGridView.setNumColumns(2);
				viewHolder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
			} else {
				viewHolder.mGridView.setNumColumns(3);
			}
			viewHolder.mGridView.setHorizontalSpacing(8);
			viewHolder.adapter.setImages(urls);
			viewHolder.mGridView.setAdapter(viewHolder.adapter);
			viewHolder.mGridView.setEnabled(false);
			viewHolder.mGridView.setFocusable(false);
			viewHolder.mGridView.setClickable(false);
			// urls and isVideo are reassigned above, so they are not effectively final and must be
			// copied to final locals before the anonymous listener can capture them.
			final List<String> finalImgs = urls;
			final boolean finalIsVideo = isVideo;
			viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(!finalIsVideo) {
						// A new ArrayList holding the grid's URLs is passed to the picture viewer
						// along with the tapped grid position.
						ArrayList<String> arrayList = new ArrayList<>();
						arrayList.addAll(finalImgs);
						ShowPictureActivity.enterShowPictureActivity(mContext, arrayList,
								position, null);
						arrayList.clear();
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return list == null? 0 : list.size();
	}

	/**
	 * Keeps the position from bind time and forwards it to whichever listener the adapter holds
	 * when the tap happens.
	 */
	public class ItemClickListener implements View.OnClickListener{
		private int position;
		ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if(clickListener != null) {
				clickListener.onClick(view, position);
			}
		}
	}
	/**
	 * Sets up the grid the same way as showCenterMulti, but every tap opens the picture viewer.
	 * oldHandle calls it only with two or more images, so the one-image branch is not reached from
	 * there.
	 */
	private void showPicture(ViewHolder viewHolder, final List<String> imgs) {
		if (imgs.size() == 1) {
			viewHolder.mGridView.setNumColumns(2);
			viewHolder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
		} else {
			viewHolder.mGridView.setNumColumns(3);
		}
		viewHolder.mGridView.setHorizontalSpacing(8);
		viewHolder.adapter.setImages(imgs);
		viewHolder.mGridView.setAdapter(viewHolder.adapter);
		viewHolder.mGridView.setEnabled(false);
		viewHolder.mGridView.setFocusable(false);
		viewHolder.mGridView.setClickable(false);
		viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> arrayList = new ArrayList<>();
				arrayList.addAll(imgs);
				ShowPictureActivity.enterShowPictureActivity(mContext, arrayList,
						position, null);
				arrayList.clear();
			}
		});
	}

	/**
	 * An inner, non-static class, so it can read mContext when it creates its picture adapter.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout rootView;				//根view
		TextView tvContentName;						//文章名
		TextView tvContent;							//正文
		FrameLayout videoLayout;					//居中情况：居中底部布局
		ImageView ivVideo;							//居中情况：居中图片
		ImageView ivUsPhoto;						//个人头像
		ImageView ivGpPhoto;						//组头像
		TextView tvName;							//发布者名称
		TextView tvTime;							//发表时间
		TextView tvBrowseNum;						//浏览次数
		GridView mGridView;							//图片显示集合
		ImageView notInterestedImg;					//不感兴趣
		ImageView one_iv;							//靠右情况：右边图片
		ImageView one_iv_left;							//靠左情况：左边图片
		TextView tvCenterVideoTime;			//居中情况：视频文件时长
		FrameLayout rightLayout;					//靠右情况：图片
		TextView tvRightVideoTime;			//靠右情况：视频文件时长
		FrameLayout leftLayout;						//靠左情况
		TextView tvLeftVideoTime;				//靠左情况：视频文件时长
		ImageView imgCenterPlay;					//居中情况：播放按钮
		NewsShowPictureAdapter adapter;

		public ViewHolder(View view) {
			super(view);
			rootView = (LinearLayout) view.findViewById(R.id.root_view);
			tvContentName = (TextView) view.findViewById(R.id.content_name);
			tvContent = (TextView) view.findViewById(R.id.content);
			videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
			ivVideo = (ImageView) view.findViewById(R.id.video_img);
			ivGpPhoto = (ImageView) view.findViewById(R.id.group_photo);
			ivUsPhoto = (ImageView) view.findViewById(R.id.person_photo);
			tvName = (TextView) view.findViewById(R.id.name);
			tvTime = (TextView) view.findViewById(R.id.time);
			tvBrowseNum = (TextView) view.findViewById(R.id.browse_number);
			mGridView = (GridView) view.findViewById(R.id.grid_view);
			notInterestedImg = (ImageView) view.findViewById(R.id.not_interested_img);
			//靠右情况
			one_iv = (ImageView) view.findViewById(R.id.one_iv);
			//靠左视频图片
			one_iv_left = (ImageView) view.findViewById(R.id.one_iv_left);
			//居中情况：视频文件时长
			tvCenterVideoTime = (TextView) view.findViewById(R.id.centervideotime);
			//靠右视频
			rightLayout = (FrameLayout) view.findViewById(R.id.right_layout);
			//靠右视频时长
			tvRightVideoTime = (TextView) view.findViewById(R.id.rightvideotime);
			//靠左视频
			leftLayout = (FrameLayout) view.findViewById(R.id.left_layout);
			//靠左视频时长
			tvLeftVideoTime = (TextView) view.findViewById(R.id.leftvideotime);
			//居中视频播放按钮
			imgCenterPlay = (ImageView) view.findViewById(R.id.centerplay);
			// One picture adapter per holder, reused across binds; showPicture and showCenterMulti
			// only swap its images.
			adapter = new NewsShowPictureAdapter(mContext);
		}
	}

	public void setOnClickListener(onClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface onClickListener {
		void onClick(View view, int position);
	}

	/**
	 * Turns a duration in seconds into colon-separated parts without zero padding, dropping
	 * leading zero units: 90061 gives "1:1:1:1", 3725 gives "1:2:5", 125 gives "2:5" and 45 gives
	 * "45s". Null or empty input gives an empty string, and a non-numeric value throws from
	 * Long.valueOf.
	 */
	public static String formatDateTime(String timeStamp) {
		if(TextUtils.isEmpty(timeStamp))
			return "";
		final int ONEDAY = 86400;
		final int ONEHOUR = 3600;
		final int ONEMINUTE = 60;
		long time = Long.valueOf(timeStamp);
		String timeStr = "";
		long day = time / ONEDAY;
		long hour = (time % ONEDAY) / ONEHOUR;
		long minute = time % ONEHOUR / ONEMINUTE;
		long second = time % ONEMINUTE;
		if (day > 0) {
			timeStr = day + ":" + hour + ":" + minute + ":" + second;
		} else if (hour > 0){
			timeStr = hour + ":" + minute + ":" + second;
		} else if(minute > 0)  {
			timeStr = minute + ":" + second;
		} else {
			timeStr = second + "s";
		}
		return timeStr;
	}

	/**
	 * Show-type codes parsed from getShowType in onBindViewHolder. Each code selects one layout
	 * method, and ONLYTEXT shows no image.
	 */
	private final static int ONLYTEXT = 0;
	private final static int LEFTVISIBLE = 1;
	private final static int CENTERVISIBLE = 2;
	private final static int RIGHTVISIBLE = 3;
	private final static int CENTERVISIBLEMULT = 4;
	private final static int UNDEFINE = 5;
}
