/*
 * Shows the pictures of a list of chat messages full screen in a swipeable pager, with one
 * zoomable view per message, and lets the user forward or save the picture in view. The launcher
 * passes the messages and a start index as intent extras. initData turns each message into an
 * address and builds the views. Both initData and the page listener go through
 * displayViewUseGlide, so a picture is loaded only when its page is shown. A finished load, or a
 * hit found by getCacheFile in Glide's disk cache, wires the long-press menu through
 * setOnLongClick.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DataCacheKey;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MessagePhotoPopupWindow;
import com.lannotor.eyed.common.views.ZoomImageView;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessagePictureShowActivity extends BaseActivity {

	private TextView indicator;
	private ViewPager viewPager;
	/**
	 * One prebuilt view per address, at the same index as urlList and msgList, so one position
	 * picks the view, the address and the message together.
	 */
	private List<ZoomImageView> list;
	private List<String> urlList;
	private List<ChatMsg> msgList;
	/**
	 * Start page read from EXTRA_IMAGE_INDEX; it must be a valid index into the message list.
	 */
	private int pagerPosition;
	private MyViewPagerAdapter adapter;
	private ProgressBar progress;
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/**
	 * With null options the activity starts plainly; otherwise the options bundle is passed on,
	 * for example for a shared-element transition. The messages go in as a Serializable ArrayList
	 * and are read back with getSerializableExtra.
	 */
	public static void enterShowPictureActivity(Context context, ArrayList<ChatMsg> imageUrls,
												int imageIndex, ActivityOptionsCompat options) {
		Intent intent = new Intent(context, MessagePictureShowActivity.class);
		intent.putExtra(EXTRA_IMAGE_INDEX, imageIndex);
		intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);

		if (options == null) {
			context.startActivity(intent);
		} else {
			ActivityCompat.startActivity(context, intent, options.toBundle());
		}
	}

	/**
	 * requestFeature throws once content has been added, so both window calls come before
	 * super.onCreate and before any setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//全屏所需
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		super.onCreate(savedInstanceState);
	}

	/**
	 * initView has to run first, because initData uses the pager, the indicator and the progress
	 * bar it looks up.
	 */
	@Override
	protected void onCreateMethod(SharedPreferencesUtil sp,
								  FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_picture);
		initView();
		initData();
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.activity_show_picture_progressbar);
		indicator = (TextView) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.activity_show_picture_viewPager);
	}

	private void initData() {
		pagerPosition = getIntent().getIntExtra(
				EXTRA_IMAGE_INDEX, 0);
		// The list comes back from Serializable form and is cast without a check; every element
		// must be a ChatMsg.
		msgList = (List<ChatMsg>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		urlList = new ArrayList<>();
		// A message's params win when they are non-empty; otherwise its message text is used. For
		// example, empty params with a filled message text give the message text.
		for (int i = 0; i < msgList.size(); i++) {
			if (!TextUtils.isEmpty(msgList.get(i).getParams())) {
				urlList.add(msgList.get(i).getParams());
			} else {
				urlList.add(msgList.get(i).getMessage());
			}
		}
		list = new ArrayList<>();
		// With no addresses the pager gets no adapter and the indicator is left unset.
		if (urlList == null || urlList.size() <= 0) {
			return;
		}
		for (int i = 0; i < urlList.size(); i++) {
			ZoomImageView imageView = new ZoomImageView(this);
			list.add(imageView);
		}
		adapter = new MyViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(listener);
		viewPager.setCurrentItem(pagerPosition);
		// The start page is loaded here directly, in addition to any loads the page listener
		// starts later.
		displayViewUseGlide(urlList.get(pagerPosition),
				list.get(pagerPosition), pagerPosition);
		// The indicator is 1-based: start index 2 in a list of 5 passes 3 and 5 to the format
		// string.
		String text = getString(R.string.viewpager_indicator, pagerPosition + 1,
				viewPager.getAdapter().getCount());
		indicator.setText(text);
		// A single picture needs no position indicator, so it is hidden.
		if (list.size() == 1)
			indicator.setVisibility(View.GONE);
	}

	/**
	 * Only page selection does anything: each time a page is selected its picture is loaded again
	 * and the indicator is refreshed, with the same 1-based count as in initData.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		//      当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		//      当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		//		当新的页面被选中时调用
		@Override
		public void onPageSelected(final int index) {
			LogUtil.i("ShowPicture", "ViewPager被选中的页数下标：index=" + index);
			displayViewUseGlide(urlList.get(index), list.get(index), index);
			String text = getString(R.string.viewpager_indicator, index + 1,
					viewPager.getAdapter().getCount());
			indicator.setText(text);
		}
	};

	/**
	 * Hands out the prebuilt views from list instead of inflating new ones. A tap on any picture
	 * closes the activity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds only the view most recently handed out; nothing else reads it.
		 */
		private ZoomImageView zoomImageView;

		@Override
		public int getCount() {
			if (list == null) {
				list = new ArrayList<>();
			}
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			zoomImageView = list.get(position);
			zoomImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtil.i("ShowPicture", "单击，关闭当前界面");
					finish();
				}
			});
			container.addView(zoomImageView);
			return zoomImageView;
		}

		/**
		 * Removes the view from the pager but keeps it in list, so the same view can be added
		 * again when its page returns.
		 */
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		public void finishUpdate(View container) {
		}

		/**
		 * instantiateItem returns the view itself as the page key, so identity comparison is
		 * enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

	}

	/**
	 * Addresses ending in gif are loaded plainly and the progress bar is hidden at once, so they
	 * get no long-press menu. Other addresses use full disk caching, an error placeholder and
	 * fitCenter, and run through a target that handles the follow-up work.
	 */
	public void displayViewUseGlide(final String url,
									final ZoomImageView imageView,
									final int pagerPosition){
		LogUtil.d("ShowPictureActivity", "Glide加载网络图片开始");
		progress.setVisibility(View.VISIBLE);
		if(url.endsWith("gif")){
			GlideApp.with(this).load(url)
					.into(imageView);
			progress.setVisibility(View.GONE);
			return;
		}
		RequestOptions mRequestOptions = new RequestOptions();
		mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
		GlideApp.with(this).load(url)
				.apply(mRequestOptions)
				.error(R.drawable.picture_loading_img)
				.fitCenter()
				.into(new DrawableImageViewTarget(imageView){
					@Override
					public void onResourceReady(final Drawable resource, @Nullable Transition<? super Drawable> transition) {
						super.onResourceReady(resource, transition);
						progress.setVisibility(View.GONE);
						LogUtil.d("ShowPictureActivity", "Glide加载网络图片完成");
						// Only addresses starting with http go on to the save and long-press
						// steps; other addresses stop after display.
						if(!urlList.get(pagerPosition).startsWith("http")){
							return;
						}
						// A message whose send status is 3 also stops here: no background save and
						// no long-press menu.
						if(msgList.get(pagerPosition).getSendStatus()
								== 3) {
							return;
						}
						// The decoded bitmap is written to a file off the main thread. The file
						// path is then posted through EventBus with the message id. If the
						// drawable is not a BitmapDrawable, the cast throws and is caught here.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String iconForder = HttpMessageUtils.saveBitmap(((BitmapDrawable)resource).getBitmap());
									EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CHAT_PHOTO_SHOW, msgList.get(pagerPosition).getMsgId(), iconForder));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						try {
							// Guarded because the same BitmapDrawable cast can fail.
							setOnLongClick((BitmapDrawable)resource, imageView, pagerPosition);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						// Glide shows the error drawable; the progress bar only needs hiding.
						super.onLoadFailed(errorDrawable);
						progress.setVisibility(View.GONE);
					}
				});
		// Runs right after the load has been started. If Glide already holds the original data on
		// disk, the long-press menu is wired at once from that file, without waiting for the load
		// callback.
		File file = getCacheFile(url);
		if(file != null){
			BitmapDrawable drawable = new BitmapDrawable(getResources(),file.getAbsolutePath());
			if(drawable != null){
				try {
					progress.setVisibility(View.GONE);
					setOnLongClick(drawable,imageView,pagerPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Installs a long-press popup with two actions for the picture at position. Forward opens
	 * SendFriendsActivity with that message. Save writes the bitmap on a background thread,
	 * registers the file with MediaStore and broadcasts a media-scan intent for it.
	 */
	private void setOnLongClick(final BitmapDrawable resource, ZoomImageView view, final int position) {
		view.setZoomOnLongClick(new ZoomImageView.ZoomOnLongClick() {
			@Override
			public void onLongClick() {
				final MessagePhotoPopupWindow popupWindow = new MessagePhotoPopupWindow(MessagePictureShowActivity.this);
				popupWindow.setItemOneText("发送给朋友");
				popupWindow.setItemTwoText("保存图片");
				popupWindow.setOnItemClickListener(new MessagePhotoPopupWindow.OnItemClickListener() {
					@Override
					public void ItemOneClick() {
						SendFriendsActivity.enterMessageSearchActivity(MessagePictureShowActivity.this, msgList.get(position));
					}

					@Override
					public void ItemTwoClick() {
						ToastUtil.showShort(MessagePictureShowActivity.this, "图片已经保存至相册!");

						new Thread(new Runnable() {
							@Override
							public void run() {
								// saveBitmap returns the path of the written file, which the
								// MediaStore insert and the scan intent both use.
								String iconForder = HttpMessageUtils.saveBitmap(resource.getBitmap());
								try {
									MediaStore.Images.Media.insertImage(getContentResolver(),
											iconForder, "", "");
									Uri uri = parUri(new File(iconForder));
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void cancelWindow() {

					}
				});
				popupWindow.showPopupWindow();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityCompat.finishAfterTransition(this);
	}

	/**
	 * From API 23 up, a content Uri is built through FileProvider. The authority package name plus
	 * .provider must match a declared provider, or getUriForFile throws. Older versions use a
	 * plain file Uri.
	 */
	private Uri parUri(File file){
		Uri imageUri;
		String authority = getPackageName() + ".provider";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//通过FileProvider创建一个content类型的Uri
			imageUri = FileProvider.getUriForFile(this, authority, file);
		} else {
			imageUri = Uri.fromFile(file);
		}
		return imageUri;
	}

	/**
	 * Rebuilds the key Glide uses for a URL's original data: a DataCacheKey of the GlideUrl and
	 * the empty signature, hashed by SafeKeyGenerator. It opens the disk cache only for this one
	 * lookup. It returns null when the entry is missing or an IOException occurs.
	 */
	public File getCacheFile(String url) {
		final GlideUrl glideUrl = new GlideUrl(url);
		DataCacheKey dataCacheKey =  new DataCacheKey(glideUrl, EmptySignature.obtain());
		SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
		String safeKey = safeKeyGenerator.getSafeKey(dataCacheKey);
		try {
			// Directory name, app version 1 and one value per entry have to agree with Glide's own
			// cache settings, or the lookup misses; so does the size, as close() trims to it.
			DiskLruCache diskLruCache = DiskLruCache.open(new File(getCacheDir(),"image_manager_disk_cache"), 1, 1,
					DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
			DiskLruCache.Value value;
			try {
				// close runs even if get throws, so the cache is never left open.
				value = diskLruCache.get(safeKey);
			} finally {
				diskLruCache.close();
			}
			if (value != null) {
				// Each entry holds one value, so its file is at index 0.
				return value.getFile(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
