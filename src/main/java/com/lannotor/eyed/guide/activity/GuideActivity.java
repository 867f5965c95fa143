/*
 * Shows the guide pages in a ViewPager whose pages are built as plain ImageViews. A page-change
 * listener shows the enter button only on the last page. The button's click stores the seen flag,
 * opens the main screen and closes the guide, so pressing back from the main screen does not
 * return here.
 */
package com.lannotor.eyed.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

/**
 * The first-run guide: a few pages, the last with the button that enters the app. Entering marks
 * the guide as seen, so later starts go through the advert instead.
 */
public class GuideActivity extends BaseActivity {
    /**
     * The page count and the last-page test both come from this array, so adding an image adds a
     * page and moves the button to the new last page.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private View mEnter;

    @Override
    protected int setContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState, final SharedPreferencesUtil sp) {
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        mEnter = findViewById(R.id.guide_enter);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key that instantiateItem returns, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made each time a page comes into range; destroyItem removes
                // it again when it leaves.
                ImageView page = new ImageView(GuideActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button, and swiping back to 0 or 1
                // hides it again.
                mEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under "isFirstIn" before leaving, so the guide is not shown on
                // later starts.
                sp.put(GuideActivity.this, "isFirstIn", false);
                startActivity(new Intent(GuideActivity.this, MainNewActivity.class));
                // Finishing removes the guide from the back stack.
                finish();
            }
        });
    }
}
