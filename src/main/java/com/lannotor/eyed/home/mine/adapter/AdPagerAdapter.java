/*
 * Supplies a ViewPager with one ImageView per banner. Glide fills each view from the banner's
 * image address, and the image is cropped to fill the page. Each page's view also serves as its
 * key object: isViewFromObject compares views by identity, and destroyItem removes them.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannotor.eyed.home.mine.entity.Banner;

import java.util.List;

/** The wallet's advert pages: one image a banner. */
public class AdPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Banner> banners;

    public AdPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created for every page, with no reuse, and Glide loads the image into it
        // asynchronously.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(banners.get(position).getmImgUrl()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }
}
