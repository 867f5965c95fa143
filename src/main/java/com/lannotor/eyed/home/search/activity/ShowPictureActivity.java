/*
 * Displays a list of image URLs as full-screen, zoomable pages with a "current / total" counter,
 * closing when an image is tapped or back is pressed. The enter methods pack the URLs, the start
 * index and optional flags into the Intent; initData reads them back, builds one ZoomImageView per
 * URL and gives those prebuilt views to a ViewPager through MyViewPagerAdapter. Images load
 * through Glide only for the starting page and then for each page as it is selected. mImgUrl
 * tracks the URL of the page on screen so the optional save button can post it as an event.
 */
package com.lannotor.eyed.home.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 本类实现图片大图显示，图片缩放，图片移动
 *
 * @FileName ShowPictureActivity
 */
public class ShowPictureActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the enter methods and initData; the failure-drawable extra uses
     * the literal key "errorDrawable" instead.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_HAS_SAVE = "img_has_save";

    private ViewPager viewPager;	// 使用ViewPager来滑动显示图片组
    private TextView indicator;		// 用数字来表示图片页数
    private ProgressBar progress;	// 图片加载时的加载条

    /**
     * Start index from EXTRA_IMAGE_INDEX, default 0; it indexes both urlList and list.
     */
    private int pagerPosition;		// ViewPager默认启示位置的执行下标
    private MyViewPagerAdapter adapter;	// ViewPager适配器
    /**
     * One view per URL in the same order, created once and reused by the adapter rather than
     * recycled.
     */
    private List<ZoomImageView> list;	// 要显示的图片组的集合

    private List<String> urlList; // 图片的地址集合

    /**
     * Drawable resource id; initData defaults it to R.drawable.picture_loading_img when no extra
     * is passed.
     */
    private int errorDrawable; // 当加载图像失败之后显示的图片

    private TextView mTvSave;

    /**
     * Empty until initData finds a non-empty URL list, then updated on every page change.
     */
    private String mImgUrl = "";
    public static void enterShowPictureActivity(Context context, ArrayList<String> data, int position,
                                                ActivityOptionsCompat optionsCompat) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.putExtra(EXTRA_IMAGE_URLS, data);
        // Without options the activity starts plainly; otherwise ActivityCompat applies the
        // options bundle, such as a scene transition.
        if (optionsCompat == null) {
            context.startActivity(intent);
        } else {
            ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
        }
    }

    /**
     * Only this overload sets EXTRA_HAS_SAVE; the other two leave it out, so initData reads false
     * and hides the save button.
     */
    public static void enterShowPictureActivity(Context context, ArrayList<String> data, int position,
                                                boolean hasSave, ActivityOptionsCompat optionsCompat) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.putExtra(EXTRA_IMAGE_URLS, data);
        intent.putExtra(EXTRA_HAS_SAVE, hasSave);
        if (optionsCompat == null) {
            context.startActivity(intent);
        } else {
            ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
        }
    }

    /**
     * 加载失败时显示的图片
     */
    public static void enterShowPictureActivity(Context context, ArrayList<String> data, int position,
                                                int errorDrawable, ActivityOptionsCompat optionsCompat) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.putExtra(EXTRA_IMAGE_URLS, data);
        intent.putExtra("errorDrawable", errorDrawable);// 该常数值一般取自R.drawable

        if (optionsCompat == null) {
            context.startActivity(intent);
        } else {
            ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content view is set, so both window calls come ahead
        // of super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil,
                                  FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_picture);

        // initView must run first because initData and displayViewUseGlide use mTvSave, viewPager,
        // indicator and progress.
        initView();
        initData();

    }

    private void initView() {
        progress = (ProgressBar) findViewById(R.id.activity_show_picture_progressbar);
        indicator = (TextView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.activity_show_picture_viewPager);
        mTvSave = (TextView) findViewById(R.id.text_save);
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the URL of the page shown at tap time; saving is left to whatever
                // subscriber receives CONTENT_DETAIL_SAVE_IMG.
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.CONTENT_DETAIL_SAVE_IMG, mImgUrl));
            }
        });
    }

    private void initData() {
        boolean hasSave = getIntent().getBooleanExtra(EXTRA_HAS_SAVE, false);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        mTvSave.setVisibility(hasSave ? View.VISIBLE : View.GONE);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urlList = (List<String>) getIntent().getStringArrayListExtra(
                EXTRA_IMAGE_URLS);	// 图片的链接地址/完整路径
        if (urlList != null && !urlList.isEmpty()) {
            // For URLs [a, b, c] and index 1, mImgUrl starts as b.
            mImgUrl = urlList.get(pagerPosition);
        }

        errorDrawable = getIntent().getIntExtra("errorDrawable",
                R.drawable.picture_loading_img); // 获取无法加载时显示的图片

        list = new ArrayList<ZoomImageView>();
        if (urlList != null && urlList.size() > 0) {
            // Views are created up front for every URL, but no image is requested for them here.
            for (int i = 0; i < urlList.size(); i++) {
                ZoomImageView imageView = new ZoomImageView(this);
                list.add(imageView);
            }

            // 设置ViewPager的相关方法
            adapter = new MyViewPagerAdapter();	// 初始化ViewPager的适配器
            viewPager.setAdapter(adapter);		// 设置适配器
            viewPager.addOnPageChangeListener(listener);	// 设置ViewPager的页面改变监听器
            viewPager.setCurrentItem(pagerPosition);		// 设置当前要显示的页面下标
            // Loads the starting page here; later pages load from onPageSelected.
            displayViewUseGlide(urlList.get(pagerPosition), list.get(pagerPosition));

            // 设置每一项图片的索引
            String text = getString(R.string.viewpager_indicator,
                    pagerPosition + 1, viewPager.getAdapter().getCount());
            indicator.setText(text);
            // A single image needs no page counter.
            if (list.size() == 1) {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    public void displayViewUseGlide(final String url, final ImageView imageToBeSet) {
        LogUtil.d("ShowPictureActivity", "Glide加载网络图片开始");
        // One progress bar serves every page: each load shows it, and that load's success or
        // failure hides it.
        progress.setVisibility(View.VISIBLE);
        GlideApp.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorDrawable)
                .fitCenter()
                .into(new DrawableImageViewTarget(imageToBeSet){
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // super sets the drawable on the view before the progress bar is hidden.
                        super.onResourceReady(resource, transition);
                        progress.setVisibility(View.GONE);
                        LogUtil.d("ShowPictureActivity", "Glide加载网络图片完成");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super shows the error drawable set by error(errorDrawable); the
                        // parameter here shadows the field of the same name.
                        super.onLoadFailed(errorDrawable);

                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * ViewPager滑动状态监听器
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            LogUtil.i("ShowPicture", "ViewPager被选中的页数下标：index="+position);

            // A new Glide request is made each time a page is selected, including pages seen
            // before.
            displayViewUseGlide(urlList.get(position), list.get(position));

            // Keeps the save button's URL in step with the page on screen.
            mImgUrl = urlList.get(position);
            String text = getString(R.string.viewpager_indicator,
                    position + 1, viewPager.getAdapter().getCount());
            indicator.setText(text);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 21 and up this runs the reverse transition; below that ActivityCompat falls back
        // to finish().
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * 自定义ViewPager的适配器
     *
     */
    class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Holds the last view handed out by instantiateItem; nothing else reads it.
         */
        private ZoomImageView miv;

        @Override
        public int getCount() {
            // Keeps the count at 0 instead of failing if the list is null.
            if (list == null) {
                list = new ArrayList<ZoomImageView>();
            }
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands back the prebuilt view for this position; the view itself serves as the page
            // key that isViewFromObject compares.
            miv = list.get(position);

            // 单击图片关闭当前界面
            miv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("ShowPicture", "单击，关闭当前界面");
                    // A tap finishes directly, while back also goes through finishAfterTransition.
                    finish();
                }
            });

            container.addView(miv);		// 将ImageView添加到ViewPager中
            return miv;
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);	// 移除View
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; pages are rebuilt from the Intent extras whenever the
            // activity is created.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
