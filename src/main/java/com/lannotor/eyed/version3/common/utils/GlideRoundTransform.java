/*
 * Glide transformation that centre-crops an image to the output size and then rounds its corners.
 * The radius is converted from dp to pixels once, in the constructor. equals, hashCode and the
 * disk cache key all include that pixel radius, so images rounded by different amounts are cached
 * separately.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the picture and rounds its corners by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.lannotor.eyed.version3.common.utils.GlideRoundTransform";
    /**
     * The corner radius in pixels, not dp.
     */
    private final int mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Rounds to the nearest pixel; for example, 4 dp at density 2.75 gives 4×2.75+0.5 = 11.5,
        // which becomes 11 px.
        mRadius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop comes before the rounding so that the corners land on the edges of the final
        // output size.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Adds the radius as four big-endian bytes, so a 10 px and an 11 px transform produce
        // different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
