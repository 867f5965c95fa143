/*
 * Binds each site to a list row, turning its operation status code into a label and showing the
 * price, discount, distance, address and name that the activity prepared.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;

import java.util.List;

public class WashSiteListAdapter extends BaseQuickAdapter<BaiDuDataItem,BaseViewHolder> {
    public WashSiteListAdapter(int layoutResId, @Nullable List<BaiDuDataItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaiDuDataItem item) {
        // A null status counts as 1, which, like any code outside 2 to 4, shows an empty label.
        Integer siteOperationStatus = 1;
        if (item.getSiteOperationStatus() != null){
            siteOperationStatus = item.getSiteOperationStatus();
        }
        String status = "";
        switch (siteOperationStatus){
            case 1:
                status = "";
                break;
            case 2:
                status = "维护中";
                break;
            case 3:
                status = "禁用";
                break;
            case 4:
                status = "洗车中";
                break;
            default:
                break;
        }
        // The price gets a per-wash suffix here, and the navigation layout is registered as a
        // child view so its taps reach the activity's onItemChildClick, which checks that same id.
        helper.setText(R.id.text_status, status)
              .setText(R.id.text_price_discount,item.getDiscountPrice())
              .setText(R.id.text_distance, item.getDistance())
              .setText(R.id.text_address, item.getAddress())
              .setText(R.id.text_price, item.getPrice() + "/次")
              .setText(R.id.text_name, item.getName())
              .setNestView(R.id.layout_navigation);
    }
}
