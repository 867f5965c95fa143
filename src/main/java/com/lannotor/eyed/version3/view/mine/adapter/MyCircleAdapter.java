/*
 * Fills each circle row with its name, an optional introduction, a logo loaded through Glide, and
 * a member count shortened to tens of thousands when large.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.MyCircleData;

public class MyCircleAdapter extends BaseQuickAdapter<MyCircleData, BaseViewHolder> {

    public MyCircleAdapter() {
        super(R.layout.item_recycle_circle);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyCircleData myCircleData) {

        baseViewHolder.setText(R.id.name, myCircleData.getGpName());
        if (TextUtils.isEmpty(myCircleData.getIntroduction())) {
            // With BaseQuickAdapter, setGone with false hides the view entirely; true below shows
            // it again after a recycled row hid it.
            baseViewHolder.setGone(R.id.info, false);
        } else {
            baseViewHolder.setText(R.id.info, myCircleData.getIntroduction());
            baseViewHolder.setGone(R.id.info, true);
        }
        //圈子logo
        String logo = myCircleData.getLogo();
        ImageView logoImg = baseViewHolder.getView(R.id.iv);
        // The logo is decoded as a bitmap, with the default icon shown while loading and on
        // failure.
        GlideApp.with(mContext).asBitmap().load(logo).placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo).into(logoImg);

        String userNum = myCircleData.getUserNum();
        // An empty count leaves the count view as it was.
        if (!TextUtils.isEmpty(userNum)) {
            //获取到人群的整数
            int totleNum = Integer.parseInt(userNum);
            int wan = totleNum / 10000;
            if (wan > 0) {
                //获取到千位数的值
                int qian = totleNum % 10000 / 1000;
                if (qian > 0) {
                    baseViewHolder.setText(R.id.count, wan + "." + qian + "万");
                } else {
                    baseViewHolder.setText(R.id.count, wan + "万");
                }
            } else {
                baseViewHolder.setText(R.id.count, userNum);
            }
        }
    }
}
