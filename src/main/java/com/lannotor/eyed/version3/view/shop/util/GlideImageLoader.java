/*
 * Loads banner images with Glide into the ImageView the banner library supplies, reading each item
 * according to a mode fixed at construction. The item is either a relative path string or a Banner
 * entity whose image field is used. Either way the value is appended to a fixed image host and
 * shown center-cropped, with a default drawable while loading and on failure.
 */
package com.lannotor.eyed.version3.view.shop.util;

import android.content.Context;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.shop.entity.ShopBannerData;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    public static final int STRING = 1;
    public static final int SHOPBANNERDATA = 2;

    private int mType = SHOPBANNERDATA;

    public GlideImageLoader(int type) {
        mType = type;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An mType other than STRING or SHOPBANNERDATA matches no case, so only the scale type is
        // set and nothing loads.
        switch (mType) {
            case STRING:
                String bannerPath = "http://imagep.shop-app.example/" + (String) path;
                GlideApp.with(context).asBitmap().load( bannerPath)
                        .placeholder(R.drawable.shop_detaile_default_img)
                        .error(R.drawable.shop_detaile_default_img)
                        .into(imageView);
                break;
            case SHOPBANNERDATA:
                // The path object must match the mode: a String passed in this mode fails this
                // cast with ClassCastException.
                ShopBannerData.Banner mBanner = (ShopBannerData.Banner) path;
                GlideApp.with(context).asBitmap().load("http://imagep.shop-app.example/" + mBanner.getBannerImg())
                        .placeholder(R.drawable.shop_banner_default_img)
                        .error(R.drawable.shop_banner_default_img)
                        .into(imageView);
                break;
        }

    }
}
